import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class SavedScoreTest {
   @Test
   public void bestScoreAndCoinsSurviveANewGame() throws Exception {
      BallGame game = Phone.start();
      game.score = 40;
      game.score2 = 75;
      game.progress = 12;
      game.saveState();
      game.score2 = 10;
      game.progress = 3;
      game.saveState();
      BallGame next = new BallGame((EMidlet)MIDletBridge.getCurrentMIDlet());
      assertEquals(75, next.score);
      assertEquals(3, next.progress);
   }
}

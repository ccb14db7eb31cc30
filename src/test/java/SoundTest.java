import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.*;

public class SoundTest {
   @Test
   public void theLevelFailTunePlaysAtGameOverOnlyWhileSoundIsOn() throws Exception {
      BallGame game = Phone.menu();
      game.state = 3;
      for (int i = 0; i < 5; ++i) {
         game.keyPressed(Phone.KEY_4);
      }
      for (int sound = 0; sound < 2; ++sound) {
         Phone.play(game);
         Phone.leavePath(game);
         assertTrue(Phone.waitFor(() -> game.busy, 1000));
         assertEquals(sound == 1, game.gameMusic.getState() == Player.STARTED);
         game.state = 3;
         game.keyPressed(Phone.KEY_6);
      }
   }
}

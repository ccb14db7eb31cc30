/*
 * Plays two runs that end off the path. The volume is first turned down by five presses of key 4
 * on the sound screen (state 3) and raised by key 6 after the first run. Each game over must play
 * the music only when sound is on and save the score and coin count as two records. Key 5 must
 * start a fresh run, and a new BallGame must load the saved best score and coins.
 */
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class GameOverTest {
   @Test
   public void offThePathTheGameIsSavedForTheNextRunTheTunePlaysWhileSoundIsOnAndFiveRestarts() throws Exception {
      BallGame game = Phone.menu();
      game.state = 3;
      for (int i = 0; i < 5; ++i) {
         game.keyPressed(Phone.KEY_4);
      }
      for (int sound = 0; sound < 2; ++sound) {
         Phone.play(game);
         game.coinCount = 7;
         game.runScore = 5000 + sound;
         Phone.leavePath(game);
         assertTrue(Phone.waitFor(() -> game.gameOver, 1000));
         assertEquals(sound == 1, game.gameMusic.getState() == Player.STARTED);
         assertEquals("[" + (5000 + sound) + ", 7]", Phone.saved().toString());
         game.keyPressed(Phone.KEY_5);
         assertTrue(game.runScore < 5000 && !game.gameOver);
         game.state = 3;
         game.keyPressed(Phone.KEY_6);
      }
      // A second BallGame reads the same record store, so it shows what the next start would load.
      BallGame next = new BallGame((EMidlet)MIDletBridge.getCurrentMIDlet());
      assertEquals(5001, next.bestScore);
      assertEquals(7, next.coinCount);
   }
}

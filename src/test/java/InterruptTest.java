/*
 * Checks that hideNotify saves the coin count as the second record. Key 5 afterwards must leave
 * the game paused, and a tap on the pause button clears both paused and hidden. After a second
 * hide, pound must save again and end the MIDlet.
 */
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class InterruptTest {
   @Test
   public void aHiddenGameIsSavedAndAsksToResumeOrQuit() throws Exception {
      BallGame game = Phone.menu();
      MIDlet midlet = MIDletBridge.getCurrentMIDlet();
      Phone.play(game);
      game.coinCount = 9;
      game.hideNotify();
      assertEquals("9", Phone.saved().elementAt(1));
      game.keyPressed(Phone.KEY_5);
      assertTrue(game.paused);
      game.pointerPressed(5, 315);
      assertFalse(game.paused || game.hidden);

      game.hideNotify();
      game.coinCount = 11;
      game.keyPressed(Phone.POUND);
      assertEquals("11", Phone.saved().elementAt(1));
      assertTrue(Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 3000));
   }
}

/*
 * Checks that key 2 in the menu selects choice 5 and that key 5 then ends the MIDlet, seen as the
 * emulator's current MIDlet changing.
 */
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class ExitTest {
   @Test
   public void exitFromTheMenuDestroysTheMidlet() throws Exception {
      BallGame game = Phone.menu();
      MIDlet midlet = MIDletBridge.getCurrentMIDlet();
      game.keyPressed(Phone.KEY_2);
      assertEquals(5, game.menuChoice);
      game.keyPressed(Phone.KEY_5);
      assertTrue(Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 3000));
   }
}

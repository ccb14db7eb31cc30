/*
 * Checks the language screen (state 11): down, down, up and fire pick the second language and move
 * to state 8. It then finds each painted row by its top edge and taps each one, expecting the
 * row's language. Finally the game must pass on its own to state 10 and then to the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {
   @Test
   public void aLanguageChosenByKeysOrATapOnItsRowThenLogoSplashAndMenu() throws Exception {
      BallGame game = Phone.start();
      assertEquals(11, game.state);
      game.keyPressed(game.getKeyCode(Canvas.DOWN));
      game.keyPressed(game.getKeyCode(Canvas.DOWN));
      game.keyPressed(game.getKeyCode(Canvas.UP));
      game.keyPressed(game.getKeyCode(Canvas.FIRE));
      assertEquals("Spielen", GameScreen.strings[0]);
      assertEquals(8, game.state);

      game.state = 11;
      Image screen = Image.createImage(240, 320);
      game.paint(screen.getGraphics());
      String[] play = {"Play", "Spielen", "Jugar", "Jogar", "Jouer", "Gioca"};
      int row = 0;
      for (int y = 1; y < 320; ++y) {
         // a tap on the middle of each row as drawn
         if (Phone.pixel(screen, 25, y) == 0x663300 && Phone.pixel(screen, 25, y - 1) != 0x663300) {
            game.state = 11;
            game.pointerPressed(120, y + 14);
            assertEquals(play[row++], GameScreen.strings[0]);
         }
      }
      // Six rows must be found, one for each language in play.
      assertEquals(6, row);
      assertTrue(Phone.waitFor(() -> game.state == 10, 3500));
      assertTrue(Phone.waitFor(() -> game.state == 9, 6500));
   }
}

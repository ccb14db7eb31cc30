import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class LanguageMenuTest {
   @Test
   public void aTapOnEachRowAsDrawnLoadsThatRowsLanguage() throws Exception {
      BallGame game = Phone.start();
      Image screen = Phone.paint(game, Image.createImage(240, 320));
      String[] play = {"Play", "Spielen", "Jugar", "Jogar", "Jouer", "Gioca"};
      int row = 0;
      for (int y = 0; y < 320; ++y) {
         if (Phone.pixel(screen, 25, y) == 0x663300 && Phone.pixel(screen, 25, y - 1) != 0x663300) {
            game.state = 11;
            game.pointerPressed(120, y + 14);
            assertEquals(8, game.state);
            assertEquals(play[row++], GameScreen.strings[0]);
         }
      }
      assertEquals(6, row);
   }
}

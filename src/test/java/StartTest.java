import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {
   @Test
   public void languageMenuThenLogoSplashAndMainMenu() throws Exception {
      BallGame game = Phone.start();
      assertEquals(11, game.state);
      game.keyPressed(game.getKeyCode(Canvas.DOWN));
      game.keyPressed(game.getKeyCode(Canvas.DOWN));
      game.keyPressed(game.getKeyCode(Canvas.UP));
      game.keyPressed(game.getKeyCode(Canvas.FIRE));
      assertEquals("Spielen", GameScreen.strings[0]);
      assertEquals(8, game.state);
      assertTrue(Phone.waitFor(() -> game.state == 10, 3500));
      assertTrue(Phone.waitFor(() -> game.state == 9, 6500));
      assertEquals(1, game.menuChoice);
   }
}

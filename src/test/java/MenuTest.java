import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class MenuTest {
   private static BallGame game;

   @BeforeClass
   public static void start() throws Exception {
      game = Phone.menu();
   }

   private static void open(int choice) {
      game.state = 9;
      game.menuChoice = choice;
      game.keyPressed(Phone.KEY_5);
   }

   @Test
   public void keysMoveTheChoiceAndTapsOpenARow() throws Exception {
      game.menuChoice = 1;
      game.keyPressed(Phone.KEY_8);
      assertEquals(2, game.menuChoice);
      game.keyPressed(game.getKeyCode(Canvas.UP));
      game.keyPressed(Phone.KEY_2);
      assertEquals(5, game.menuChoice);
      game.keyPressed(game.getKeyCode(Canvas.DOWN));
      assertEquals(1, game.menuChoice);
      game.keyPressed(Phone.KEY_8);
      game.keyPressed(game.getKeyCode(Canvas.FIRE));
      assertEquals(2, game.state);
      game.state = 9;
      Phone.paint(game, Image.createImage(240, 320));
      game.pointerPressed(100, 320 - 150 + 2 * 25 + 12);
      assertEquals(3, game.state);
   }

   @Test
   public void helpScrollsAndReturns() throws Exception {
      open(2);
      assertEquals(2, game.state);
      Phone.paint(game, Image.createImage(240, 320));
      game.keyPressed(Phone.KEY_8);
      game.keyPressed(game.getKeyCode(Canvas.DOWN));
      assertEquals(2, Phone.field(game, "scrollLine"));
      game.pointerPressed(120, 20);
      assertEquals(1, Phone.field(game, "scrollLine"));
      game.keyPressed(Phone.POUND);
      assertEquals(9, game.state);
   }

   @Test
   public void aboutReturnsFromTheBackCorner() throws Exception {
      open(4);
      assertEquals(4, game.state);
      game.pointerPressed(235, 315);
      assertEquals(9, game.state);
   }

   @Test
   public void soundSetsBothPlayersAndTheMenuShowsAfterIt() throws Exception {
      open(3);
      assertEquals(3, game.state);
      assertNotNull(game.menuVolume);
      assertNotNull(game.gameVolume);
      game.keyPressed(Phone.KEY_4);
      assertEquals(4, game.volumeLevel);
      game.pointerPressed(20, 160);
      game.keyPressed(game.getKeyCode(Canvas.LEFT));
      game.keyPressed(Phone.KEY_4);
      game.keyPressed(Phone.KEY_4);
      assertEquals(0, game.volumeLevel);
      assertEquals(false, Phone.field(game, "soundEnabled"));
      game.pointerPressed(220, 160);
      assertEquals(1, game.volumeLevel);
      assertEquals(true, Phone.field(game, "soundEnabled"));

      Image screen = Image.createImage(240, 320);
      Graphics graphics = screen.getGraphics();
      game.paint(graphics);
      game.keyPressed(Phone.POUND);
      assertEquals(9, game.state);
      game.paint(graphics);
      assertEquals(Phone.pixel(Image.createImage("/title.png"), 0, 0), Phone.pixel(screen, 120, 60));
   }
}

/*
 * Drives the menu (state 9) of one shared game, where key 5 or fire opens the state equal to the
 * chosen row. The tests check choice movement with wraparound, row taps, help scrolling, returning
 * from help and about, and volume changes on the sound screen. They also check that the title is
 * drawn after leaving it.
 */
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

   /**
    * Starts from the menu so that key 5 opens exactly the row given.
    */
   private static void open(int choice) {
      game.state = 9;
      game.menuChoice = choice;
      game.keyPressed(Phone.KEY_5);
      assertEquals(choice, game.state);
   }

   @Test
   public void keysMoveTheChoiceAndTapsOpenARow() throws Exception {
      game.menuChoice = 1;
      game.keyPressed(game.getKeyCode(Canvas.UP));
      // Up from choice 1 wraps to the last row, 5.
      assertEquals(5, game.menuChoice);
      game.keyPressed(Phone.KEY_8);
      // Two presses of key 8 go from 5 past 1 to 2, so fire opens state 2.
      game.keyPressed(Phone.KEY_8);
      game.keyPressed(game.getKeyCode(Canvas.FIRE));
      assertEquals(2, game.state);
      game.state = 9;
      // Rows start 150 pixels above the bottom and are 25 high, so y 232 is the middle of the
      // third row, which opens state 3.
      game.pointerPressed(100, 320 - 150 + 2 * 25 + 12);
      assertEquals(3, game.state);
   }

   @Test
   public void helpScrollsAndHelpOrAboutReturns() throws Exception {
      open(2);
      game.paint(Image.createImage(240, 320).getGraphics());
      game.keyPressed(Phone.KEY_8);
      game.keyPressed(game.getKeyCode(Canvas.DOWN));
      assertEquals(2, Phone.field(game, "scrollLine"));
      game.pointerPressed(120, 20);
      // A tap near the top scrolls back one line.
      assertEquals(1, Phone.field(game, "scrollLine"));
      game.keyPressed(Phone.POUND);
      assertEquals(9, game.state);
      open(4);
      game.pointerPressed(235, 315);
      assertEquals(9, game.state);
      // menuChoice is still 4 after about returns, so key 5 reopens it.
      game.keyPressed(Phone.KEY_5);
      assertEquals(4, game.state);
   }

   @Test
   public void soundSetsTheVolumeAndTheMenuShowsAfterIt() throws Exception {
      open(3);
      for (int i = 0; i < 4; ++i) {
         game.keyPressed(Phone.KEY_4);
      }
      game.pointerPressed(20, 160);
      game.pointerPressed(220, 160);
      // After four presses of key 4, the left tap, the right tap and the right key together leave
      // volume 2.
      game.keyPressed(game.getKeyCode(Canvas.RIGHT));
      assertEquals(2, game.volumeLevel);

      Image screen = Image.createImage(240, 320);
      Graphics graphics = screen.getGraphics();
      game.paint(graphics);
      game.keyPressed(Phone.POUND);
      assertEquals(9, game.state);
      game.paint(graphics);
      // The title's top-left pixel must land at (120, 60) on the menu screen.
      assertEquals(Phone.pixel(Image.createImage("/title.png"), 0, 0), Phone.pixel(screen, 120, 60));
   }
}

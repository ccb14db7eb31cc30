/*
 * Starts the MIDlet headless on a 240 by 320 screen and returns its BallGame canvas. It also holds
 * helpers the tests share: reaching the menu, starting a run, driving tiles off the path, reading
 * saved records, polling a condition, sampling a pixel and reading private fields. menu and play
 * depend on start having made the game current.
 */
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs EMidlet in MicroEmulator inside the test's JVM, as the host starts it. */
final class Phone {
   /**
    * MIDP key codes equal the character codes of '*', '#' and the digits.
    */
   static final int STAR = 42, POUND = 35, KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56;

   static BallGame start() throws Exception {
      Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "EMidlet"});
      // The canvas is set only once startApp runs, so the wait polls up to five seconds for it.
      waitFor(() -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null, 5000);
      return (BallGame)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
   }

   static BallGame menu() throws Exception {
      BallGame game = start();
      // Fire accepts the first screen; the wait then allows up to 12 seconds for the game to reach
      // the menu, state 9.
      game.keyPressed(game.getKeyCode(Canvas.FIRE));
      waitFor(() -> game.state == 9, 12000);
      Thread.sleep(300);
      return game;
   }

   static void play(BallGame game) {
      // Forcing menu state with choice 1 lets key 5 start a run from any state.
      game.state = 9;
      game.menuChoice = 1;
      game.keyPressed(KEY_5);
   }

   static void leavePath(BallGame game) {
      for (int i = 0; i < game.tiles.length; ++i) {
         // Moving every tile 1000 pixels left while keeping its y leaves no tile under the ball.
         game.tiles[i].setPosition(-1000, game.tiles[i].getY());
      }
   }

   static Vector saved() {
      Config config = new Config();
      // Uses the same store name the game saves to, so a test sees what it wrote.
      config.openStore("BestScore");
      Vector records = config.readRecords();
      config.closeStore();
      return records;
   }

   static boolean waitFor(BooleanSupplier condition, long millis) throws Exception {
      // Polls every 10 ms and returns false once the deadline has passed without the condition
      // holding.
      for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(10)) {
         if (System.currentTimeMillis() > end) {
            return false;
         }
      }
      return true;
   }

   static int pixel(Image image, int x, int y) {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      // The mask drops alpha so pixels compare as plain RGB.
      return rgb[0] & 0xFFFFFF;
   }

   static Object field(Object owner, String name) throws Exception {
      // Walks up the class hierarchy, because getDeclaredField sees only fields declared by that
      // class.
      for (Class type = owner.getClass(); ; type = type.getSuperclass()) {
         try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
         } catch (NoSuchFieldException e) {
         }
      }
   }
}

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs EMidlet in MicroEmulator inside the test's JVM, the way the host starts it. */
final class Phone {
   static final int STAR = 42, POUND = 35, KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56;

   static BallGame start() throws Exception {
      Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "EMidlet"});
      waitFor(() -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof BallGame, 5000);
      return (BallGame)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
   }

   /** Starts the game, picks English with FIRE and waits out the logo and the splash. */
   static BallGame menu() throws Exception {
      BallGame game = start();
      game.keyPressed(game.getKeyCode(Canvas.FIRE));
      waitFor(() -> game.state == 9, 12000);
      return game;
   }

   /** Opens Play from the main menu with 5, as a player does. */
   static void play(BallGame game) {
      game.state = 9;
      game.menuChoice = 1;
      game.keyPressed(KEY_5);
   }

   /** Takes the path from under the ball, as when the player misses a turn. */
   static void leavePath(BallGame game) {
      for (int i = 0; i < game.tiles.length; ++i) {
         game.tiles[i].setPosition(-1000, game.tiles[i].getY());
      }
   }

   /** The records of the store the game saves to. */
   static Vector saved() {
      Config config = new Config();
      config.openStore("BestScore");
      Vector records = config.readRecords();
      config.closeStore();
      return records;
   }

   static boolean waitFor(Condition condition, long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      while (!condition.holds()) {
         if (System.currentTimeMillis() > end) {
            return false;
         }
         Thread.sleep(10);
      }
      return true;
   }

   static Image paint(GameScreen game, Image image) {
      game.paint(image.getGraphics());
      return image;
   }

   static int pixel(Image image, int x, int y) {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 0xFFFFFF;
   }

   static Object field(Object owner, String name) throws Exception {
      Class type = owner.getClass();
      while (true) {
         try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
         } catch (NoSuchFieldException e) {
            type = type.getSuperclass();
         }
      }
   }

   interface Condition {
      boolean holds() throws Exception;
   }
}

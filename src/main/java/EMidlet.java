/*
 * Shows the game canvas on the display, creating the BallGame only on the first start so that a
 * resume keeps the same game.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class EMidlet extends MIDlet {
   private BallGame game;

   protected void startApp() {
      // the host calls startApp again after a pause
      if (this.game == null) {
         this.game = new BallGame(this);
      }
      Display.getDisplay(this).setCurrent(this.game);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }
}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class EMidlet extends MIDlet {
   private BallGame game = null;

   protected void startApp() {
      // The host calls startApp again after a pause, so the game is built only once.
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

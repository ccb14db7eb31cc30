import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameTest {
   private static BallGame game;
   private static Graphics graphics;

   @BeforeClass
   public static void start() throws Exception {
      game = Phone.menu();
      graphics = Image.createImage(240, 320).getGraphics();
   }

   /** Stops the run loop drawing, so a test can draw the frames itself. */
   private static void holdFrames() throws Exception {
      game.state = 9;
      Thread.sleep(100);
      game.startGame();
      game.drawGame(graphics);
   }

   @Test
   public void aStartedGameRunsTurnsAndScores() throws Exception {
      game.launchCountdown = 0;
      Phone.play(game);
      int top = game.tiles[0].getY();
      Thread.sleep(500);
      assertEquals(1, game.state);
      assertFalse(game.busy);
      assertTrue(game.tiles[0].getY() > top + 5);
      assertTrue(game.score2 > 0);
      boolean right = (Boolean)Phone.field(game, "movingRight");
      game.keyPressed(Phone.KEY_5);
      assertEquals(!right, Phone.field(game, "movingRight"));
      game.pointerPressed(120, 100);
      assertEquals(right, Phone.field(game, "movingRight"));
   }

   @Test
   public void offThePathTheGameIsOverSavedAndFiveRestartsIt() throws Exception {
      Phone.play(game);
      game.progress = 7;
      game.score2 = 5000;
      Phone.leavePath(game);
      assertTrue(Phone.waitFor(() -> game.busy, 1000));
      Vector records = Phone.saved();
      assertEquals("5000", records.elementAt(0));
      assertEquals("7", records.elementAt(1));
      game.keyPressed(Phone.KEY_5);
      assertFalse(game.busy);
      assertEquals(1, game.state);
      assertEquals(0, game.score2);
   }

   @Test
   public void withEnoughCoinsPoundPaysAndATapBottomLeftGivesUp() throws Exception {
      Phone.play(game);
      game.progress = 30;
      Phone.leavePath(game);
      assertTrue(Phone.waitFor(() -> game.locked, 1000));
      game.keyPressed(Phone.POUND);
      assertFalse(game.locked);
      assertEquals(5, game.progress);
      assertEquals(50, game.yPosition);

      Phone.play(game);
      game.progress = 30;
      Phone.leavePath(game);
      assertTrue(Phone.waitFor(() -> game.locked, 1000));
      game.pointerPressed(120 - 100, 160 + 100);
      assertFalse(game.locked);
      assertTrue(game.busy);
      assertEquals(30, game.progress);
   }

   @Test
   public void starOrThePauseButtonPausesAndResumes() throws Exception {
      Phone.play(game);
      game.keyPressed(Phone.STAR);
      assertTrue(game.paused);
      int score = game.score2;
      Thread.sleep(300);
      assertEquals(score, game.score2);
      game.keyPressed(Phone.STAR);
      assertFalse(game.paused);
      game.pointerPressed(5, 315);
      assertTrue(game.paused);
      game.pointerPressed(5, 315);
      assertFalse(game.paused);
      assertTrue(Phone.waitFor(() -> game.score2 > score, 1000));
   }

   @Test
   public void poundSavesAndReturnsToTheMenu() throws Exception {
      Phone.play(game);
      game.progress = 3;
      game.keyPressed(Phone.POUND);
      assertEquals(9, game.state);
      assertEquals("3", Phone.saved().elementAt(1));
   }

   @Test
   public void speedStepsUpPastThreeAndFiveHundred() throws Exception {
      holdFrames();
      game.launchCountdown = 6;
      int[] scores = {300, 301, 501};
      int[] steps = {1, 2, 3};
      for (int i = 0; i < scores.length; ++i) {
         game.score2 = scores[i];
         game.drawGame(graphics);
         int y = game.tiles[1].getY();
         game.drawGame(graphics);
         assertEquals(steps[i], game.tiles[1].getY() - y);
      }
   }

   @Test
   public void aTileOffTheBottomIsStackedAboveTheLast() throws Exception {
      holdFrames();
      game.launchCountdown = 0;
      Sprite last = game.tiles[game.tiles.length - 1];
      game.tiles[0].setPosition(game.tiles[0].getX(), 320);
      game.drawGame(graphics);
      assertEquals(last.getY() - game.tiles[0].getHeight() + 14, game.tiles[0].getY());
   }

   @Test
   public void aCoinUnderTheBallCountsOnce() throws Exception {
      holdFrames();
      Sprite coin = ((Sprite[])Phone.field(game, "coins"))[0];
      Image dot = Image.createImage("/d1.png");
      coin.setImage(dot, dot.getWidth(), dot.getHeight());
      coin.setVisible(true);
      game.progress = 0;
      game.drawGame(graphics);
      game.drawGame(graphics);
      assertEquals(1, game.progress);
   }
}

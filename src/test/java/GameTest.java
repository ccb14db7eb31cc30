/*
 * Drives one shared BallGame through play, so state left by one test carries into the next; each
 * test begins with Phone.play or sets state itself. The tests check that tiles fall and the score
 * rises, that key 5 or a tap flips direction, and paying or refusing a continue. They also cover
 * pausing, saving on pound, and per-frame tile speed, restacking and coin pickup.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameTest {
   private static BallGame game;

   @BeforeClass
   public static void start() throws Exception {
      game = Phone.menu();
   }

   @Test
   public void aStartedGameRunsTurnsAndScores() throws Exception {
      game.launchCountdown = 0;
      Phone.play(game);
      int top = game.tiles[0].getY();
      Thread.sleep(500);
      assertFalse(game.gameOver);
      assertTrue(game.tiles[0].getY() > top + 5);
      assertTrue(game.runScore > 0);
      // Key 5 flips movingRight, and a tap flips it back to its first value.
      Object right = Phone.field(game, "movingRight");
      game.keyPressed(Phone.KEY_5);
      assertNotEquals(right, Phone.field(game, "movingRight"));
      game.pointerPressed(120, 100);
      assertEquals(right, Phone.field(game, "movingRight"));
   }

   @Test
   public void withEnoughCoinsPoundPaysAndATapBottomLeftGivesUp() throws Exception {
      // Round 0 pays the 25-coin continue with pound (30 to 5), which raises the cost to 50. Round
      // 1 still locks with 30 coins, and a tap at the bottom left gives up, ending the game
      // without spending them.
      for (int round = 0; round < 2; ++round) {
         Phone.play(game);
         game.coinCount = 30;
         Phone.leavePath(game);
         assertTrue(Phone.waitFor(() -> game.locked, 1000));
         if (round == 0) {
            game.keyPressed(Phone.POUND);
            assertEquals(5, game.coinCount);
            assertEquals(50, game.continueCost);
         }
      }
      game.pointerPressed(120 - 100, 160 + 100);
      assertTrue(game.gameOver);
      assertEquals(30, game.coinCount);
   }

   @Test
   public void starOrThePauseButtonPausesAndResumes() throws Exception {
      Phone.play(game);
      game.keyPressed(Phone.STAR);
      int score = game.runScore;
      Thread.sleep(300);
      assertEquals(score, game.runScore);
      game.keyPressed(Phone.STAR);
      // A tap in the bottom-left corner is the pause button; a second tap there resumes, and the
      // score must rise again.
      game.pointerPressed(5, 315);
      assertTrue(game.paused);
      game.pointerPressed(5, 315);
      assertTrue(Phone.waitFor(() -> game.runScore > score, 1000));
   }

   @Test
   public void poundSavesAndReturnsToTheMenu() throws Exception {
      Phone.play(game);
      game.coinCount = 3;
      game.keyPressed(Phone.POUND);
      assertEquals(9, game.state);
      // Coins are the second saved record, after the score.
      assertEquals("3", Phone.saved().elementAt(1));
   }

   @Test
   public void framesMoveTilesBySpeedRestackFallenTilesAndCountACoinOnce() throws Exception {
      game.state = 9;
      Thread.sleep(100);
      Graphics graphics = Image.createImage(240, 320).getGraphics();
      game.startGame();
      Sprite coin = ((Sprite[])Phone.field(game, "coins"))[0];
      Image dot = Image.createImage("/d1.png");
      coin.setImage(dot, dot.getWidth(), dot.getHeight());
      coin.setVisible(true);
      game.coinCount = 0;
      game.launchCountdown = 6;
      // Run scores 300, 301 and 501 give tile moves of 1, 2 and 3 pixels per frame, traced as i +
      // 1 for i = 0, 1, 2.
      int[] scores = {300, 301, 501};
      for (int i = 0; i < scores.length; ++i) {
         game.runScore = scores[i];
         game.drawGame(graphics);
         int y = game.tiles[1].getY();
         game.drawGame(graphics);
         assertEquals(i + 1, game.tiles[1].getY() - y);
      }
      // Six frames pass over the visible coin, yet it counts once.
      assertEquals(1, game.coinCount);
      game.launchCountdown = 0;
      // A tile pushed to y 320 must be restacked above tile 11, overlapping it by 14 pixels.
      game.tiles[0].setPosition(0, 320);
      game.drawGame(graphics);
      assertEquals(game.tiles[11].getY() - game.tiles[0].getHeight() + 14, game.tiles[0].getY());
   }
}

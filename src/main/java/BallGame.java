/*
 * Runs an endless zigzag tile game on a MIDP canvas. A ball drifts sideways over a column of
 * twelve tiles that move vertically, and each tile is restacked at the top of the column once it
 * leaves the bottom. startGame builds the column and sets gamePhase to 2. On each frame drawGame
 * moves, recycles, collides and paints everything, then turns phase 2 into 1. The key and pointer
 * handlers flip the ball's direction, restart after game over, or answer the continue dialog. Best
 * score and coin count are stored as two string records in the BestScore store; the constructor
 * reads them and saveState rewrites them.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class BallGame
  extends GameScreen
{
  /**
   * Used only by onExit, to destroy the MIDlet and notify the platform.
   */
  private EMidlet midlet;
  /**
   * Strip of coin-collect frames; drawGame slices it into four frames, each a quarter of its
   * width.
   */
  private Image blinkImage = null;
  /**
   * Shared by every coin and by both icons; recycled coins are reset to it so they can be
   * collected again.
   */
  private Image dotImage;
  private Sprite ball = null;
  private Sprite background = null;
  /**
   * Any positive value asks drawGame to shift the background by one pixel; drawGame resets it to 0
   * whether or not it moved.
   */
  int scrollPending = 0;
  /**
   * Tiles and ball move only while this is positive, and speed is recomputed only above 5;
   * accepting a continue sets it to -5.
   */
  int launchCountdown = 0;
  /**
   * Per-coin flag: when positive, drawGame advances that coin's blink animation by one frame and
   * clears the flag.
   */
  int[] hitFrames = new int[12];
  /**
   * tiles, shadows and coins share an index, and drawGame repositions each shadow and coin from
   * its tile on every frame.
   */
  Sprite[] tiles = new Sprite[12];
  private Sprite[] shadows = new Sprite[12];
  private Sprite[] coins = new Sprite[12];
  private Sprite scoreIcon;
  private Sprite dialogIcon;
  /**
   * Toggled each time a tile is placed. True places the tile untransformed with its left edge on
   * its predecessor's; false mirrors it (transform 2) and aligns the right edges, so the column
   * zigzags.
   */
  private boolean flipped = true;
  /**
   * Sets the ball's horizontal direction and the background's scroll direction; input toggles it.
   */
  private boolean movingRight = true;
  private Random random = new Random();
  private int offsetX = 0;
  private int offsetY = 0;
  private int startAngle = -40;
  /**
   * Angle in radians, in MathUtil fixed point; its cosine and sine are recomputed into offsetX and
   * offsetY on every frame.
   */
  private int tilt;
  /**
   * Both constants are fixed-point values computed once, when the class loads.
   */
  private static int fullTurn = MathUtil.mul(MathUtil.PI, MathUtil.toFixed(2));
  private static int degreesPerRadian = MathUtil.div(MathUtil.toFixed(360), fullTurn);
  /**
   * Index of the last tile found touching the ball; on a continue the ball is put back on this
   * tile and its parity picks the direction.
   */
  private int hitIndex = 0;
  /**
   * Multiplier for the tile step and the ball's pixels per frame: 1, 2 or 3 depending on the run
   * score.
   */
  private int speed = 1;
  int runScore = 0;
  private String theme = null;
  /**
   * Counts frames of the new-best flash, up to 50.
   */
  int bestFlashTimer = 0;
  int spareCounter = 0;


  /**
   * Loads the sprites, then reads the BestScore store. When records exist, the first is parsed as
   * the best score and the second as the coin count, the order in which saveState writes them.
   */
  public BallGame(EMidlet midlet)
  {
    this.midlet = midlet;
    loadImages();
    this.menuChoice = 2;
    if (this.items.size() > 0) {
      this.items.removeAllElements();
    }
    this.config.openStore("BestScore");
    this.items = this.config.readRecords();
    this.config.closeStore();
    if (this.items.size() > 0) {
      this.bestScore = Integer.parseInt(this.items.elementAt(0).toString());
      this.coinCount = Integer.parseInt(this.items.elementAt(1).toString());
    }
  }
 
   /**
    * Creates and realizes two MIDI players from bundled resources, each with its volume set to
    * volumeLevel times 20. Since VolumeControl levels run from 0 to 100, a volumeLevel of 5 gives
    * full volume. Each failure is printed and leaves that player's fields as they were.
    */
   public final void initGame()
  {

    InputStream soundStream = getClass().getResourceAsStream("/click.mid");
    try
    {
      this.menuMusic = Manager.createPlayer(soundStream, "audio/midi");
      this.menuMusic.realize();
      this.menuVolume = (VolumeControl)this.menuMusic.getControl("VolumeControl");
      this.menuVolume.setLevel(this.volumeLevel * 20);
    }
    catch (MediaException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    InputStream levelStream = getClass().getResourceAsStream("/levelfail.mid");
    try
    {
      this.gameMusic = Manager.createPlayer(levelStream, "audio/midi");
      this.gameMusic.realize();
      this.gameVolume = (VolumeControl)this.gameMusic.getControl("VolumeControl");
      this.gameVolume.setLevel(this.volumeLevel * 20);
    }
    catch (MediaException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Resets the run flags and builds the twelve-tile column from the bottom up. Each tile gets a
   * random image, then a zigzag position, a matching shadow and a coin. The ball is placed on tile
   * 0, score and speed are reset, the tilt is set, and gamePhase becomes 2.
   */
  public final void startGame()
  {
    this.gamePhase = 0;
    this.locked = false;
    this.gameOver = false;
    this.flipped = true;
    Image sideImage = null;
    Image underImage = null;
    String[] themes = { "0", "1" };
    int sel = Math.abs(this.random.nextInt() % themes.length);
    this.theme = themes[sel];
    this.theme = "1";

    this.hitIndex = 0;
    for (int i = 0; i < this.tiles.length; i++)
    {
      // Picks image 1 to 4 for most tiles. With theme "1" and selIdx 2, the tile loads "/13.png"
      // and its shadow loads "/013.png".
      int selIdx = Math.abs(this.random.nextInt() % 4);
      if (i == 0) {
        selIdx = 5;
      }
      // Forcing flipped true sends tile 1 through the untransformed branch, so the alternation
      // starts from a known side.
      if (i == 1)
      {

        selIdx = 0;
        this.flipped = true;
      }
      try {
        sideImage = Image.createImage("/" + this.theme + (selIdx + 1) + ".png");
        underImage = Image.createImage("/0" + this.theme + (selIdx + 1) + ".png");
      }
      catch (Exception localException) {
      }
      if (this.tiles[i] != null) {
        this.tiles[i] = null;
      }
      this.tiles[i] = new Sprite(sideImage, sideImage.getWidth(), sideImage
        .getHeight());
      if (this.shadows[i] != null) {
        this.shadows[i] = null;
      }
      this.shadows[i] = new Sprite(underImage, underImage.getWidth(), underImage
        .getHeight());



      // Tile 0 is centred horizontally and sits on the bottom edge, as the anchor for all the
      // others.
      if (i == 0) {
        this.tiles[i].setPosition(getWidth() / 2 - this.tiles[0].getWidth() / 2, 
          getHeight() - this.tiles[0].getHeight());
      }
      if ((i != 0) && (this.flipped))
      {
        this.flipped = (!this.flipped);

        this.tiles[i].setTransform(0);
        if (i == 1) {
          // Tile 1's right edge lines up with tile 0's right edge, and it is raised by half its
          // own height above tile 0's top.
          this.tiles[i].setPosition(this.tiles[0].getX() + this.tiles[0].getWidth() - 
            this.tiles[i].getWidth(), getHeight() - this.tiles[0].getHeight() - 
            this.tiles[i].getHeight() / 2);
        } else {
          // Shares the predecessor's left edge and overlaps it by 14 pixels: with the predecessor
          // at y 200 and a height of 40, the new y is 200 - 40 + 14 = 174.
          this.tiles[i].setPosition(this.tiles[(i - 1)].getX(), this.tiles[(i - 1)]
            .getY() - this.tiles[i].getHeight() + 14);
        }
        // A tile that would stick out past the right edge switches to image 3 and is restacked,
        // because the new image can change its height and therefore its y.
        if ((i != 0) && (i != 1) && 
          (this.tiles[i].getX() + this.tiles[i].getWidth() > getWidth()))
        {
          try {
            sideImage = Image.createImage("/" + this.theme + "3" + ".png");
            underImage = Image.createImage("/0" + this.theme + "3" + ".png");
          }
          catch (Exception localException1) {
          }
          this.tiles[i].setImage(sideImage, sideImage.getWidth(), 
            sideImage.getHeight());
          this.tiles[i].setTransform(0);
          this.shadows[i].setImage(underImage, underImage.getWidth(), 
            underImage.getHeight());
          this.shadows[i].setTransform(0);
          stackTileAbove(i, 0, 14);
        }
      }
      else if (!this.flipped)
      {
        // Mirrored placement: the right edges line up, and the tile overlaps upward by the same 14
        // pixels.
        this.flipped = (!this.flipped);

        this.tiles[i].setTransform(2);
        this.shadows[i].setTransform(2);

        this.tiles[i].setPosition(this.tiles[(i - 1)].getX() + this.tiles[(i - 1)]
          .getWidth() - this.tiles[i].getWidth(), this.tiles[(i - 1)]
          .getY() - this.tiles[i].getHeight() + 14);
        // A mirrored tile that starts left of the screen switches to image 3 and is restacked
        // against its predecessor's right edge.
        if (this.tiles[i].getX() < 0)
        {
          try {
            sideImage = Image.createImage("/" + this.theme + "3" + ".png");
            underImage = Image.createImage("/0" + this.theme + "3" + ".png");
          }
          catch (Exception localException2) {
          }
          this.tiles[i].setImage(sideImage, sideImage.getWidth(), 
            sideImage.getHeight());
          this.tiles[i].setTransform(2);
          this.shadows[i].setImage(underImage, underImage.getWidth(), 
            underImage.getHeight());
          this.shadows[i].setTransform(2);
          stackTileBelow(i, 0, 14);
        }
      }

      // The coin is centred horizontally on the tile, with its top at the tile's vertical middle.
      this.shadows[i].setPosition(this.tiles[i].getX(), this.tiles[i].getY());
      this.coins[i].setPosition(this.tiles[i].getX() + this.tiles[i]
        .getWidth() / 2 - this.coins[i].getWidth() / 2, this.tiles[i]
        .getY() + this.tiles[i].getHeight() / 2);
      // abs(nextInt % 10) gives 0 to 9, and 0, 3, 6 and 9 pass the % 3 test, so about four tiles
      // in ten show a coin.
      if (Math.abs(this.random.nextInt() % 10) % 3 == 0) {
        this.coins[i].setVisible(true);
      }
      else {
        this.coins[i].setVisible(false);
      }
    }



    // Puts the ball's top-left corner at the centre of tile 0.
    this.ball.setPosition(this.tiles[0].getX() + this.tiles[0].getWidth() / 2, 
      this.tiles[0].getY() + this.tiles[0].getHeight() / 2);
    this.runScore = 0;
    this.continueCost = 25;
    this.hitIndex = 0;
    this.speed = 1;
    this.movingRight = true;
    this.bestFlashTimer = 0;

    // startAngle is in degrees and degreesPerRadian is 360/(2π), so this turns -40 into radians in
    // the MathUtil fixed-point format.
    this.tilt = MathUtil.div(MathUtil.toFixed(this.startAngle), degreesPerRadian);
    this.gamePhase = 2;
  }

  /**
   * Any loading failure is swallowed, and the sprites are built from whatever images loaded. The
   * coin sprites all share dotImage.
   */
  private void loadImages()
  {
    Image sideImage = null;
    Image underImage = null;
    try
    {
      sideImage = Image.createImage("/ball.png");
      this.dotImage = Image.createImage("/d1.png");

      underImage = Image.createImage("/bg.png");

      this.blinkImage = Image.createImage("/blink.png");
    } catch (Exception localException) {
    }

    this.background = new Sprite(underImage);

    this.ball = new Sprite(sideImage);

    this.scoreIcon = new Sprite(this.dotImage);
    // The coin counter icon sits six icon widths from the right edge, which leaves room for the
    // ":count" text drawn to its right.
    this.scoreIcon.setPosition(getWidth() - 6 * this.scoreIcon.getWidth(), 0);

    this.dialogIcon = new Sprite(this.dotImage);
    // Placed one full icon width left of centre, at mid-height, beside the "x" cost text in the
    // continue dialog.
    this.dialogIcon.setPosition(getWidth() / 2 - this.dialogIcon.getWidth(), 
      getHeight() / 2);

    for (int i = 0; i < this.coins.length; i++) {
      // the draw only advances the generator
      this.random.nextInt();

      this.coins[i] = new Sprite(this.dotImage, this.dotImage.getWidth(), this.dotImage
        .getHeight());
    }
  }

  /**
   * Gives the tile its predecessor's x and places it above the predecessor, overlapping by overlap
   * pixels. Tile 0's predecessor is the last tile, so the array works as a ring when tiles are
   * recycled.
   */
  private void stackTileAbove(int index, int prefer, int overlap)
  {
    if (index == 0) {
      this.tiles[index].setPosition(this.tiles[(this.tiles.length - 1)]
        .getX(), 
        this.tiles[(this.tiles.length - 1)].getY() - 
        this.tiles[index].getHeight() + overlap);
    } else {
      this.tiles[index].setPosition(this.tiles[(index - 1)].getX(), 
        this.tiles[(index - 1)].getY() - 
        this.tiles[index].getHeight() + overlap);
    }
  }

  /**
   * Aligns the tile's right edge with its predecessor's and places it above with the given
   * overlap. With the predecessor at x 100 and width 60, a 50-wide tile gets x = 100 + 60 - 50 =
   * 110. Tile 0 wraps to the last tile.
   */
  private void stackTileBelow(int index, int prefer, int overlap)
  {
    if (index == 0) {
      this.tiles[index].setPosition(this.tiles[(this.tiles.length - 1)]
        .getX() + this.tiles[(this.tiles.length - 1)].getWidth() - 
        this.tiles[index].getWidth(), 
        this.tiles[(this.tiles.length - 1)].getY() - 
        this.tiles[index].getHeight() + overlap);
    } else {
      this.tiles[index].setPosition(this.tiles[(index - 1)].getX() + 
        this.tiles[(index - 1)].getWidth() - this.tiles[index]
        .getWidth(), this.tiles[(index - 1)].getY() - 
        this.tiles[index].getHeight() + overlap);
    }
  }

  /**
   * Paints one frame and advances the game. The order is background, shadows, tiles (collision,
   * movement, recycling), ball, coins, HUD and new-best flash, then the fall check and speed tier.
   * The dialog, phase message and overlays follow. Exceptions in the main block are swallowed, so
   * a failure skips the rest of that block while the overlays are still drawn.
   */
  public final void drawGame(Graphics g)
  {
    try
    {
      g.setColor(this.backgroundColor);
      g.fillRect(0, 0, getWidth(), getHeight());
      if (this.background != null) {
        // The background shifts only while the game is running, unpaused, unlocked and not over.
        // It moves opposite to the ball and stops once an edge of the image reaches the screen
        // edge.
        if (this.scrollPending > 0) {
          if ((this.gamePhase == 1) && (!this.gameOver) && (!this.locked) && (!this.paused)) {
            if (this.movingRight) {
              if (this.background.getX() + this.background.getWidth() > getWidth()) {
                this.background.move(-1, 0);
              }
            } else if (this.background.getX() < 0) {
              this.background.move(1, 0);
            }
          }
          this.scrollPending = 0;
        }
        this.background.paint(g);
      }


      this.offsetX = 0;
      this.offsetY = 0;
      this.offsetX = MathUtil.add(this.offsetX, MathUtil.cos(this.tilt));
      this.offsetY = MathUtil.add(this.offsetY, -MathUtil.sin(this.tilt));

      boolean foundTile = false;

      // Shadows are painted before tiles so that the tiles draw on top of them.
      for (int i = 0; i < this.shadows.length; i++) {
        if (this.shadows[i] != null) {
          this.shadows[i].setPosition(this.tiles[i].getX(), 
            this.tiles[i].getY());
          this.shadows[i].paint(g);
        }
      }
      for (int i = 0; i < this.tiles.length; i++) {
        if (this.tiles[i] != null) {
          g.setColor(this.textColor);
          // Pixel-level collision. When several tiles touch the ball, the highest index wins
          // hitIndex. No tile is counted while the dialog is up.
          if ((this.tiles[i].collidesWith(this.ball, true)) && (!this.locked)) {
            this.hitIndex = i;
            foundTile = true;
          }

          if ((this.gamePhase == 1) && (!this.gameOver) && (!this.locked) && 
            (!this.paused) && (this.launchCountdown > 0)) {
            // Tiles fall by speed times the tilt's vertical component rounded to whole pixels, and
            // only while the game is running and the countdown is positive.
            this.tiles[i].move(0, this.speed * MathUtil.toInt(this.offsetY));
            
            this.shadows[i].setPosition(this.tiles[i].getX(), 
              this.tiles[i].getY());
          }

          // A tile whose top edge has reached the bottom is recycled: it gets a new image, is
          // stacked on its ring predecessor, and gets a new coin.
          if (this.tiles[i].getY() >= getHeight()) {
            int p = i;
            Image sideImage = null;
            Image underImage = null;

            // Above a score of 200 the range shrinks to images 1 to 3; above 300 only images 1 or
            // 3 are picked.
            int ringSize = 4;
            if (this.runScore > 200) {
              ringSize = 3;
            }
            int badIdx = Math.abs(this.random.nextInt() % ringSize);
            if (this.runScore > 300) {
              int[] choices = { 0, 2 };
              badIdx = choices[Math.abs(this.random.nextInt() % choices.length)];
            }
            // This holds whenever runScore mod 100 is below 40, so a score from 200 to 239 forces
            // image 3 for every recycled tile.
            if ((this.runScore >= this.runScore / 100 * 100) && 
              (this.runScore < this.runScore / 100 * 100 + 40)) {
              badIdx = 2;
            }

            try {
              sideImage = 
                Image.createImage("/" + this.theme + (badIdx + 1) + ".png");
              underImage = 
                Image.createImage("/0" + this.theme + (badIdx + 1) + ".png");
            }
            catch (Exception localException1) {
            }
            this.tiles[p].setImage(sideImage, sideImage.getWidth(), 
              sideImage.getHeight());

            this.shadows[p].setImage(underImage, underImage.getWidth(), 
              underImage.getHeight());
            // Same zigzag rule as startGame, continuing the shared flipped alternation, with the
            // same image-3 fallback at the screen edges.
            if (this.flipped) {
              this.flipped = (!this.flipped);
              this.tiles[p].setTransform(0);
              this.shadows[p].setTransform(0);
              stackTileAbove(p, 0, 14);
              if (this.tiles[p].getX() + this.tiles[p].getWidth() > getWidth()) {
                try
                {
                  sideImage = Image.createImage("/" + this.theme + "3" + ".png");
                  underImage = Image.createImage("/0" + this.theme + "3" + ".png");
                }
                catch (Exception localException2)
                {
                }
                this.tiles[p].setImage(sideImage, sideImage.getWidth(), 
                  sideImage.getHeight());
                this.tiles[p].setTransform(0);
                
                this.shadows[p].setImage(underImage, underImage.getWidth(), 
                  underImage.getHeight());
                this.shadows[p].setTransform(0);
                stackTileAbove(p, 0, 14);
              }
            }
            else {
              this.flipped = (!this.flipped);
              this.tiles[p].setTransform(2);
              this.shadows[p].setTransform(2);
              stackTileBelow(p, 0, 14);
              if (this.tiles[p].getX() < 0) {
                try
                {
                  sideImage = Image.createImage("/" + this.theme + "3" + ".png");
                  underImage = Image.createImage("/0" + this.theme + "3" + ".png");
                }
                catch (Exception localException3)
                {
                }
                this.tiles[p].setImage(sideImage, sideImage.getWidth(), 
                  sideImage.getHeight());
                
                this.tiles[p].setTransform(2);
               
                this.shadows[p].setImage(underImage, underImage.getWidth(), 
                  underImage.getHeight());
                
                this.shadows[p].setTransform(2);
                stackTileBelow(p, 0, 14);
              }
            }

            this.shadows[p].setPosition(this.tiles[p].getX(), 
              this.tiles[p].getY());


            // Resetting the coin to the single-frame dot image makes it collectable again, since
            // collection requires a frame sequence length of 1.
            this.coins[p].setImage(this.dotImage, this.dotImage.getWidth(), this.dotImage
              .getHeight());
            this.coins[p].setPosition(this.tiles[p].getX() + this.tiles[p]
              .getWidth() / 2 - this.coins[p].getWidth() / 2, this.tiles[p]
              .getY() + this.tiles[p].getHeight() / 2);
            if (Math.abs(this.random.nextInt() % 10) % 3 == 0) {
              this.coins[p].setVisible(true);
            }
            else {
              this.coins[p].setVisible(false);
            }
          }
          this.tiles[i].paint(g);
        }
      }

      // The ball moves by speed pixels per frame and stops within about a pixel of either side of
      // the screen.
      if (this.ball != null) {
        if ((this.gamePhase == 1) && (!this.gameOver) && (!this.locked) && 
          (!this.paused) && (this.launchCountdown > 0)) {
          if (this.movingRight) {
            if (this.ball.getX() + this.ball.getWidth() < getWidth() + 
              1) {
              this.ball.move(this.speed, 0);
            }
          } else if (this.ball.getX() > 1) {
            this.ball.move(-this.speed, 0);
          }
        }
        this.ball.paint(g);
      }

      // Coins are re-anchored to their tiles on every frame so that they move with them.
      for (int i = 0; i < this.coins.length; i++) {
        if (this.coins[i] != null) {
          this.coins[i].setPosition(this.tiles[i].getX() + this.tiles[i]
            .getWidth() / 2 - this.coins[i].getWidth() / 2, this.tiles[i]
            .getY() + this.tiles[i].getHeight() / 2);

          // The frame-sequence check stops a coin that is already blinking from being counted
          // twice. A blink image 64 pixels wide gives four 16-pixel frames.
          if ((this.coins[i].isVisible()) && 
            (this.ball.collidesWith(this.coins[i], true)) && (this.coins[i].getFrameSequenceLength() == 1))
          {
            this.coinCount += 1;
            this.coins[i].setImage(this.blinkImage, 
              this.blinkImage.getWidth() / 4, this.blinkImage
              .getHeight());
            this.coins[i].setFrame(0);
          }
          // The animation advances one frame per positive flag. The coin is hidden once frame 3
          // has shown and stays hidden until its tile is recycled.
          if (this.hitFrames[i] > 0) {
            if (this.coins[i].getFrameSequenceLength() != 1) {
              if (this.coins[i].getFrame() == 3) {
                this.coins[i].setVisible(false);
              }
              this.coins[i].nextFrame();
            }
            this.hitFrames[i] = 0;
          }

          this.coins[i].paint(g);
        }

      }

      g.setFont(this.smallFont);
      g.setColor(this.textColor);
      // Anchor 20 is TOP|LEFT; the counter text starts at the score icon's right edge.
      g.drawString(strings[13] + this.runScore, 0, 0, 20);

      if (this.scoreIcon != null) {
        g.drawString(":" + this.coinCount, this.scoreIcon.getX() + this.scoreIcon
          .getWidth(), this.scoreIcon.getHeight() / 2 - this.smallFont
          .getHeight() / 2, 20);
        this.scoreIcon.paint(g);
      }

      // The flash appears only when a nonzero previous best is beaten. The text is skipped when
      // the timer is 0, 20 or 40, which makes it blink. After 50 frames bestScore takes the run
      // score, so the flash does not repeat during this run.
      if ((this.runScore > this.bestScore) && (this.bestFlashTimer < 50) && (this.bestScore != 0)) {
        if (this.bestFlashTimer % 20 != 0) {
          g.drawString(strings[2], getWidth() / 2, getHeight() / 3, 17);
        }
        this.bestFlashTimer += 1;
        if (this.bestFlashTimer >= 50) {
          this.bestScore = this.runScore;
        }
      }

      // A running game with no tile under the ball ends the run. If enough coins have been
      // collected (coinCount ≥ continueCost), the continue dialog opens and the ball is put
      // back on the last tile it touched.
      if ((this.gamePhase == 1) && (!foundTile) && (!this.locked) && (!this.gameOver)) {
        if (this.coinCount >= this.continueCost) {
          this.locked = true;
          this.ball.setPosition(this.tiles[this.hitIndex].getX() + this.tiles[this.hitIndex]
            .getWidth() / 2 - this.ball.getWidth() / 2, this.tiles[this.hitIndex]
            .getY() + this.tiles[this.hitIndex].getHeight() / 2 - this.ball
            .getHeight());
          // In startGame's layout the odd-indexed tiles are the untransformed ones, so parity
          // matches the direction to the tile's orientation.
          if (this.hitIndex % 2 == 1)
            this.movingRight = true;
          else
            this.movingRight = false;
        }
        else {
          // Without enough coins the run ends at once: music stops, the sound state is updated,
          // and the scores are saved.
          stopMusic();
          updateSound();
          saveState();
          this.gameOver = true;
          this.locked = false;

        }

      }

      // Speed tiers: above 500 points it is 3, above 300 it is 2, and otherwise 1.
      if (this.launchCountdown > 5) {
        if (this.runScore > 500)
          this.speed = 3;
        else if (this.runScore > 300) {
          this.speed = 2;
        }
        else
        {
          this.speed = 1;
        }
      }
    } catch (Exception err) {
    }

    // continue dialog
    if ((this.locked) && (!this.gameOver)) {
      try
      {
        g.setColor(6233887);
        g.fillRect(getWidth() / 2 - 110, getHeight() / 2 - 110, 220, 220);
        if (!this.paused) {
          g.setFont(this.mediumFont);
          g.setColor(this.textColor);
          drawWrappedText(g, strings[14], this.smallFont, getWidth() / 2, 
            getHeight() / 2 - 3 * this.smallFont.getHeight() / 2, 50, 17);
          this.dialogIcon.paint(g);
          drawWrappedText(g, "x" + this.continueCost, this.smallFont, getWidth() / 2 + 10, 
            getHeight() / 2 + this.dialogIcon.getHeight() / 2 - 
            this.smallFont.getHeight() / 2, 50, 17);
          g.drawString(strings[11], getWidth() / 2 + 110 - 10, 
            getHeight() / 2 + 110 - 10, 40);
          g.drawString(strings[12], getWidth() / 2 - 110 + 10, 
            getHeight() / 2 + 110 - 10, 36);
        }
      } catch (Exception err) {
      }
    }

    // gamePhase: 0 shows the start message, 2 means just (re)started, and 1
    // means running. State 2 turns into 1 after one full draw, so movement starts on the next
    // frame.
    if (this.gamePhase == 0) {
      if (this.background != null) {
        this.background.paint(g);
      }
      g.setColor(this.textColor);
      g.setFont(this.mediumFont);
      g.drawString(strings[15], getWidth() / 2, getHeight() / 2 - 
        this.mediumFont.getHeight() / 2, 17);
    }
    else if (this.gamePhase == 2) {
      this.gamePhase = 1;
    }
    // The game-over screen is drawn unless the screen is hidden. Pause and quit prompts are chosen
    // by the paused and hidden pair.
    if ((this.gameOver) && 
      (!this.hidden)) {
      drawGameOver(g);
    }

    if ((this.paused) && (!this.hidden)) {
      drawMessageBox(g);
    } else if ((this.hidden) && (this.paused)) {
      drawQuitPrompt(g);
    }

    if ((this.gamePhase != 0) && (!this.hidden) && (!this.locked) && 
      (!this.gameOver)) {
      // Anchor 40 (BOTTOM|RIGHT) pins the back image to the bottom-right corner.
      g.drawImage(this.backImage, getWidth(), getHeight(), 40);
    }

    // The pause sprite shows frame 1 while paused and frame 0 otherwise.
    if ((this.gamePhase != 0) && (this.pauseSprite != null) && (!this.locked) && 
      (!this.hidden) && (!this.gameOver)) {
      if (this.paused)
        this.pauseSprite.setFrame(1);
      else {
        this.pauseSprite.setFrame(0);
      }
      this.pauseSprite.paint(g);
    }
  }

  /**
   * Starts a timer only when none exists, so repeated calls do not stack. The TickTask runs at
   * once and then every 100 ms.
   */
  public final void resumeGame()
  {
    if (this.timer == null) {
      this.timer = new Timer();
      this.timerTask = new TickTask(this);
      this.timer.schedule(this.timerTask, 0L, 100L);
    }
  }

  /**
   * A cancelled Timer cannot be rescheduled, so the field is cleared so that resumeGame can create
   * a new one.
   */
  public final void stopGame()
  {
    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
    }
  }

  /**
   * Ignores every key while paused. While running, FIRE (game action 8) or key 5 (code 53) flips
   * direction, and the same keys restart after game over. While the dialog is up, # (35) continues
   * and * (42) ends the run.
   */
  public final void handleKey(int keyCode)
  {
    int gameKey = getGameAction(keyCode);
    if (this.paused) {
      return;
    }
    if ((this.gamePhase == 1) && (!this.locked) && (!this.gameOver) && 
      ((gameKey == 8) || (keyCode == 53))) {
      this.movingRight = (!this.movingRight);
    }
    // Restarting clears gameOver, makes sure the timer runs, and rebuilds the column.
    if ((this.gameOver) && ((gameKey == 8) || (keyCode == 53))) {
      this.gameOver = false;
      resumeGame();
      startGame();
      flushGraphics();
    }
    if (this.locked) {
      if (keyCode == 35) {
        // A continue costs continueCost coins, and the price doubles each time: 25, 50, 100 and so
        // on. If coinCount is too low, play still resumes without any charge.
        if (this.coinCount >= this.continueCost) {
          this.coinCount -= this.continueCost;
          this.continueCost *= 2;
        }
        // Accepting resets speed and sets the countdown to -5, so nothing moves until the
        // countdown is positive again.
        this.speed = 1;
        this.launchCountdown = -5;
        this.locked = false;
        return;
      }
      // Declining ends the run the same way as a fall without enough coins.
      if (keyCode == 42) {
        stopMusic();
        updateSound();
        saveState();
        this.locked = false;
        this.gameOver = true;
      }
    }
  }

  /**
   * Any tap flips direction while running, and any tap restarts after game over. While the dialog
   * is up, the lower-right quarter of the dialog accepts and the lower-left quarter declines. On a
   * 240 by 320 screen the accept zone covers x 175 to 230 and y 215 to 271.
   */
  public final void handlePointer(int x, int y)
  {
    if (this.paused) {
      return;
    }
    if ((this.gamePhase == 1) && (!this.locked) && (!this.gameOver)) {
      this.movingRight = (!this.movingRight);
    }
    if (this.gameOver) {
      this.gameOver = false;
      resumeGame();
      startGame();
      flushGraphics();
    }
    if (this.locked) {
      if ((x >= getWidth() / 2 + 55) && (x <= getWidth() / 2 + 110) && 
        (y >= getHeight() / 2 + 55) && (y <= getHeight() / 2 + 111)) {
        if (this.coinCount >= this.continueCost) {
          this.coinCount -= this.continueCost;
          this.continueCost *= 2;
        }
        this.speed = 1;
        this.launchCountdown = -5;
        this.locked = false;
        return;
      }
      if ((x >= getWidth() / 2 - 110) && (x <= getWidth() / 2 - 55) && 
        (y >= getHeight() / 2 + 55) && (y <= getHeight() / 2 + 111)) {
        stopMusic();
        updateSound();
        saveState();
        this.locked = false;
        this.gameOver = true;
      }
    }
  }

  public final void handleKeyRepeat(int keyCode)
  {
  }

  public final void handleKeyRelease(int keyCode)
  {
  }

  /**
   * destroyApp failures are printed, and notifyDestroyed still runs afterwards.
   */
  public final void onExit()
  {
    try
    {
      this.midlet.destroyApp(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.midlet.notifyDestroyed();
  }

  /**
   * Stores the highest of bestScore, runScore and the stored best, together with the coin count.
   * With a best of 120, a run of 150 and a stored 180, the value 180 is written.
   */
  public final void saveState()
  {
    int storedBest = 0;
    // Keeps the higher of the current best and this run's score before comparing with the stored
    // value.
    if (this.bestScore < this.runScore) {
      this.bestScore = this.runScore;
    }
    this.config.openStore("BestScore");
    this.items = this.config.readRecords();
    this.config.closeStore();
    if (this.items.size() > 0) {
      storedBest = Integer.parseInt(this.items.elementAt(0).toString());
    }
    // The store is deleted only when it held records, so the two records added below sit in the
    // order the constructor reads: best score first, then coin count.
    if (this.items.size() > 0) {
      if (RecordStore.listRecordStores() != null) {
        try {
          RecordStore.deleteRecordStore("BestScore");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      this.items.removeAllElements();
    }
    if (this.bestScore < storedBest) {
      this.bestScore = storedBest;
    }
    this.config.openStore("BestScore");
    this.config.addRecord(String.valueOf(this.bestScore));
    this.config.addRecord(String.valueOf(this.coinCount));
    this.config.closeStore();
  }
}

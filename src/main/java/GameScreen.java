/*
 * Runs a full-screen MIDP canvas as a state machine of screens and leaves the game itself to
 * subclasses through abstract hooks. The constructor starts a background thread. That thread moves
 * through the intro screens on timers and, in the game state, draws and flushes a frame every 40
 * ms. paint draws every other screen from the same state field. Key and pointer handlers change
 * state, paused and hidden, and pass input to the subclass only while a game runs. Text comes from
 * one of up to six language resources, read into the shared strings table before the menu appears.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * State codes used throughout: 11 language choice, 8 logo, 10 splash, 9 main menu, 1 game, 2 and 4
 * scrolling text pages, 3 volume, 5 quit. Main menu rows 1 to 5 map straight to states 1 to 5, so
 * picking a row copies menuChoice into state.
 */
public abstract class GameScreen
extends GameCanvas
implements Runnable {
    private int screenWidth;
    private int screenHeight;
    /**
     * Sixteen localized strings filled by loadStrings. This class reads indexes 0 to 12 for menu
     * labels, page titles, page texts and prompts.
     */
    protected static final String[] strings;
    private static String[] languageFiles;
    /**
     * Maps each drawn language row to its index in languageFiles. Only the first languageCount
     * slots are filled by detectLanguages; the rest stay -1.
     */
    private int[] languageIndexes = new int[]{-1, -1, -1, -1, -1, -1};
    private int languageCount = 0;
    /**
     * Written by the input handlers and read in a loop by the run thread, which is why it is
     * volatile.
     */
    public volatile int state;
    public int gamePhase = 0;
    Player menuMusic = null;
    Player gameMusic = null;
    Timer timer;
    TimerTask timerTask;
    private Image volumeOffImage;
    private Image volumeOnImage;
    int menuChoice;
    /**
     * Recomputed by paint for the language menu and the main menu; the tap hit tests use whatever
     * value was drawn last.
     */
    private int menuTop = 140;
    private int itemHeight = 25;
    /**
     * Volume step from 0 to 5. Each step is 20 on VolumeControl's 0 to 100 scale, so step 3 sets
     * level 60, and step 0 also clears soundEnabled.
     */
    int volumeLevel = 5;
    private int menuItemCount = 0;
    private boolean soundEnabled = true;
    /**
     * While set, the run loop draws nothing and keyReleased and keyRepeated stop forwarding to the
     * subclass.
     */
    volatile boolean paused;
    /**
     * Set only by hideNotify during a game; while set, input can only resume or quit.
     */
    boolean hidden;
    /**
     * gameOver and locked both stop star-key and tap pause toggles; locked also stops leaving the
     * game for the menu.
     */
    boolean gameOver;
    boolean locked;
    private volatile boolean running = true;
    /**
     * Face SYSTEM, style BOLD, size MEDIUM; the small font below differs only in size SMALL.
     */
    public Font mediumFont = Font.getFont(0, 1, 0);
    public Font smallFont = Font.getFont(0, 1, 8);
    VolumeControl menuVolume;
    VolumeControl gameVolume;
    int coinCount = 0;
    /**
     * Reset to 25 whenever a new game is started from the main menu.
     */
    int continueCost = 25;
    Config config;
    Vector items;
    int backgroundColor = 0x291E8D;
    int textColor = 0xFFFFFF;
    private Image titleImage = null;
    Image backImage;
    Sprite pauseSprite = null;
    private int selectedLanguage;
    /**
     * Shared output of drawWrappedText, read by the scroll arrows and the scroll bounds in the key
     * and pointer handlers.
     */
    private String[] wrappedLines;
    private int lineCount;
    /**
     * First line shown on a text page; each step moves the text by one font height plus one pixel,
     * and selecting a page resets it to 0.
     */
    private int scrollLine;
    private int visibleLines;
    int bestScore = 0;

    public GameScreen() {
        super(false);
        // Full screen is set before the size is read, so screenWidth and screenHeight cover the
        // whole display.
        this.setFullScreenMode(true);
        this.config = new Config();
        this.items = new Vector();
        this.getGraphics();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.detectLanguages();
        // Only one language resource skips the language screen and goes straight to the logo; run
        // sets the same value again when the thread starts.
        this.state = this.languageCount == 1 ? 8 : 11;
        Image image = null;
        try {
            this.volumeOffImage = Image.createImage("/vol0.png");
            this.volumeOnImage = Image.createImage("/vol1.png");
            this.titleImage = Image.createImage("/title.png");
            this.backImage = Image.createImage("/back.png");
            image = Image.createImage("/pause.png");
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // the pause image holds two frames side by side
        this.pauseSprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
        // Bottom-left corner, the same corner the pause tap zone measures from.
        this.pauseSprite.setPosition(0, this.getHeight() - this.pauseSprite.getHeight());
        // The subclass is set up before the thread starts, so run never reaches drawGame before
        // initGame.
        this.initGame();
        try {
            new BitmapFont(Image.createImage("/lan/font_small.png"), "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:-/\";'!\\.#*()", 0);
            new BitmapFont(Image.createImage("/lan/font_big1.png"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!\"#$%&'()*+,-.^:;<>=?@[]\\/`_{}~|", 0);
        }
        catch (Exception exception) {
        }
        this.menuChoice = 0;
        // Started last, so every field above is ready before run reads state.
        new Thread(this).start();
    }

    /**
     * Reads exactly 16 strings in modified UTF-8 format, in order, into the shared table. On any
     * failure it stops quietly: slots already read keep the new text and the rest keep what they
     * held before.
     */
    private void loadStrings(String path) {
        try {
            InputStream inputStream = this.getClass().getResourceAsStream(path);
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            int i = 0;
            while (i < 16) {
                GameScreen.strings[i] = dataInputStream.readUTF();
                ++i;
            }
            dataInputStream.close();
        }
        catch (Exception exception) {
        }
    }

    /**
     * Probes each of the six files by reading one byte. getResourceAsStream gives null for a
     * missing resource, so read throws and the index is skipped. If only the German and French
     * files exist, languageIndexes becomes {1, 4, -1, -1, -1, -1} and languageCount 2.
     */
    private void detectLanguages() {
        int i = 0;
        while (i < 6) {
            try {
                InputStream inputStream = this.getClass().getResourceAsStream(languageFiles[i]);
                inputStream.read();
                inputStream.close();
            }
            catch (Exception exception) {
                ++i;
                continue;
            }
            this.languageIndexes[this.languageCount] = i;
            this.languageCount++;
            ++i;
        }
        // With a single language no choice is offered, so its strings are loaded here.
        if (this.languageCount == 1) {
            this.loadStrings(languageFiles[this.languageIndexes[0]]);
        }
    }

    /**
     * Draws one 200 by 29 button per detected language on a 35-pixel pitch. The labels come
     * through languageIndexes, so the rows list only the languages that exist.
     */
    private void drawLanguageMenu(Graphics graphics) {
        try {
            graphics.setColor(this.backgroundColor);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(0xFFFFFF);
            graphics.setFont(this.mediumFont);
            String[] titles = new String[]{"Select Language", "Sprache ausw\u00e4hlen", "Seleccionar idioma", "Selecione L\u00edngua", "S\u00e9lectionner la langue ", "Seleziona lingua"};
            graphics.drawString(titles[this.selectedLanguage], this.getWidth() / 2, 10, 17);
            String[] languageNames = new String[]{"English", "Deutsch", "Espa\u00f1ol", "portugu\u00eas", "Fran\u00e7ais", "Italiano"};
            graphics.setColor(0xFFFFFF);
            graphics.setFont(this.smallFont);
            // The top always centres six slots, whatever the count: languageNames.length / 2 is 3,
            // so menuTop is height / 2 - 75, which is 85 on a 320-pixel screen. pointerPressed
            // tests rows against this value.
            this.menuTop = this.getHeight() / 2 - languageNames.length / 2 * this.itemHeight;
            int i = 0;
            while (i < this.languageCount) {
                graphics.setColor(6697728);
                graphics.fillRect(this.getWidth() / 2 - 100, this.menuTop + i * 35, 200, 29);
                graphics.setColor(this.textColor);
                // Centres the label vertically within a 31-pixel span starting at the row top;
                // anchor 17 is HCENTER | TOP.
                graphics.drawString(languageNames[this.languageIndexes[i]], this.getWidth() / 2, this.menuTop + i * 35 + (31 - this.smallFont.getHeight()) / 2, 17);
                ++i;
            }
        }
        catch (Exception exception) {
        }
    }

    /**
     * Splits text into lines at spaces so each line fits within screenWidth - margin pixels. '&'
     * forces a break, and a word too wide for a line is cut and hyphenated. The lines and line
     * count go into shared fields, then are drawn scrolled by scrollLine and clipped between top
     * and 60 pixels above the screen bottom. Every call re-wraps from scratch.
     */
    public final void drawWrappedText(Graphics graphics, String text, Font font, int x, int top, int margin, int anchor) {
        int maxWidth = this.screenWidth - margin;
        int length = text.length();
        // This is only a starting guess for the line array. For example, a 600-pixel text with
        // maxWidth 210 gives 600/210*3 = 6 slots. The array doubles when full.
        int capacity = font.stringWidth(text) / maxWidth * 3;
        if (capacity < 5) {
            capacity = 5;
        }
        String[] lines = new String[capacity];
        int forceBreak = 0;
        int count = 0;
        int lineStart = 0;
        int breakPos = 0;
        int nextBreak = 0;
        // '&' marks a forced line break
        int ampersand = text.indexOf(38);
        if (-1 == ampersand) {
            ampersand = length;
        }
        // breakPos is the current candidate break (a space or '&') and nextBreak the one after it.
        // A line is emitted when the text from lineStart to nextBreak would be too wide. Example
        // with 10-pixel characters and maxWidth 100 on "AAAA BBBB CCCC": breakPos 4 and nextBreak
        // 9 give width 90, which fits. breakPos 9 and nextBreak 14 give width 140, so "AAAA BBBB"
        // is emitted and lineStart moves to 10.
        do {
            breakPos = text.indexOf(32, breakPos + 1);
            if (-1 == breakPos) {
                breakPos = length;
            } else {
                nextBreak = text.indexOf(32, breakPos + 1);
                if (-1 == nextBreak) {
                    nextBreak = length;
                }
                // The look-ahead also stops at the next '&', so a forced break bounds the width
                // test.
                if (ampersand != length) {
                    int nextAmpersand = text.indexOf(38, breakPos + 1);
                    if (nextAmpersand < nextBreak) {
                        nextBreak = nextAmpersand;
                    }
                }
            }
            // A '&' at or before the current space takes over as the break and sets forceBreak, so
            // this step emits a line whatever the width.
            if (ampersand <= breakPos) {
                forceBreak = 1;
                breakPos = ampersand;
                ampersand = text.indexOf(38, ampersand + 1);
                if (-1 == ampersand) {
                    ampersand = length;
                }
            }
            if (1 == forceBreak || maxWidth < font.substringWidth(text, lineStart, nextBreak - lineStart)) {
                forceBreak = 0;
                // Backs up one character at a time until the piece fits in maxWidth - 10, which
                // leaves room for the hyphen. The decrement here and the increment below cancel,
                // so the next line starts at the first cut character.
                if (maxWidth < font.substringWidth(text, lineStart, breakPos - lineStart)) {
                    // the word is too long for one line: cut it and hyphenate
                    do {
                        --breakPos;
                    } while (maxWidth - 10 < font.substringWidth(text, lineStart, breakPos - lineStart));
                    lines[count] = text.substring(lineStart, breakPos) + "-";
                    --breakPos;
                } else {
                    lines[count] = text.substring(lineStart, breakPos);
                }
                // When the array is full, it is copied and its capacity doubled.
                if (++count >= capacity) {
                    String[] copy = new String[capacity];
                    System.arraycopy(lines, 0, copy, 0, capacity);
                    lines = new String[capacity <<= 1];
                    System.arraycopy(copy, 0, lines, 0, copy.length);
                }
                // Steps past the space or '&' that ended the line, so the separator is not drawn
                // at the start of the next line.
                ++breakPos;
                lineStart = breakPos;
            }
        } while (breakPos < length);
        String[] result = new String[count];
        System.arraycopy(lines, 0, result, 0, count);
        this.wrappedLines = result;
        this.lineCount = this.wrappedLines.length;
        // Number of whole lines between top and the 60-pixel bottom band. For example, a 320-pixel
        // screen, top 50 and a 15-pixel font give 210 / 15 = 14.
        this.visibleLines = (this.screenHeight - top - 60) / font.getHeight();
        int offset = this.scrollLine * (font.getHeight() + 1);
        graphics.setFont(font);
        graphics.setColor(this.textColor);
        GameScreen.drawLines(graphics, top, this.screenHeight - 60, font, this.wrappedLines, x, top - offset, anchor);
    }

    /**
     * Lays out lines one font height plus one pixel apart, starting at y. Lines outside [minY,
     * maxY) are skipped but still advance y, which is how a negative scroll offset hides lines
     * above the top. Returns the y below the last line.
     */
    private static int drawLines(Graphics graphics, int minY, int maxY, Font font, String[] lines, int x, int y, int anchor) {
        int lineHeight = font.getHeight() + 1;
        graphics.setFont(font);
        int i = 0;
        while (i < lines.length) {
            if (minY <= y && y < maxY) {
                graphics.drawString(lines[i], x, y, anchor);
            }
            y += lineHeight;
            ++i;
        }
        return y;
    }

    /**
     * Shows the up arrow when scrolled down at all, and the down arrow while more than
     * visibleLines lines remain below. Anchor 33 is HCENTER | BOTTOM, so the arrows sit with their
     * bottom edges at y 50 and at the screen bottom.
     */
    private void drawScrollArrows(Graphics graphics, int bottom, int firstLine, int lastLine, int totalLines) {
        try {
            if (this.scrollLine > 0) {
                Image image = Image.createImage("/up.png");
                graphics.drawImage(image, this.getWidth() / 2, 50, 33);
            }
            if (this.scrollLine < this.lineCount - this.visibleLines) {
                Image image = Image.createImage("/down.png");
                graphics.drawImage(image, this.getWidth() / 2, this.getHeight(), 33);
            }
        }
        catch (Exception exception) {
        }
    }

    /**
     * Turns only the game player on or off to match soundEnabled. Does nothing when no game player
     * exists.
     */
    public final void updateSound() {
        try {
            if (!this.soundEnabled) {
                if (this.gameMusic != null) {
                    this.gameMusic.stop();
                }
                return;
            }
            if (this.gameMusic == null) {
                return;
            }
            this.gameMusic.start();
        }
        catch (MediaException mediaException) {
            mediaException.printStackTrace();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Stops only the menu player; the game player is handled by updateSound.
     */
    public final void stopMusic() {
        try {
            if (this.menuMusic != null) {
                this.menuMusic.stop();
            }
            return;
        }
        catch (MediaException mediaException) {
            mediaException.printStackTrace();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    public abstract void startGame();

    /**
     * Draws the screen for the current state. Game state delegates to drawGame. Unknown states
     * draw nothing, and state 11 falls through to the language menu below the switch.
     */
    public void paint(Graphics graphics) {
        switch (this.state) {
            default: {
                return;
            }
            case 1: {
                this.drawGame(graphics);
                return;
            }
            case 10: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                try {
                    Image splashImage = Image.createImage("/splash.png");
                    graphics.drawImage(splashImage, 0, 0, 0);
                    Image splashTitleImage = Image.createImage("/title.png");
                    graphics.drawImage(splashTitleImage, 0, 0, 0);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Preselects the first main menu row before the run thread moves on from the
                // splash.
                this.menuChoice = 1;
                return;
            }
            case 8: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                try {
                    Image image = Image.createImage("/logo.png");
                    // Anchor 3 is HCENTER | VCENTER, so the logo is centred on screen.
                    graphics.drawImage(image, this.getWidth() / 2, this.getHeight() / 2, 3);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 2: {
                graphics.setColor(this.backgroundColor);
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                graphics.setFont(this.smallFont);
                String text = GameScreen.strings[9];
                Font font = this.smallFont;
                // Text starts 10 pixels from the left, 50 from the top, wraps within screen width
                // minus 30, and is anchored 20 (TOP | LEFT).
                this.drawWrappedText(graphics, text, font, 10, 50, 30, 20);
                this.drawScrollArrows(graphics, this.screenHeight - 100, this.visibleLines * this.scrollLine, this.visibleLines * this.scrollLine + this.visibleLines - 1, this.lineCount);
                graphics.setColor(this.textColor);
                graphics.drawString(GameScreen.strings[1], this.screenWidth / 2, 2, 17);
                // Anchor 40 is BOTTOM | RIGHT, so the back button sits in the corner that the back
                // tap test measures from.
                graphics.drawImage(this.backImage, this.getWidth(), this.getHeight(), 40);
                return;
            }
            case 3: {
                graphics.setColor(this.backgroundColor);
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                try {
                    graphics.drawImage(this.backImage, this.getWidth(), this.getHeight(), 40);
                    graphics.setColor(this.textColor);
                    graphics.setFont(this.mediumFont);
                    graphics.drawString(GameScreen.strings[3], this.screenWidth / 2, 2, 17);
                    Image leftImage = Image.createImage("/left.png");
                    graphics.drawImage(leftImage, 0, this.getHeight() / 2, 6);
                    Image rightImage = Image.createImage("/right.png");
                    graphics.drawImage(rightImage, this.getWidth(), this.getHeight() / 2, 10);
                    Image volumeImage = Image.createImage("/vol.png");
                    // The speaker icon sits left of centre, and the unfilled bar sits right of
                    // centre.
                    graphics.drawImage(volumeImage, this.getWidth() / 2 - this.volumeOffImage.getWidth() / 2, this.getHeight() / 2, 3);
                    graphics.drawImage(this.volumeOffImage, this.getWidth() / 2 + this.volumeOffImage.getWidth() / 3, this.getHeight() / 2, 3);
                    // clip the full volume bar to the current level
                    graphics.setClip(this.getWidth() / 2 - this.volumeOffImage.getWidth() / 5, this.getHeight() / 2 - 25, 16 * this.volumeLevel, 55);
                    graphics.drawImage(this.volumeOnImage, this.getWidth() / 2 + this.volumeOffImage.getWidth() / 3, this.getHeight() / 2, 3);
                    graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                    // Asks for another paint, so this screen keeps redrawing while it is shown.
                    this.repaint();
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 4: {
                graphics.setColor(this.backgroundColor);
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                graphics.setColor(this.textColor);
                graphics.setFont(this.mediumFont);
                graphics.drawString(GameScreen.strings[4], this.screenWidth / 2, 2, 17);
                graphics.setFont(this.smallFont);
                String text = GameScreen.strings[10];
                Font font = this.smallFont;
                this.drawWrappedText(graphics, text, font, 10, 50, 30, 20);
                this.drawScrollArrows(graphics, this.screenHeight - 100, this.visibleLines * this.scrollLine, this.visibleLines * this.scrollLine + this.visibleLines - 1, this.lineCount);
                graphics.drawImage(this.backImage, this.getWidth(), this.getHeight(), 40);
                return;
            }
            case 9: {
                try {
                    graphics.setColor(this.backgroundColor);
                    graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                    // Rows 0 to 4 here become menuChoice 1 to 5 and thus states 1 to 5.
                    String[] menuItems = new String[]{GameScreen.strings[0], GameScreen.strings[1], GameScreen.strings[3], GameScreen.strings[4], GameScreen.strings[5]};
                    graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                    graphics.drawImage(this.titleImage, this.getWidth() / 2, 0, 17);
                    // keyPressed wraps the menu selection at this count, so the menu must be
                    // painted once before the up key can wrap.
                    this.menuItemCount = menuItems.length;
                    graphics.setFont(Font.getFont(0, 1, 8));
                    // Places the rows so one row height of space stays at the bottom for the best
                    // score. On a 320-pixel screen this gives 320 - 6 * 25 = 170, with rows at
                    // 170, 195, 220, 245 and 270.
                    this.menuTop = this.getHeight() - (menuItems.length + 1) * this.itemHeight;
                    graphics.setColor(0xFFFFFF);
                    int i = 0;
                    while (i < menuItems.length) {
                        graphics.setColor(6697728);
                        graphics.fillRect(10, this.menuTop + this.itemHeight * i - 2, 200, this.itemHeight - 2);
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString(menuItems[i], 30, this.menuTop + this.itemHeight * i, 20);
                        ++i;
                    }
                    // Anchor 36 is BOTTOM | LEFT.
                    graphics.drawString(GameScreen.strings[2] + " : " + this.bestScore, 3, this.getHeight() - 5, 36);
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 5: {
                // Quit is reached by painting state 5, which the menu sets when its fifth row is
                // chosen.
                this.quit();
                return;
            }
            case 11: 
        }
        this.drawLanguageMenu(graphics);
    }

    abstract void resumeGame();

    /**
     * Draws a centred 220-pixel box with the question from strings[6]. strings[11] goes to the
     * bottom-right corner and strings[12] to the bottom-left.
     */
    public final void drawQuitPrompt(Graphics graphics) {
        graphics.setColor(6233887);
        graphics.fillRect(this.getWidth() / 2 - 110, this.getHeight() / 2 - 110, 220, 220);
        graphics.setFont(Font.getFont(0, 1, 0));
        graphics.setColor(this.textColor);
        graphics.drawString(GameScreen.strings[6], this.getWidth() / 2, this.getHeight() / 2 - this.mediumFont.getHeight() / 2, 17);
        graphics.drawString(GameScreen.strings[11], this.getWidth(), this.getHeight(), 40);
        graphics.drawString(GameScreen.strings[12], 0, this.getHeight(), 36);
    }

    /**
     * Same box as the quit prompt, holding only strings[7].
     */
    public final void drawMessageBox(Graphics graphics) {
        graphics.setFont(this.mediumFont);
        graphics.setColor(6233887);
        graphics.fillRect(this.getWidth() / 2 - 110, this.getHeight() / 2 - 110, 220, 220);
        graphics.setColor(this.textColor);
        try {
            graphics.drawString(GameScreen.strings[7], this.getWidth() / 2, this.getHeight() / 2 - this.mediumFont.getHeight() / 2, 17);
        }
        catch (Exception exception) {
        }
    }

    abstract void initGame();

    /**
     * Shown only when not paused. It wraps strings[8] centred with anchor 17 and a 50-pixel
     * margin, which also overwrites the shared wrapped-line fields.
     */
    public final void drawGameOver(Graphics graphics) {
        try {
            if (!this.paused) {
                graphics.setColor(6233887);
                graphics.fillRect(this.getWidth() / 2 - 110, this.getHeight() / 2 - 110, 220, 220);
                graphics.setFont(this.mediumFont);
                graphics.setColor(this.textColor);
                this.drawWrappedText(graphics, strings[8], this.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 3 * this.smallFont.getHeight() / 2, 50, 17);
            }
        }
        catch (Exception exception) {
        }
    }

    abstract void stopGame();

    abstract void saveState();

    abstract void onExit();

    abstract void drawGame(Graphics graphics);

    /**
     * Stops menu music and the game, ends the run loop by clearing running, then hands over to
     * onExit.
     */
    private void quit() {
        this.stopMusic();
        try {
            this.stopGame();
            this.running = false;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        this.onExit();
    }

    /**
     * When the canvas leaves the screen mid-game, saves, pauses and stops everything. It marks
     * hidden so that the next input can only resume or quit.
     */
    public void hideNotify() {
        try {
            if (this.state == 1) {
                this.saveState();
                this.paused = true;
                this.hidden = true;
                this.stopMusic();
                this.stopGame();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Maps taps to the same actions as keys, often by calling keyPressed with a synthetic key
     * code. The language screen, the hidden pause and the pause button are handled first, then
     * per-state hit tests run on the state as it is after those steps.
     */
    protected void pointerPressed(int x, int y) {
        this.getGraphics();
        try {
            boolean missed;
            if (this.state == 11) {
                int left = this.getWidth() / 2 - 100;
                // Row i spans menuTop + 35 * i to menuTop + 35 * (i + 1) with open bounds, except
                // the last row, whose bounds are inclusive. A tap on a row gives its row index,
                // not the file index.
                if (x >= left && x <= left + 200 && y > this.menuTop && y < this.menuTop + 35) {
                    this.selectedLanguage = 0;
                    missed = false;
                } else if (x >= left && x <= left + 200 && y > this.menuTop + 35 && y < this.menuTop + 70) {
                    this.selectedLanguage = 1;
                    missed = false;
                } else if (x >= left && x <= left + 200 && y > this.menuTop + 70 && y < this.menuTop + 105) {
                    this.selectedLanguage = 2;
                    missed = false;
                } else if (x >= left && x <= left + 200 && y > this.menuTop + 105 && y < this.menuTop + 140) {
                    this.selectedLanguage = 3;
                    missed = false;
                } else if (x >= left && x <= left + 200 && y > this.menuTop + 140 && y < this.menuTop + 175) {
                    this.selectedLanguage = 4;
                    missed = false;
                } else if (x >= left && x <= left + 200 && y >= this.menuTop + 175 && y <= this.menuTop + 210) {
                    this.selectedLanguage = 5;
                    missed = false;
                } else {
                    missed = true;
                }
                // The row index goes through languageIndexes to reach the file, then the logo
                // screen follows.
                if (this.selectedLanguage >= 0 && this.selectedLanguage <= 5 && !missed) {
                    this.loadStrings(languageFiles[this.languageIndexes[this.selectedLanguage]]);
                    this.state = 8;
                }
                this.repaint();
            }
            if (this.hidden) {
                // After hideNotify, a tap within 1.5 times the pause sprite's size from the
                // bottom-left corner resumes the game.
                if (this.state == 1 && x >= 0 && x <= 3 * this.pauseSprite.getWidth() / 2 && y > this.getHeight() - 3 * this.pauseSprite.getHeight() / 2) {
                    this.resumeGame();
                    this.paused = false;
                    this.hidden = false;
                    return;
                }
                // A tap in the matching zone at the bottom-right saves and quits.
                if (x >= this.getWidth() - 3 * this.pauseSprite.getWidth() / 2 && y > this.getHeight() - 3 * this.pauseSprite.getHeight() / 2) {
                    this.saveState();
                    this.quit();
                }
                return;
            }
            // The hit zone is 1.5 times the pause sprite's width. gameOver and locked stop the game
            // from pausing or resuming while they are set.
            if (!this.paused && this.state == 1 && !this.gameOver && !this.locked && x < this.pauseSprite.getX() + 3 * this.pauseSprite.getWidth() / 2 && y > this.getHeight() - this.pauseSprite.getHeight()) {
                this.pauseSprite.setFrame(1);
                this.paused = true;
                this.stopMusic();
                this.stopGame();
                this.flushGraphics();
            } else if (this.paused && !this.gameOver && !this.locked && x < this.pauseSprite.getX() + 3 * this.pauseSprite.getWidth() / 2 && y > this.getHeight() - this.pauseSprite.getHeight() && this.state == 1) {
                this.pauseSprite.setFrame(0);
                this.resumeGame();
                this.paused = false;
                this.flushGraphics();
            } else if (x >= this.getWidth() - 3 * this.pauseSprite.getWidth() / 2 && y > this.getHeight() - this.pauseSprite.getHeight() && !this.locked && this.state == 1) {
                this.stopGame();
                this.saveState();
                this.state = 9;
                this.repaint();
            }
            // The state may already have been changed above, so a tap that opened the menu is also
            // tested against the menu rows here.
            switch (this.state) {
                default: {
                    return;
                }
                case 9: {
                    int rowHeight = this.itemHeight;
                    // Rows are 200 pixels wide from the left edge and itemHeight tall from
                    // menuTop. On a 320-pixel screen, a tap at y 230 lands in the third row and
                    // selects state 3, the volume screen.
                    if (x >= 0 && x <= 200 && y >= this.menuTop && y < this.menuTop + rowHeight) {
                        this.menuChoice = 1;
                        missed = false;
                    } else if (x >= 0 && x <= 200 && y > this.menuTop + 1 * rowHeight && y < this.menuTop + 2 * rowHeight) {
                        this.menuChoice = 2;
                        missed = false;
                    } else if (x >= 0 && x <= 200 && y > this.menuTop + 2 * rowHeight && y < this.menuTop + 3 * rowHeight) {
                        this.menuChoice = 3;
                        missed = false;
                    } else if (x >= 0 && x <= 200 && y > this.menuTop + 3 * rowHeight && y < this.menuTop + 4 * rowHeight) {
                        this.menuChoice = 4;
                        missed = false;
                    } else if (x >= 0 && x <= 200 && y > this.menuTop + 4 * rowHeight && y < this.menuTop + 5 * rowHeight) {
                        this.menuChoice = 5;
                        missed = false;
                    } else {
                        missed = true;
                    }
                    if (this.menuChoice > 0 && this.menuChoice < 6 && !missed) {
                        this.state = this.menuChoice;
                        this.scrollLine = 0;
                    }
                    // Starting a game resets phase, continue cost and game over, clears pause,
                    // then calls stopGame, resumeGame and startGame in that order.
                    if (this.state == 1) {
                        this.gamePhase = 0;
                        this.continueCost = 25;
                        this.gameOver = false;
                        if (this.paused) {
                            this.paused = false;
                        }
                        this.stopGame();
                        this.resumeGame();
                        this.startGame();
                        this.state = 1;
                        this.flushGraphics();
                    }
                    this.repaint();
                    return;
                }
                case 2: {
                    // The middle third of the top quarter scrolls up as key '2', but only when
                    // scrolled; the bottom quarter scrolls down as key '8' while lines remain.
                    if (x > this.getWidth() / 3 && x < 2 * this.getWidth() / 3 && y < this.getHeight() / 4 && this.visibleLines * this.scrollLine > 0) {
                        this.keyPressed(50);
                    } else if (x > this.getWidth() / 3 && x < 2 * this.getWidth() / 3 && y > 3 * this.getHeight() / 4 && this.scrollLine < this.lineCount - this.visibleLines) {
                        this.keyPressed(56);
                    }
                    if (x >= this.getWidth() - 3 * this.backImage.getWidth() / 2 && y >= this.getHeight() - 3 * this.backImage.getHeight() / 2) {
                        // '#' returns to the menu, and menuChoice keeps this page's row
                        // highlighted.
                        this.keyPressed(35);
                        this.menuChoice = 2;
                    }
                    this.repaint();
                    return;
                }
                case 4: {
                    if (x > this.getWidth() / 3 && x < 2 * this.getWidth() / 3 && y < this.getHeight() / 4 && this.visibleLines * this.scrollLine > 0) {
                        this.keyPressed(50);
                    } else if (x > this.getWidth() / 3 && x < 2 * this.getWidth() / 3 && y >= 3 * this.getHeight() / 4 && this.scrollLine < this.lineCount - this.visibleLines) {
                        this.keyPressed(56);
                    }
                    if (x >= this.getWidth() - 3 * this.backImage.getWidth() / 2 && y >= this.getHeight() - 3 * this.backImage.getHeight() / 2 && y <= this.getHeight()) {
                        this.keyPressed(35);
                        this.menuChoice = 4;
                    }
                    this.repaint();
                    return;
                }
                case 1: {
                    this.handlePointer(x, y);
                    return;
                }
                case 3: 
            }
            // Volume screen: the back corner acts as '#', and the left and right thirds of the
            // middle half act as '4' and '6', lowering and raising the volume.
            if (x >= this.getWidth() - 3 * this.backImage.getWidth() / 2 && y >= this.getHeight() - 3 * this.backImage.getHeight() / 2 && y <= this.getHeight()) {
                this.keyPressed(35);
                this.menuChoice = 3;
            }
            if (x < this.getWidth() / 3 && y >= this.getHeight() / 4 && y <= 3 * this.getHeight() / 4) {
                this.keyPressed(52);
            } else if (x >= 2 * this.getWidth() / 3 && y >= this.getHeight() / 4 && y <= 3 * (this.getHeight() / 4)) {
                this.keyPressed(54);
            }
            this.repaint();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    abstract void handlePointer(int x, int y);

    /**
     * Handles both game actions and raw key codes: 1 UP, 6 DOWN, 2 LEFT, 5 RIGHT and 8 FIRE, plus
     * 42 '*', 35 '#', and 50, 52, 53, 54, 56 for the digits 2, 4, 5, 6, 8. The language screen and
     * the hidden and pause handling run before the per-state switch, as in pointerPressed.
     */
    public void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        this.getGraphics();
        try {
            if (this.state == 11) {
                if (gameAction == 6) {
                    // Cycles through the languageCount rows that are drawn.
                    if (this.selectedLanguage > this.languageCount - 2) {
                        this.selectedLanguage = 0;
                    } else {
                        ++this.selectedLanguage;
                    }
                }
                // Moving up from row 0 wraps to the last drawn row.
                if (gameAction == 1 && --this.selectedLanguage < 0) {
                    this.selectedLanguage = this.languageCount - 1;
                }
                if (gameAction == 8) {
                    this.loadStrings(languageFiles[this.languageIndexes[this.selectedLanguage]]);
                    this.state = 8;
                }
                this.repaint();
            }
            // In the hidden pause, '*' resumes only in game state while paused. '#' saves and
            // quits, and any other key is ignored.
            if (this.hidden) {
                if (this.state != 1 || keyCode != 42 || !this.paused) {
                    if (keyCode == 35) {
                        this.saveState();
                        this.quit();
                    }
                    return;
                }
                this.resumeGame();
                this.paused = false;
                this.hidden = false;
                return;
            }
            // '*' pauses and resumes the game unless gameOver or locked is set.
            if (!this.paused && this.state == 1 && keyCode == 42 && !this.gameOver && !this.locked) {
                this.paused = true;
                this.stopMusic();
                this.stopGame();
                this.flushGraphics();
            } else if (this.paused && keyCode == 42 && this.state == 1 && !this.gameOver && !this.locked) {
                this.resumeGame();
                this.paused = false;
                this.flushGraphics();
            } else if (keyCode == 35 && this.state == 1 && !this.locked) {
                try {
                    this.stopGame();
                    this.saveState();
                    this.state = 9;
                    this.repaint();
                }
                catch (Exception exception) {
                }
            }
            switch (this.state) {
                default: {
                    return;
                }
                case 2: {
                    if (gameAction == 8 || keyCode == 53 || keyCode == 35) {
                        this.state = 9;
                        this.repaint();
                    }
                    // Scrolls one line at a time within 0 to lineCount - visibleLines, the same
                    // bounds that drawScrollArrows uses.
                    if ((gameAction == 1 || keyCode == 50) && this.visibleLines * this.scrollLine > 0) {
                        --this.scrollLine;
                    } else if ((gameAction == 6 || keyCode == 56) && this.scrollLine < this.lineCount - this.visibleLines) {
                        ++this.scrollLine;
                    }
                    this.repaint();
                    return;
                }
                case 4: {
                    if (gameAction == 8 || keyCode == 53 || keyCode == 35) {
                        this.state = 9;
                        this.repaint();
                    }
                    if ((gameAction == 1 || keyCode == 50) && this.visibleLines * this.scrollLine > 0) {
                        --this.scrollLine;
                    } else if ((gameAction == 6 || keyCode == 56) && this.scrollLine < this.lineCount - this.visibleLines) {
                        ++this.scrollLine;
                    }
                    this.repaint();
                    return;
                }
                case 3: {
                    if (gameAction == 8 || keyCode == 35) {
                        this.state = 9;
                        this.repaint();
                    }
                    // Each step changes the level by 20 on both players that exist. Reaching step
                    // 0 disables sound, and any step up enables it again.
                    if (gameAction == 2 || keyCode == 52) {
                        if (this.volumeLevel > 0) {
                            --this.volumeLevel;
                            if (this.menuMusic != null) {
                                this.menuVolume.setLevel(this.volumeLevel * 20);
                            }
                            if (this.gameMusic != null) {
                                this.gameVolume.setLevel(this.volumeLevel * 20);
                            }
                        }
                        if (this.volumeLevel == 0) {
                            this.soundEnabled = false;
                        }
                    } else if (gameAction == 5 || keyCode == 54) {
                        if (this.volumeLevel < 5) {
                            this.soundEnabled = true;
                            ++this.volumeLevel;
                            if (this.menuMusic != null) {
                                this.menuVolume.setLevel(this.volumeLevel * 20);
                            }
                            if (this.gameMusic != null) {
                                this.gameVolume.setLevel(this.volumeLevel * 20);
                            }
                        }
                    } else {
                        return;
                    }
                    this.state = 3;
                    this.repaint();
                    return;
                }
                case 9: {
                    // Down wraps from the last row, menuItemCount, to row 1, and up wraps from row
                    // 1 to the last.
                    if (gameAction == 6 || keyCode == 56) {
                        if (this.menuChoice > this.menuItemCount - 1) {
                            this.menuChoice = 1;
                        } else {
                            ++this.menuChoice;
                        }
                        this.repaint();
                    }
                    if (gameAction == 1 || keyCode == 50) {
                        --this.menuChoice;
                        if (this.menuChoice <= 0) {
                            this.menuChoice = this.menuItemCount;
                        }
                        this.repaint();
                    }
                    // FIRE or '5' opens the highlighted row's state, and row 1 also starts a new
                    // game.
                    if (gameAction == 8 || keyCode == 53) {
                        this.scrollLine = 0;
                        this.state = this.menuChoice;
                        if (this.state == 1) {
                            this.gamePhase = 0;
                            this.continueCost = 25;
                            this.gameOver = false;
                            if (this.paused) {
                                this.paused = false;
                            }
                            this.stopGame();
                            this.resumeGame();
                            this.startGame();
                            this.state = 1;
                            this.flushGraphics();
                        }
                    }
                    this.repaint();
                    return;
                }
                case 1: {
                    this.handleKey(keyCode);
                    return;
                }
                case 11: 
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    abstract void handleKey(int keyCode);

    /**
     * Sleeps on the calling thread. An interrupt only cuts the wait short and is printed.
     */
    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    /**
     * Game loop on its own thread. The logo shows for 3 seconds, then the splash for 6, then the
     * menu. The language and menu states just request repaints. In game state it draws straight to
     * the off-screen buffer and flushes about every 40 ms, at most 25 frames a second. The loop
     * ends only when quit clears running.
     */
    public void run() {
        Graphics graphics = this.getGraphics();
        this.state = this.languageCount == 1 ? 8 : 11;
        while (this.running) {
            // While paused the loop goes round without drawing or sleeping, so no game frames
            // appear.
            if (this.paused) continue;
            if (this.state == 8) {
                GameScreen.sleep(3000);
                this.state = 10;
                this.repaint();
                continue;
            }
            if (this.state == 11) {
                this.repaint();
                continue;
            }
            if (this.state == 10) {
                GameScreen.sleep(6000);
                this.state = 9;
                this.repaint();
                continue;
            }
            if (this.state == 9) {
                this.repaint();
                continue;
            }
            // States handled by paint alone (2, 3, 4, 5) need nothing from this loop.
            if (this.state != 1) continue;
            this.drawGame(graphics);
            this.flushGraphics();
            GameScreen.sleep(40);
        }
    }

    /**
     * Forwards key releases to the subclass only during an unpaused game.
     */
    protected void keyReleased(int keyCode) {
        this.getGameAction(keyCode);
        this.getGraphics();
        if (this.state != 1 || this.paused) {
            return;
        }
        this.handleKeyRelease(keyCode);
    }

    abstract void handleKeyRelease(int keyCode);

    /**
     * Forwards auto-repeat to the subclass under the same rule as keyReleased.
     */
    protected void keyRepeated(int keyCode) {
        this.getGameAction(keyCode);
        this.getGraphics();
        if (this.state != 1 || this.paused) {
            return;
        }
        this.handleKeyRepeat(keyCode);
    }

    abstract void handleKeyRepeat(int keyCode);

    static {
        // Six language resources in a fixed order; a language's position here is the index stored
        // in languageIndexes.
        languageFiles = new String[]{"/lan/lang.en", "/lan/lang.de", "/lan/lang.es", "/lan/lang.pt", "/lan/lang.fr", "/lan/lang.it"};
        strings = new String[16];
    }
}

package app.hangman;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.hangman2.GameMIDlet;

public final class HangmanCanvas extends Canvas {

    // Layout constants
    static final int CANVAS_WIDTH = 128;
    static final int CANVAS_HEIGHT = 128;

    /**
     * Ç and Ñ are written as Unicode escapes.
     */
    private static final String[] languageNames = {"ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL"};

    // Text UI
    private static String[] messages;
    /**
     * One slot per word category (0 to 5). At most one list is meant to stay loaded, because
     * loadLanguage frees the previous slot.
     */
    private static String[][] wordLists = new String[6][];

    // Fonts
    public static BitmapFont textFont;
    public static BitmapFont titleFont;

    private static SpriteSheet backgroundTiles;
    private boolean suspended;
    private int frameCounter;
    private long elapsedTime;
    private long lastTick;

    // Timers
    public long currentTime;
    private GameMIDlet midlet;
    /**
     * state and screenState are static, so every instance of this canvas shares them.
     */
    public static byte state = 0;
    public static byte screenState;
    public long animationStart;

    // Draw flags
    private boolean centered;
    private boolean lostRound;
    private boolean hasHeader;
    private boolean hasFooter;
    private boolean hasInstructions;

    // Assets fonts/sprites
    private static SpriteSheet backgroundSprite;
    private static SpriteSheet bodyFont;
    private static SpriteSheet armSprite;
    private static SpriteSheet buttonFont;
    private static SpriteSheet headSprite;
    private static Image background;
    private static int nameX;
    private static int nameY;

    // ===== Score badge =====
    private int blackBoxHeight;
    private int blackBoxWidth;
    private int blackBoxX;
    private int blackBoxY;
    private int headerBoxY;
    private int headerBoxX;
    private int headerBoxWidth;
    private int headerBoxHeight;

    // ===== UI grid =====
    private int[][] cellPositions;
    private static boolean canInput = false;
    private static boolean isInitialized = false;

    // ===== Word selection =====
    private int wordIndex = -1;
    /**
     * Set from wordIndex when the field is initialised, so it starts at -1.
     */
    private int prevLangIndex = wordIndex;
    private int currentWordIndex = -1;
    public byte gameMode = 0;
    private char[] alphabet;
    private int attemptCount;
    private int guessCount = 0;
    private byte lastPressedKey = 0;
    private boolean roundFinished = false;
    private long timeRemaining;
    private static int gameLevel;

    // ===== Dirty flags =====
    private boolean ready;
    private boolean dirtyArms;
    private boolean dirtyLegs;
    private boolean dirtyLetters;
    private boolean dirtyRope;
    private boolean dirtyScore;
    private boolean drawBottomBar;
    private boolean drawTopBar;
    public boolean redrawNeeded;
    private boolean dirtyHint;
    private boolean showFrame;
    private boolean clearScreen;
    private boolean dirtyWord;
    private boolean dirtyTitle;
    private boolean showCharacter;
    private boolean animating;
    private boolean dirtyBanner;
    private boolean assetsLoaded;

    // ===== X/placement =====
    private int armX;
    private int armY;
    private int gallowsWidth;
    private int girlHeight;
    private int headX;
    private int colSpan;
    public int bannerHeight;
    public int topY;
    private int bodyX;
    private int bodyY;
    private int figureFrameY;
    private int centerX2;
    private int armY2;
    private int gridOffset = 0;

    // ===== Special =====
    private static boolean bonusRound;
    public boolean compactLayout;
    public long stateStartTime;

    // ===== Drawing primitives =====

    private void drawInputBox(Graphics g, boolean leftEdge, boolean rightEdge, boolean topEdge, boolean bottomEdge, int x, int y, boolean isDisabled) {
        clipScreen(g);
        SpriteSheet sheet = buttonFont;
        sheet.drawFrame(g, isDisabled ? 7 : 5, x, y, (byte) 0);

        if (leftEdge) {
            g.setColor(0xFFFF99);
            g.drawLine(x + 0, y + 0, x + 0, y + 11);
        }
        if (rightEdge) {
            g.setColor(0xFFCC00);
            g.drawLine(x + 8, y + 0, x + 8, y + 11);
        }
        if (topEdge) {
            g.setColor(0xFFFF99);
            g.drawLine(x + 0, y + 0, x + 8, y + 0);
        }
        if (bottomEdge) {
            g.setColor(0xFFCC00);
            g.drawLine(x + 0, y + 11, x + 8, y + 11);
        }
    }

    /**
     * Draws the requested edges, then plays animation 0 over a full enabled box, or animation 1
     * alone when disabled. The time is measured from animationStart, and the animation's return
     * value is passed back.
     */
    private int drawAnimatedBox(Graphics g, boolean leftEdge, boolean rightEdge, boolean topEdge, boolean bottomEdge,
            int x, int y, boolean isDisabled) {
        clipScreen(g);
        if (leftEdge) {
            g.setColor(0xFFFF99);
            g.drawLine(x + 0, y + 0, x + 0, y + 11);
        }
        if (rightEdge) {
            g.setColor(0xFFCC00);
            g.drawLine(x + 8, y + 0, x + 8, y + 11);
        }
        if (topEdge) {
            g.setColor(0xFFFF99);
            g.drawLine(x + 0, y + 0, x + 8, y + 0);
        }
        if (bottomEdge) {
            g.setColor(0xFFCC00);
            g.drawLine(x + 0, y + 11, x + 8, y + 11);
        }
        long elapsed = this.currentTime - this.animationStart;
        if (!isDisabled) {
            this.drawInputBox(g, true, true, true, true, x, y, false);
            return buttonFont.drawAnimation(g, 0, elapsed, x, y, (byte) 0, false);
        } else {
            return buttonFont.drawAnimation(g, 1, elapsed, x, y, (byte) 0, false);
        }
    }

    // Convert ms to HH:MM:SS
    private static String formatTime(long ms) {
        if (ms < 0) return "--:--:--";
        int totalSeconds = (int) ms / 1000;
        int minutes = (totalSeconds / 60) % 60;
        int hours = (totalSeconds / 3600);
        int seconds = totalSeconds % 60;
        String hh = hours > 9 ? Integer.toString(hours) : ("0" + Integer.toString(hours));
        String mm = minutes > 9 ? Integer.toString(minutes) : ("0" + Integer.toString(minutes));
        String ss = seconds > 9 ? Integer.toString(seconds) : ("0" + Integer.toString(seconds));
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * Applies the draw and dirty flags for the current screenState. redrawNeeded, animating,
     * compactLayout, canInput and isInitialized are reset first for every state, so a state that
     * sets nothing still gets those values.
     */
    private void setupState() {
        this.redrawNeeded = true;
        this.animating = false;
        this.compactLayout = false;
        canInput = true;
        isInitialized = true;
        switch (screenState) {
            case 20: {
                this.centered = false;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                bonusRound = false;
                return;
            }
            case 21: {
                this.centered = false;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                bonusRound = false;
                this.bodyX = -gameLevel;
                return;
            }
            case 22: {
                this.centered = false;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                bonusRound = false;
                this.bodyY = -this.centerX2;
                return;
            }
            case 23: {
                this.centered = true;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                this.showCharacter = true;
                bonusRound = false;
                this.bodyY = 0;
                return;
            }
            case 24: {
                this.centered = true;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                this.showCharacter = true;
                bonusRound = false;
                this.compactLayout = true;
                // Records when this state began.
                this.stateStartTime = this.currentTime;
                this.bodyY = 0;
                return;
            }
            case 25: {
                this.centered = false;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                bonusRound = false;
                this.bodyY = 0;
                return;
            }
            case 26: {
                this.centered = false;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                bonusRound = false;
                return;
            }
            case 27: {
                this.centered = false;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = true;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = true;
                bonusRound = true;
                // Shifts the letter column 15 pixels to the left; state 29 sets it back to 0.
                this.gridOffset = -15;
                this.armX = 128;
                return;
            }
            // Unlike 27, this state leaves bonusRound, dirtyTitle and drawBottomBar as they were.
            case 28: {
                this.centered = false;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = true;
                this.dirtyScore = true;
                this.dirtyHint = true;
                this.clearScreen = false;
                this.showFrame = false;
                this.dirtyWord = true;
                return;
            }
            case 29: {
                this.centered = true;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = true;
                this.dirtyScore = true;
                this.dirtyHint = true;
                this.clearScreen = false;
                this.showFrame = false;
                this.dirtyWord = true;
                this.armX = 128 - gallowsWidth;
                this.gridOffset = 0;
                return;
            }
            case 31: {
                this.centered = true;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLetters = true;
                this.animating = false;
                break;
            }
            case 32:
            case 33:
            case 34:
            case 35: {
                this.centered = true;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLetters = true;
                switch (screenState) {
                    case 33: {
                        this.bodyY = -this.centerX2;
                        break;
                    }
                    case 34:
                    case 35: {
                        this.bodyY = 0;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 36: {
                this.centered = true;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLetters = true;
                break;
            }
            case 37:
            case 38:
            case 39: {
                this.centered = true;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = true;
                // The score is marked dirty only in gameMode 1.
                this.dirtyScore = this.gameMode == 1;
                this.dirtyHint = false;
                this.clearScreen = false;
                this.showFrame = false;
                this.dirtyWord = true;
                this.armX = 128 - gallowsWidth;
                // Input stays disabled in states 37 and 38 only.
                if (screenState == 37 || screenState == 38) {
                    canInput = false;
                }
                this.dirtyBanner = false;
                if (screenState == 39) {
                    this.bodyY = -this.centerX2;
                }
                break;
            }
            case 40: {
                this.bodyY = 0;
                break;
            }
            case 41: {
                this.ready = true;
                this.bodyY = 0;
                break;
            }
            case 43: {
                this.dirtyLegs = true;
                break;
            }
            case 46: {
                this.centered = false;
                this.hasHeader = false;
                this.lostRound = false;
                this.drawTopBar = true;
                this.dirtyLegs = true;
                this.ready = true;
                this.dirtyArms = true;
                this.dirtyRope = true;
                this.dirtyLetters = true;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = true;
                bonusRound = true;
                this.armX = 128;
                return;
            }
            default:
                return;
        }
        // Only the states that leave the switch with break (31 to 41 and 43) reach this line;
        // every state that returns, including unknown ones, keeps isInitialized true.
        isInitialized = false;
    }

    // ===== Assets =====
    private void loadAssets() {
        if (this.assetsLoaded) {
            return;
        }
        backgroundSprite = new SpriteSheet(AssetManager.getInstance().loadResource("gamebackground.ajo"));
        background = AssetManager.getInstance().loadImage("gamebackground.png");
        // This is how far the background image extends past the 128-pixel screen. For example, a
        // 200-pixel-wide image gives 72, and state 21 starts bodyX at minus this value.
        gameLevel = background.getWidth() - 128;
        flushScreen();

        headSprite = new SpriteSheet(AssetManager.getInstance().loadResource("stickman.ajo"));
        this.headX = 27;
        // Depends on topY at the moment assets are loaded; later changes to topY do not update it.
        this.colSpan = this.topY + 30;
        flushScreen();

        bodyFont = new SpriteSheet(AssetManager.getInstance().loadResource("mancharacter.ajo"));
        this.centerX2 = bodyFont.getFrameWidth(0);
        this.armY2 = bodyFont.getFrameHeight(0);
        // The character starts one frame width to the left of zero. States 22, 33 and 39 reset
        // bodyY to this same offset.
        this.bodyY = -this.centerX2;
        // Puts the bottom of frame 0 on the bottom screen row.
        this.figureFrameY = 128 - this.armY2;
        flushScreen();

        final int[] frame = {0};
        // buttonFont is static and only loaded when null, so it outlives this canvas. The other
        // sprites are reloaded by each new instance, because assetsLoaded belongs to the instance.
        if (buttonFont == null) {
            buttonFont = new SpriteSheet(AssetManager.getInstance().loadResource("letterboxes.aej"), frame, false, 90);
        }
        flushScreen();

        armSprite = new SpriteSheet(AssetManager.getInstance().loadResource("girlcharacter.ajo"));
        this.gallowsWidth = armSprite.getFrameWidth(0);
        this.girlHeight = armSprite.getFrameHeight(0);
        // At x = 128 the sprite starts just past the right edge. States 29 and 37 to 39 use 128 -
        // gallowsWidth to bring it fully onto the screen.
        this.armX = 128;
        this.armY = 128 - this.girlHeight - 0;
        // Computed once, while armX is 128, so later changes to armX in setupState do not move the
        // name text.
        nameX = this.armX - this.gallowsWidth + 12;
        nameY = 104;
        flushScreen();

        this.assetsLoaded = true;
    }

    // ===== Language/word files =====
    // Loads the word list of the current category, freeing the previously loaded one.
    private void loadLanguage() {
        // Loads only on a cache miss. wordIndex must already be 0 to 5, because the initial -1
        // would index outside the array.
        if (wordLists[this.wordIndex] == null) {
            // -1 means no earlier list to free; this method reads prevLangIndex but does not
            // update it.
            if (this.prevLangIndex != -1) {
                wordLists[this.prevLangIndex] = null;
            }
            // The file number is one-based. For example, wordIndex 2 reads "langCat3" followed by
            // the suffix for the current language, then ".dat".
            wordLists[this.wordIndex] = loadTextLines("langCat" + (this.wordIndex + 1)
                    + GameMIDlet.languageSuffixes[GameMIDlet.languageIndex] + ".dat");
            this.markHints();
        }
    }

    /**
     * The word for wordIndex and currentWordIndex must already be loaded. idx must be within both
     * that word and cellPositions.
     */
    private void drawWordLetter(Graphics g, int idx) {
        clipScreen(g);
        textFont.drawText(g, String.valueOf(wordLists[this.wordIndex][this.currentWordIndex].charAt(idx)),
                this.cellPositions[idx][0] + 1, this.cellPositions[idx][1] + 1, 7, 10, 3);
    }

    /**
     * Draws the side character at armX and armY, then the label inside a 7x11 area placed at
     * nameX+1, nameY+1.
     */
    private void drawLabel(Graphics g, String str) {
        clipScreen(g);
        armSprite.drawFrame(g, 0, this.armX, this.armY, (byte) 0);
        textFont.drawText(g, str, nameX + 1, nameY + 1, 7, 11, 3);
    }

    // ===== Background tiles =====
    private void drawTopTiles(Graphics g) {
        clipScreen(g);
        int tileW = backgroundTiles.getFrameWidth(1);
        int x = 0;
        while (x < CANVAS_WIDTH) {
            backgroundTiles.drawFrame(g, 1, x, 0, (byte) 0);
            x += tileW;
        }
    }

    private void drawAnimatedTopTiles(Graphics g) {
        clipScreen(g);
        long elapsed = this.currentTime - this.animationStart;
        int tileW = backgroundTiles.getFrameWidth(1);
        int x = 0;
        while (x < CANVAS_WIDTH) {
            // The animated layer is drawn first, so the static frame 1 is painted over it on every
            // tile.
            backgroundTiles.drawAnimation(g, 0, elapsed, x, 0, (byte) 0);
            backgroundTiles.drawFrame(g, 1, x, 0, (byte) 0);
            x += tileW;
        }
    }

    // ===== Letter grid =====
    private void drawHiddenLetter(Graphics g, int letterIndex) {
        int x = 2 + this.gridOffset;
        int y = 40 + letterIndex * 13;
        this.drawInputBox(g, true, true, true, true, x + 0, y + 0, true);
        // The character 'a' (code 97) leaves the box empty, as does a null alphabet.
        if (this.alphabet != null && this.alphabet[letterIndex] != 97) {
            clipScreen(g);
            textFont.drawText(g, String.valueOf(this.alphabet[letterIndex]), x + 1, y + 1, 7, 10, 3);
        }
    }

    public final void drawBottomTiles(Graphics g) {
        clipScreen(g);
        // State 11 fills the banner with a plain colour instead of tiles.
        if (screenState == 11) {
            g.setColor(0x990000);
            g.fillRect(0, CANVAS_HEIGHT - this.bannerHeight, CANVAS_WIDTH, this.bannerHeight);
            return;
        }
        int tileW = backgroundTiles.getFrameWidth(3);
        int x = 0;
        while (x < CANVAS_WIDTH) {
            backgroundTiles.drawFrame(g, 3, x, CANVAS_HEIGHT - this.bannerHeight, (byte) 0);
            x += tileW;
        }
    }

    /**
     * Draws a 3x3 grid inside a 54x45 rectangle. Each cell is 18 by 15 pixels, so the inner lines
     * fall at left+18, left+36, top+15 and top+30.
     */
    private void drawGridLines(Graphics g, int offsetX) {
        int left = offsetX + 19 + 1;
        int top = this.topY + 24 + 1;

        // The clip covers the area between the top bar and the bottom banner, so the grid never
        // paints over either.
        g.setClip(0, this.topY, CANVAS_WIDTH, CANVAS_HEIGHT - this.topY - this.bannerHeight);
        g.setColor(0x333333);
        g.drawRect(left, top, 54, 45);

        for (int i = 1; i <= 2; i++) {
            g.drawLine(left, top + i * (45 / 3), left + 54, top + i * (45 / 3));
            g.drawLine(left + i * (54 / 3), top, left + i * (54 / 3), top + 45);
        }
    }

    /**
     * Draws the play-area border as two black lines with a yellow line between them, at both the
     * top and the bottom. Most states also draw a letter column on the left, shaded in a
     * checkerboard when dirtyLetters is set.
     */
    private void drawFrame(Graphics g) {
        switch (screenState) {
            case 27: {
                // Checkerboard shading of the letter column
                if (this.dirtyLetters) {
                    g.setColor(0);
                    int toggle = 0;
                    int bgH = CANVAS_HEIGHT - this.bannerHeight;
                    // bgH is rounded up to even here as well, but this loop ends at bgH itself
                    // rather than after bgH rows.
                    if (bgH % 2 != 0) {
                        bgH++;
                    }
                    // The bound shifts with gridOffset as well as the drawing position. While
                    // gridOffset is -15, as state 27 sets it, the bound is -2 and no column is
                    // shaded.
                    for (int x = 0; x < 13 + this.gridOffset; x++) {
                        toggle = (toggle == 0) ? 1 : 0;
                        for (int y = this.topY + 3; y < bgH; y++) {
                            if (toggle != 0) {
                                g.drawLine(x + this.gridOffset, y, x + this.gridOffset, y);
                            }
                            toggle = (toggle == 0) ? 1 : 0;
                        }
                    }
                }

                g.setClip(0, this.topY, CANVAS_WIDTH, CANVAS_HEIGHT - this.topY - this.bannerHeight);
                g.setColor(0);
                g.drawLine(0, this.topY, CANVAS_WIDTH, this.topY);
                g.drawLine(0, this.topY + 2, CANVAS_WIDTH, this.topY + 2);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 1, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 1);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 3, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 3);
                // The vertical divider (x = 13 to 15) moves with gridOffset in this state only;
                // the default case keeps it at x = 13.
                g.drawLine(13 + this.gridOffset, this.topY + 2, 13 + this.gridOffset, CANVAS_HEIGHT - this.bannerHeight - 2);
                g.drawLine(15 + this.gridOffset, this.topY + 2, 15 + this.gridOffset, CANVAS_HEIGHT - this.bannerHeight - 2);

                g.setColor(0xFFFF00);
                g.drawLine(0, this.topY + 1, CANVAS_WIDTH, this.topY + 1);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 2, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 2);
                g.drawLine(14 + this.gridOffset, this.topY + 2, 14 + this.gridOffset, CANVAS_HEIGHT - this.bannerHeight - 2);
                break;
            }
            // These states draw only the horizontal border bands, with no letter column or
            // divider.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26: {
                g.setClip(0, this.topY, CANVAS_WIDTH, CANVAS_HEIGHT - this.topY - this.bannerHeight);
                g.setColor(0);
                g.drawLine(0, this.topY, CANVAS_WIDTH, this.topY);
                g.drawLine(0, this.topY + 2, CANVAS_WIDTH, this.topY + 2);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 1, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 1);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 3, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 3);
                g.setColor(0xFFFF00);
                g.drawLine(0, this.topY + 1, CANVAS_WIDTH, this.topY + 1);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 2, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 2);
                break;
            }
            default: {
                // Checkerboard shading of the letter column
                if (this.dirtyLetters) {
                    g.setColor(0);
                    int toggle = 0;
                    int bgH = CANVAS_HEIGHT - this.bannerHeight - this.topY - 6;
                    // Rounding up to even gives each column an even number of pixels, so the
                    // toggle ends a column where it started. The flip per column then offsets the
                    // next column by one pixel, which keeps the pattern a checkerboard rather than
                    // stripes.
                    if (bgH % 2 != 0) {
                        bgH++;
                    }
                    for (int x2 = 0; x2 < 13; x2++) {
                        toggle = (toggle == 0) ? 1 : 0;
                        for (int y2 = this.topY + 3; y2 < this.topY + 3 + bgH; y2++) {
                            if (toggle != 0 && bgH < CANVAS_HEIGHT - this.bannerHeight) {
                                g.drawLine(x2 + this.gridOffset, y2, x2 + this.gridOffset, y2);
                            }
                            toggle = (toggle == 0) ? 1 : 0;
                        }
                    }
                }

                g.setClip(0, this.topY, CANVAS_WIDTH, CANVAS_HEIGHT - this.topY - this.bannerHeight);
                g.setColor(0);
                g.drawLine(0, this.topY, CANVAS_WIDTH, this.topY);
                g.drawLine(0, this.topY + 2, CANVAS_WIDTH, this.topY + 2);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 1, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 1);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 3, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 3);
                g.drawLine(13, this.topY + 2, 13, CANVAS_HEIGHT - this.bannerHeight - 2);
                g.drawLine(15, this.topY + 2, 15, CANVAS_HEIGHT - this.bannerHeight - 2);

                g.setColor(0xFFFF00);
                g.drawLine(0, this.topY + 1, CANVAS_WIDTH, this.topY + 1);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 2, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 2);
                g.drawLine(14, this.topY + 2, 14, CANVAS_HEIGHT - this.bannerHeight - 2);
                break;
            }
        }
    }

    // Score panel
    private void drawScorePanel(Graphics g) {
        g.setColor(0xCC0000);
        g.fillRect(headerBoxX, headerBoxY, headerBoxWidth, headerBoxHeight);

        g.setColor(0);
        g.fillRect(blackBoxX, blackBoxY, blackBoxWidth, blackBoxHeight);

        g.setColor(0xFFFF);
        g.drawLine(headerBoxX - 3, headerBoxY - 3, headerBoxX + headerBoxWidth + 2, headerBoxY - 3);
        g.drawLine(headerBoxX - 1, headerBoxY - 1, headerBoxX + headerBoxWidth, headerBoxY - 1);
        g.drawLine(headerBoxX - 1, headerBoxY + headerBoxHeight, headerBoxX + headerBoxWidth, headerBoxY + headerBoxHeight);
        g.drawLine(headerBoxX - 3, headerBoxY - 3, headerBoxX - 3, headerBoxY + headerBoxHeight + 1);
        g.drawLine(headerBoxX - 1, headerBoxY - 1, headerBoxX - 1, headerBoxY + headerBoxHeight - 1);
        g.drawLine(headerBoxX + headerBoxWidth + 2, headerBoxY - 3, headerBoxX + headerBoxWidth + 2, headerBoxY + headerBoxHeight + 1);
        g.drawLine(headerBoxX + headerBoxWidth, headerBoxY - 1, headerBoxX + headerBoxWidth, headerBoxY + headerBoxHeight - 1);

        g.drawLine(blackBoxX - 3, blackBoxY - 3, blackBoxX + blackBoxWidth + 2, blackBoxY - 3);
        g.drawLine(blackBoxX - 1, blackBoxY - 1, blackBoxX + blackBoxWidth, blackBoxY - 1);
        g.drawLine(blackBoxX, blackBoxY + blackBoxHeight, blackBoxX + blackBoxWidth, blackBoxY + blackBoxHeight);
        g.drawLine(blackBoxX - 3, blackBoxY - 3, blackBoxX - 3, blackBoxY + blackBoxHeight + 1);
        g.drawLine(blackBoxX - 1, blackBoxY - 1, blackBoxX - 1, blackBoxY + blackBoxHeight);
        g.drawLine(blackBoxX + blackBoxWidth + 2, blackBoxY - 3, blackBoxX + blackBoxWidth + 2, blackBoxY + blackBoxHeight + 1);
        g.drawLine(blackBoxX + blackBoxWidth, blackBoxY - 1, blackBoxX + blackBoxWidth, blackBoxY + blackBoxHeight - 1);

        g.setColor(0);
        g.drawLine(headerBoxX - 2, headerBoxY - 2, headerBoxX + headerBoxWidth + 1, headerBoxY - 2);
        g.drawLine(headerBoxX - 2, headerBoxY + headerBoxHeight + 1, headerBoxX + headerBoxWidth + 1, headerBoxY + headerBoxHeight + 1);
        g.drawLine(headerBoxX - 2, headerBoxY - 2, headerBoxX - 2, headerBoxY + headerBoxHeight);
        g.drawLine(headerBoxX + headerBoxWidth + 1, headerBoxY - 2, headerBoxX + headerBoxWidth + 1, headerBoxY + headerBoxHeight);
        g.drawLine(blackBoxX - 2, blackBoxY - 2, blackBoxX + blackBoxWidth + 1, blackBoxY - 2);
        g.drawLine(blackBoxX - 1, blackBoxY + blackBoxHeight + 1, blackBoxX + blackBoxWidth, blackBoxY + blackBoxHeight + 1);
        g.drawLine(blackBoxX - 2, blackBoxY - 2, blackBoxX - 2, blackBoxY + blackBoxHeight + 1);
        g.drawLine(blackBoxX + blackBoxWidth + 1, blackBoxY - 2, blackBoxX + blackBoxWidth + 1, blackBoxY + blackBoxHeight + 1);

        clipScreen(g);
        // messages must hold at least 31 entries, because this panel reads indices 26 to 30.
        titleFont.drawText(g, messages[26], headerBoxX, headerBoxY, headerBoxWidth, headerBoxHeight, 3);

        // Each label and its value share one text area, 4 pixels in from both sides; only the
        // final argument differs between them.
        textFont.drawText(g, messages[27], blackBoxX + 4, 56, blackBoxWidth - 8, textFont.charHeight + textFont.lineSpacing, 6);
        textFont.drawText(g, String.valueOf(this.guessCount), blackBoxX + 4, 56, blackBoxWidth - 8, textFont.charHeight + textFont.lineSpacing, 10);

        textFont.drawText(g, messages[28], blackBoxX + 4, 68, blackBoxWidth - 8, textFont.charHeight + textFont.lineSpacing, 6);
        textFont.drawText(g, formatTime(this.timeRemaining), blackBoxX + 4, 68, blackBoxWidth - 8, textFont.charHeight + textFont.lineSpacing, 10);

        textFont.drawText(g, messages[29], blackBoxX + 4, 82, blackBoxWidth - 8, textFont.charHeight + textFont.lineSpacing, 6);
        textFont.drawText(g, String.valueOf(lastPressedKey), blackBoxX + 4, 82, blackBoxWidth - 8, textFont.charHeight + textFont.lineSpacing, 10);

        // Separator line between the first three rows and the attempts row.
        g.setColor(0xFFD661);
        g.drawLine(blackBoxX + 4, 96, blackBoxX + blackBoxWidth - 1 - 4, 96);
        textFont.drawText(g, messages[30], blackBoxX + 4, 99, blackBoxWidth - 8, textFont.charHeight + textFont.lineSpacing, 6);
        textFont.drawText(g, String.valueOf(this.attemptCount), blackBoxX + 4, 99, blackBoxWidth - 8, textFont.charHeight + textFont.lineSpacing, 10);
    }

}

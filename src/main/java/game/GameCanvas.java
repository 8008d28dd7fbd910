package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import game.playw.hangman2.GameMIDlet;

public final class GameCanvas extends Canvas {

    // UI layout and state
    private static final String[] languageLabels = {
            "LANGUAGE", "LANGUE", "SPRACHE", "LINGUA", "IDIOMA"
    };
    private static final String[] languageNames = {
            "ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL"
    };
    private static String[] messages;
    private static String[] wordList;
    private static String[][] wordLists = new String[6][];
    // Fonts and sprites
    public static BitmapFont textFont;
    public static BitmapFont titleFont;
    private static SpriteSheet bodySprite;
    private static SpriteSheet backgroundTiles;
    private int centerX;
    private static Image backgroundImage2;
    private static int guessedTrack;
    private int centerY;
    private int penaltyPoints;
    private int labelY;
    private int bannerY;
    public int creditX;
    public int menuX;
    public int bannerHeight;
    public int topY;
    private boolean loaded;
    private int bonusPoints;
    private int dragX;
    public static byte state = 0;
    public static byte screenState;
    private static int guessedLetterTrack;
    private static int deleteAnim;
    private static int gameOverTrack;
    private static int backAnim;

    private void moveUp() {
        // Ignores key repeats that come less than 300 ms after the last accepted move.
        if (currentTime - bestTime < 300) {
            return;
        }
        bestTime = currentTime;

        selectedIndex--;
        // Index 0 holds the header label, so the selection stops at 1.
        if (selectedIndex <= 0) {
            selectedIndex = 1;
        }

        // Scrolls the visible window up once the selection reaches its top row.
        if (selectedIndex <= cursorIndex) {
            cursorIndex--;
        }

        if (cursorIndex < 1) {
            cursorIndex = 1;
        }

        pendingCommand = menuItems[selectedIndex];

        if (listMode == 0) {
            fillLanguageMenu();
        }

        needsRepaint = true;
        redrawNeeded = true;
    }

    private void moveDown() {
        if (currentTime - bestTime < 300) {
            return;
        }
        bestTime = currentTime;

        selectedIndex++;
        // Clamps to the count of non-empty entries, so empty trailing slots are never selected.
        if (selectedIndex > countItems()) {
            selectedIndex = countItems();
        }

        // Scrolls the window down once the selection reaches its last visible row (cursorY rows).
        if (selectedIndex >= cursorIndex + cursorY - 1) {
            cursorIndex++;
        }

        // If the window would run past the array or onto an empty slot, pin it so the last item
        // sits on the bottom row, e.g. 5 items with cursorY 3 give cursorIndex 3.
        if (cursorIndex + cursorY >= menuItems.length || menuItems[cursorIndex + cursorY].equals("")) {
            cursorIndex = countItems() - cursorY + 1;
        }

        pendingCommand = menuItems[selectedIndex];

        if (listMode == 0) {
            fillLanguageMenu();
        }

        needsRepaint = true;
        redrawNeeded = true;
    }

    // Number of non-empty menu entries
    private int countItems() {
        int count = 0;
        for (int i = 0; i < menuItems.length; i++) {
            if (!menuItems[i].equals("")) {
                count++;
            }
        }
        // When the about entry is shown, it is left out of the navigable count.
        if (aboutShown) {
            count--;
        }
        return count;
    }

    // Lists the languages and titles the menu in the currently selected one
    private void fillLanguageMenu() {
        for (int i = 0; i < languageNames.length; i++) {
            // This compares references, not text, so it matches only when pendingCommand came from
            // menuItems, whose entries are the languageNames strings themselves.
            if (pendingCommand == languageNames[i]) {
                // Slot 0 is the header, shown in the language currently highlighted; slots 1 to 5
                // list the languages.
                menuItems[0] = languageLabels[i];
            }
            menuItems[i + 1] = languageNames[i];
        }
    }

    private static int errorTrack;
    private static int enterAnim;
    public long gameStart;
    public long bestTime;
    private long currentTime2;
    private long startTime2;
    private long elapsedTime;
    private boolean ready;
    private byte listMode = -1;
    private String[] menuItems = new String[21];
    private int cursorY;
    private String pendingCommand;
    private int selectedIndex = 0;
    private int cursorIndex = 1;
    private boolean allowOk;
    private boolean centered;
    private boolean hasHeader;
    private boolean aboutShown;
    public boolean needsRepaint;
    private boolean allLettersRevealed;
    private String guessedText = "";
    public byte gameMode = 0;
    private char[] alphabet;
    private int maxTries = 6;
    private boolean gameOverFlag = false;
    private int wrongCount = 0;
    private boolean confirmed = false;
    private int bodyStep;
    private int cursorMax;
    private boolean editing = false;
    private long timeLimit = 300000L;
    private long timeRemaining;
    private boolean dirtyHead;
    public long currentTime;
    public boolean redrawNeeded;
    private int scoreX;
    private int bannerTextY;
    private int scoreY;
    public static boolean confirmed2;
    private static String[] highlightText;

    private static void loadLanguage(int languageIndex) {
        // Set this before loading, because every file name below is built from the language index.
        GameMIDlet.languageIndex = languageIndex;
        GameMIDlet.loadStrings();
        messages = loadTextLines(new StringBuffer().append("lang").append(GameMIDlet.languageCodes[GameMIDlet.languageIndex]).append(".dat").toString());
        wordList = loadTextLines(new StringBuffer().append("categories").append(GameMIDlet.languageCodes[GameMIDlet.languageIndex]).append(".dat").toString());
        // The highlight text is loaded only when either highlight option is enabled.
        if (GameMIDlet.highlightEnabled || GameMIDlet.highlightAlt) {
            highlightText = loadTextLines(new StringBuffer().append("highlang").append(GameMIDlet.languageCodes[GameMIDlet.languageIndex]).append(".dat").toString());
        }
    }

    private void loadResources() {
        // Repeated calls load the fonts and sprites only once.
        if (loaded) {
            return;
        }

        AssetManager assetManager = AssetManager.getInstance();

        /*
         * Load Fonts
         */
        int frameLimit = 0;

        titleFont = BitmapFont.load(assetManager.openFile("smallfont.nfont"));

        textFont = BitmapFont.load(assetManager.openFile("standardfont.nfont"));

        loadImages();

        /*
         * Load Banners
         */
        backgroundTiles = new SpriteSheet(assetManager.openFile("banners.aej"), new int[]{frameLimit}, false, 580);

        topY = backgroundTiles.clipHeight(1);
        bannerHeight = backgroundTiles.clipHeight(3);

        loadImages();

        /*
         * Load Ticks
         */
        bodySprite = new SpriteSheet(assetManager.openFile("ticks.ajo"));

        /*
         * Layout coordinates
         */
        centerY = 120;
        centerX = 120;
        // Places content half a banner above the bottom edge of 128, e.g. bannerHeight 20 gives
        // 118.
        penaltyPoints = 128 - bannerHeight + (bannerHeight >> 1);
        bonusPoints = penaltyPoints;
        bannerY = penaltyPoints;
        labelY = penaltyPoints;

        creditX = 120 - titleFont.charWidth('C');
        // Centers frame 4 horizontally in a width of 128.
        menuX = (128 - bodySprite.frameWidth(4)) >> 1;
        scoreX = 23 + bodySprite.clipWidth(5) + 6;
        bannerTextY = topY + 3;
        // Vertically centers a text line inside the height of frame 5.
        scoreY = bannerTextY + ((bodySprite.frameHeight(5) - textFont.lineHeight) >> 1);

        loadImages();

        loaded = true;
    }

    // Time since the previous call, capped at 180 ms
    private long elapsedMillis() {
        long currentTime2 = System.currentTimeMillis();
        long elapsed = currentTime2 - startTime2;
        startTime2 = currentTime2;
        // Caps the step so that a long pause, or the first call when startTime2 is 0, cannot make
        // animations jump.
        if (elapsed < 180) {
            return elapsed;
        } else {
            return 180;
        }
    }

    public final void setScreen(byte newScreenState, long startTime) {
        // Entering the same screen again still forces a repaint.
        if (screenState == newScreenState) {
            needsRepaint = true;
        }
        screenState = newScreenState;
        gameStart = startTime;

        // Screens above 2 release the menu background; screen 2 reloads it only if it was
        // released.
        if (screenState > 2) {
            backgroundImage2 = null;
        } else if (screenState == 2 && backgroundImage2 == null) {
            loadMenuBackground();
        }

        if (state == 4) {
            setupState();
        } else if (state == 2 || state == 5) {
            updateMenu();
        }

        switch (screenState) {
            case 20:
                if (confirmed2) {
                    playTrack(enterAnim);
                }
                break;
            case 28:
                if (confirmed2) {
                    playTrack(deleteAnim);
                }
                break;
            case 29:
                guessedText = "";
                break;
            case 31:
                if (confirmed2) {
                    playTrack(guessedLetterTrack);
                }
                break;
            case 32:
            case 33:
                if (confirmed2) {
                    playTrack(errorTrack);
                }
                break;
            case 36:
                if (confirmed2) {
                    playTrack(backAnim);
                }
                break;
            case 37:
            case 38:
                gameOverFlag = false;
                if (confirmed2) {
                    playTrack(gameOverTrack);
                }
                break;
            case 39:
                confirmed = false;
                if (confirmed2) {
                    playTrack(guessedTrack);
                }
                break;
            case 42:
                bodyStep = 0;
                cursorMax = maxTries - 1;
                editing = false;
                break;
            case 43:
                if (confirmed2) {
                    playTrack(deleteAnim);
                }

                alphabet = null;
                // Gives a fresh six-slot buffer with every slot starting at 'a'.
                alphabet = new char[6];
                for (int i = 0; i < alphabet.length; i++) {
                    alphabet[i] = 'a';
                }

                bodyStep = 0;
                editing = false;
                chooseWord();
                break;
            case 46:
                if (gameMode == 2 && gameOverFlag) {
                    dragX = 2;
                    // Grants up to 2 extra tries, but never so many that the remaining tries
                    // exceed 6. For example, maxTries 6 with wrongCount 1 leaves 5, so dragX drops
                    // to 1 and maxTries stays 6.
                    while ((maxTries - wrongCount) + dragX > 6) {
                        dragX--;
                    }

                    maxTries = (maxTries - wrongCount) + dragX;
                    gameOverFlag = false;
                }

                if (allLettersRevealed) {
                    chooseWord();
                }
                break;

        }
    }

    public final void setPhase(byte newState, long startTime) {
        state = newState;
        bestTime = startTime;

        if (state == 4) {
            guessedText = "";
            loadAssets();
            setupState();

            if (gameMode == 1) {
                // Timed mode restarts the countdown at timeLimit, which is 300000 ms unless
                // changed.
                timeRemaining = (int) timeLimit;
            }
        } else if (state == 2 || state == 5) {
            loadLogo();
            updateMenu();
        }
    }
}

package app.hangman;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import z.playw.hangman2.GameMIDlet;

public final class HangmanCanvas extends Canvas {
    /**
     * Six categories. wordLists, hintFlags, categoryFinished and categoryLocked are also sized 6,
     * so all of them must change together if a category is added or removed.
     */
    private static final String[] categoryFileNames = {"hangman2cat1", "hangman2cat2", "hangman2cat3", "hangman2cat4", "hangman2cat5", "hangman2cat6"};
    /**
     * This array is parallel to languageNames, so index i names the same language in both. Keep
     * the two five-entry arrays in the same order.
     */
    private static final String[] languageLabels = {"LANGUAGE", "LANGUE", "SPRACHE", "LINGUA", "IDIOMA"};
    private static final String[] languageNames = {"ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL"};
    private static String[] messages;
    private static String[] wordList;
    /**
     * Only the outer array exists here. Each of the six rows stays null until it is assigned, so a
     * row must be checked or filled before it is indexed. Being static, the lists are shared by
     * every canvas instance.
     */
    private static String[][] wordLists = new String[6][];
    public static BitmapFont textFont;
    public static BitmapFont titleFont;
    private static SpriteSheet bodySprite;
    private static SpriteSheet backgroundTiles;
    public static SpriteSheet defaultFont;
    private static Image backgroundImage2;
    private boolean loaded;
    private boolean logoLoaded;
    private boolean ready;
    private int cursor;
    private boolean linkPending;
    private long startTime;
    private long startTime2;
    private long elapsedTime;
    private long activeTime;
    private long currentTime2;
    public long currentTime;
    private GameMIDlet midlet;
    public static byte state = 0;
    public static byte screenState;
    public long bestTime;
    public long gameStart;
    private byte listMode = -1;
    /**
     * The capacity is fixed at 21 entries, and only the first itemCount entries are meant to be
     * read.
     */
    private String[] menuItems = new String[21];
    private int itemCount;
    private int cursorY;
    private String pendingCommand;
    private int selectedIndex = 0;
    private int cursorIndex = 1;
    private boolean allowBack;
    private boolean allowOk;
    private boolean centered;
    private boolean lostRound;
    private boolean hasHeader;
    private boolean hasFooter;
    private boolean keyLocked;
    private boolean hasTitle;
    private boolean aboutShown;
    public boolean needsRepaint;
    private byte keyState = 0;
    private int barWidth;
    public boolean messageVisible = false;
    public String statusText = "";
    /**
     * keyDown, keyCount and keyPressPending are all indexed by the same 20 key slots, so a slot
     * index must stay below 20 in every one of them.
     */
    public static boolean[] keyDown = new boolean[20];
    public static byte[] keyCount = new byte[20];
    public static byte[] keyPressPending = new byte[20];
    /**
     * The reference is final and static, but its contents are mutable and shared by every
     * instance.
     */
    public static final StringBuffer inputBuffer = new StringBuffer();
    public static int charSpacing = 8;
    public static boolean debugMode = false;
    public static boolean cacheValid = false;
    public static char[][] activeCharTable;
    // Characters cycled through by each numeric key
    public static char[][] keypadMapFull = {
        {'0'}, {'1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, 
        {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, 
        {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}, 
        new char[0], new char[0]
    };
    /**
     * This map has the same twelve rows as keypadMapFull, with rows 0, 1, 10 and 11 empty, so
     * those keys yield no letter. It adds Ñ on key 6 and has no digits.
     */
    public static char[][] keypadMapSpanish = {
        new char[0], new char[0], {'A', 'B', 'C'}, {'D', 'E', 'F'}, 
        {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', '\u00D1', 'O'}, 
        {'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}, 
        new char[0], new char[0]
    };
    /**
     * This map is the plain layout with ß added as a fifth character on key 7.
     */
    public static char[][] keypadMapGerman = {
        new char[0], new char[0], {'A', 'B', 'C'}, {'D', 'E', 'F'}, 
        {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', 'O'}, 
        {'P', 'Q', 'R', 'S', '\u00DF'}, 
        {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}, 
        new char[0], new char[0]
    };
    /**
     * Rows 2 to 9 hold only letters. Unlike keypadMapFull, no digit ends each cycle.
     */
    public static char[][] keypadMapPlain = {
        new char[0], new char[0], {'A', 'B', 'C'}, {'D', 'E', 'F'}, 
        {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', 'O'}, 
        {'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}, 
        new char[0], new char[0]
    };
    public static long frameTime;
    public static int keyCharIndex;
    public static int lastKeyCode;
    public static int logoX;
    public static int logoY;
    public static int logoWidth;
    public static int logoHeight;
    public static int colCount;
    public static long nextTick;
    public static int animPhase = 0;
    public static int selectedIndex2;
    public static int wrongGuesses;
    public static int hintCount2;
    public static Image backgroundImage;
    public static Image iconImage;
    private static byte layoutCost = 0;
    public int boxX;
    public int boxY;
    public int contentHeight;
    public int columnWidth;
    public int marginX;
    public int boxWidth2;
    private int lineHeight;
    private short[][] grid;
    private int drawY = 0;
    private BitmapFont activeScreen;
    private int maxRows;
    private int pageIndex = 0;
    private boolean scrollEnabled;
    private int charWidth;
    private int textX;
    private int firstRow;
    private int boxWidth;
    private int boxHeight;
    private static SpriteSheet gallowsSheet;
    private static SpriteSheet figureSheet;
    private static SpriteSheet letterSheet;
    private static SpriteSheet arrowSheet;
    private static SpriteSheet iconSheet;
    private static Image splashImage;
    private static int nameX;
    private static int cellSize;
    public static boolean cheated = false;
    public static int[] difficultyLevels = {8, 16, 15, 7};
    public int turnCount = 0;
    private int blackBoxHeight;
    private int blackBoxWidth;
    private int blackBoxX;
    private int blackBoxY;
    private int hitCount;
    private int letterY;
    private int letterWidth;
    private int lastRound;
    private boolean gameActive = false;
    private boolean menuActive = false;
    private boolean hasSave = false;
    private boolean canResume;
    private int[][] cellPositions;
    private boolean allLettersRevealed;
    private int[] hiScores;
    private short[][] hintChars;
    /**
     * Like wordLists, each of the six rows is null until allocated.
     */
    private boolean[][] hintFlags = new boolean[6][];
    private boolean[] categoryFinished = new boolean[6];
    private boolean[] categoryLocked = new boolean[6];
    private String secretWord = "";
    private int wordLength;
    private String guessedText = "";
    private static boolean canInput = false;
    private static boolean isInitialized = false;
    private int wordIndex = -1;
    /**
     * Field initializers run in textual order, so this copies the -1 already assigned to
     * wordIndex. If this line were moved above wordIndex, it would read the default 0 instead.
     */
    private int prevLangIndex = wordIndex;
    private int currentWordIndex = -1;
    public byte gameMode = 0;
    private char[] alphabet;
    private int maxTries = 6;
    private boolean gameOverFlag = false;
    private boolean hintShown = false;
    private int wrongCount = 0;
    private int attemptCount;
    private int fadeTimer;
    private int animFrame;
    private int pulseTimer;
    private int shakeTimer;
    private int guessCount = 0;
    private byte lastPressedKey = 0;
    private boolean confirmed = false;
    private int bodyStep;
    private int cursorMax;
    private int dragX;
    private long lastStepTime;
    private boolean editing = false;
    /**
     * The int product 5*60*1000 is 300000, which fits in int before widening to long. Read as
     * milliseconds, that is five minutes.
     */
    private long timeLimit = 5*60*1000;
    private long timeRemaining;
    private long idleSince = 0;
    private static int gameLevel;
    private boolean dirtyHead;
    private boolean dirtyArms;
    private boolean dirtyLegs;
    private boolean dirtyLetters;
    private boolean dirtyRope;
    private boolean dirtyScore;
    private boolean drawBottomBar;
    private boolean drawTopBar;
    public boolean dirtyHint;
    private boolean clearScreen;
    private boolean dirtyTip;
    private boolean dirtyWord;
    private boolean dirtyTitle;
    private boolean animating;
    private boolean drawFrame;
    private boolean dirtyBanner;
    private boolean assetsLoaded;
    private long flagTime;
    private boolean bonusRound;
    private int centerY;
    private int labelX;
    private int centerX;
    private int bonusPoints;
    private int penaltyPoints;
    private int labelY;
    private int bannerY;
    private int armX;
    private int armY;
    private int gallowsWidth;
    private int girlHeight;
    private int headX;
    private int colSpan;
    private int scoreX;
    private int bannerTextY;
    private int scoreY;
    public int dividerTop;
    public int creditX;
    public int menuX;
    public int menuY;
    public int cameraX;
    public int bannerHeight;
    public int topY;
    private int currentLine = -1;
    private int frameCount = 0;
    private int linesPerPage = 0;
    private int bodyX;
    private int bodyY;
    private int figureFrameY;
    private int centerX2;
    private int armY2;
    private int gridOffset = 0;
    private static int soundVolume = 0;
    private static boolean musicOn;
    public String inputText = "";
    public short[][] levelGrid;
    public boolean compactLayout;
    public boolean isLost;
    public long elapsedMs;
    public int panelX;
    public int panelY;
    public int rotation;
    public int scrollPosition = 128;
    public int brightness = 0;
    public int offsetLeft = 0;
    public int offsetTop = 0;
    public int availableHeight = 0;
    public GameData gameData;
    private static int bestScore;
    private static int errorTrack;
    private static int guessedTrack;
    private static int guessedLetterTrack;
    private static int enterAnim;
    private static int deleteAnim;
    private static int gameOverTrack;
    private static int hurryTrack;
    private static int victoryTrack;
    public static boolean confirmed2;
    private static int backAnim = -1;
    private static long lastPlayTime;
    private static String[] textLines;
    public static ScoreEntry[] scoreEntries;
    public static int currentScore;
    public static int[] cipherKey = new int[]{0, 0, 0, 0};

    /**
     * Full-screen mode is requested before the MIDlet reference is stored. In MIDP this request
     * can change the size later reported by getWidth and getHeight.
     */
    public HangmanCanvas(GameMIDlet midlet) {
        this.applyFullScreen(true);
        this.midlet = midlet;
    }

    /**
     * This is a thin private wrapper around Canvas.setFullScreenMode, so both modes go through one
     * call.
     */
    private void applyFullScreen(boolean fullScreen) {
        super.setFullScreenMode(fullScreen);
    }

}

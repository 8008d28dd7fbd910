/*
 * Runs a keypad hangman game on a 128 by 128 MIDP canvas. runLoop turns wall time into 60 ms
 * steps. Each step moves queued key presses into keyCount and calls update, which advances
 * currentTime, the music, menu input (updateState) and the work of the current phase, and the loop
 * then repaints. Two static bytes drive the flow: state is the phase (intro, loading, menus, word
 * setup, play, pause) and screenState is the screen inside it. setPhase and setScreen change them
 * and rebuild flags through setupState or updateMenu, so the order of those two calls decides
 * which rebuild runs. paint reads the same pair and mostly draws only what redrawNeeded and the
 * dirty flags ask for. Words come from six category files per language with used-word flags per
 * category; mode 1 is a five-minute timed game that keeps a best word count, mode 2 keeps a
 * resumable game in record stores, and scores are submitted through Feedback worker threads.
 */
package app.hangman;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.hangman2.GameMIDlet;

/**
 * A game canvas whose behaviour is driven by a phase (state) and a screen within that phase
 * (screenState). Most screens react to confirm, back, up and down keys.
 */
// Main game canvas; paint() draws the scene for the current state and screen.
public final class HangmanCanvas extends Canvas {
    // Layout constants
    static final int CANVAS_WIDTH = 128;
    /**
     * Much of the layout below also uses fixed pixel offsets that assume this 128 by 128 size:
     * letter rows at y 40 spaced 13 apart, a 126-pixel word area, and a screen center at 64.
     */
    static final int CANVAS_HEIGHT = 128;
    /**
     * Six categories. wordLists, wordUsed, categoryEnabled and categoryPlayed are also sized 6,
     * so all of them must change together if a category is added or removed.
     */
    /**
     * Record names under which each category's word usage flags are stored.
     */
    private static final String[] categoryFileNames = {"hangman2cat1", "hangman2cat2", "hangman2cat3", "hangman2cat4", "hangman2cat5", "hangman2cat6"};
    /**
     * Both arrays follow GameMIDlet.language order: 0 English, 1 French, 2 German, 3 Italian, 4
     * Spanish.
     */
    // UI layout and state
    private static final String[] languageLabels = {"LANGUAGE", "LANGUE", "SPRACHE", "LINGUA", "IDIOMA"};
    /**
     * Display names for each of the supported languages.
     */
    private static final String[] languageNames = {"ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL"};
    // Text UI
    private static String[] messages;
    /**
     * Category names for the current language, loaded by loadLanguage. Entry i titles category i,
     * so the category menu rows and the in-game title line (wordList[categoryIndex]) use the same
     * index.
     */
    private static String[] wordList;
    /**
     * Six categories; wordUsed, categoryEnabled, categoryPlayed and the category menu use the
     * same count.
     */
    /**
     * Loaded word lists for each category. Indexed by category index.
     * Each entry is an array of words for that category.
     */
    /**
     * Six word lists, one per category, matching the six entries of categoryEnabled.
     */
    private static String[][] wordLists = new String[6][];
    // Fonts
    // Fonts and sprites
    public static BitmapFont textFont;
    /**
     * Bitmap font used to lay out and draw the panel text.
     */
    public static BitmapFont titleFont;
    /**
     * Icons for the soft keys, the scroll arrows and the game clock. Frame 1 is drawn for OK, 2
     * for back, 3 for no, 0 for pause and the down arrow, and 4 for the up arrow. The size of
     * frame 5 places the time text next to clock animation 2.
     */
    private static SpriteSheet tickSprite;
    /**
     * Header and footer tiles. Frame 1 is tiled across the top and its height becomes topY, frame
     * 3 is tiled across the bottom and its height becomes bannerHeight, and animation 0 plays
     * under the top tiles while a word appears.
     */
    private static SpriteSheet bannerTiles;
    /**
     * Animated logo drawn on menu screens that have no heading. loadLogo takes the height of its
     * frame 0 as dividerTop, the line between header and content on every menu.
     */
    public static SpriteSheet menuLogo;
    /**
     * Held only while screen 2 is current: setScreen drops it for any screen above 2 and reloads
     * it for screen 2, and updateLayout drops it when another screen is showing.
     */
    static Image menuBackground;
    /**
     * These three flags are set once loadResources, loadLogo and loadMidiTracks finish.
     * updateLayout reads them to decide what still has to load and how many loading-bar segments
     * to count.
     */
    private boolean loaded;
    private boolean logoLoaded;
    private boolean tracksLoaded;
    /**
     * Pixel offset into the wrapped text of screens 14, 16 and 17. Each scroll step moves it 6
     * pixels, and drawScreen draws the text that much higher.
     */
    private int cursor;
    /**
     * runLoop keeps stepping while this is true, and paint draws nothing until runLoop first sets
     * it. The exit menu item and openWebPage clear it to end the loop.
     */
    private boolean gameRunning;
    /**
     * Milliseconds measured by elapsedMillis but not yet spent on 60 ms update steps. The
     * remainder carries over to the next pass of runLoop.
     */
    private long pendingMillis;
    /**
     * Wall-clock time of the previous elapsedMillis call, the base for the next measurement.
     */
    private long lastTickMillis;
    /**
     * Wall-clock time of the previous runLoop pass. The gap since then is added to activeTime only
     * while a guessing screen is shown.
     */
    private long lastWallTime;
    /**
     * Real milliseconds spent on screens 29, 31, 32 and 36. updateScene turns it into
     * timeRemaining (the limit minus this value in mode 1, the value itself in mode 2) and into
     * playedTime, and a mode 2 save stores it.
     */
    private long activeTime;
    /**
     * Sum of every 60 ms step since the loop started. The intro compares it with phaseStartTime,
     * so intro timings follow game steps rather than wall time.
     */
    private long stepClock;
    /**
     * Current time, passed along with screen and phase changes.
     */
    // Timers
    public long currentTime;
    /**
     * Owning MIDlet, used for platformRequest and for clearing its launchGame flag when the game
     * ends.
     */
    private GameMIDlet midlet;
    /**
     * Phase: 0 plays the intro, 1 loads resources, 2 shows menus, 3 sets up a word, 4 runs the
     * round screens and 5 is the pause menu. Only setPhase assigns it.
     */
    public static byte state = 0;
    /**
     * Current screen state.
     */
    public static byte screenState;
    /**
     * Time of the last accepted menu move or scroll step. moveUp, moveDown and the text scrolls
     * ignore held keys until 300 ms have passed, and setPhase resets it, so a phase change also
     * starts that wait.
     */
    public long lastMoveTime;
    /**
     * currentTime when the current screen began. Every timed transition and sprite animation
     * measures its elapsed time from here.
     */
    public long screenStart;
    /**
     * Screen whose items are now in menuItems. updateMenu compares it with screenState to skip
     * rebuilding a menu that has not changed.
     */
    private byte menuScreen = -1;
    /**
     * Slot 0 holds the heading when hasHeading is set, items start at slot 1, and empty strings
     * fill the unused tail. countItems, updateScroll and moveDown depend on there being no empty
     * slot between items.
     */
    private String[] menuItems = new String[21];
    /**
     * Item count, plus one when a heading sits in slot 0. It is computed before visibleRows is
     * trimmed, so it still covers every item. drawMenuList uses it to find the last row and
     * single-item screens.
     */
    private int itemCount;
    /**
     * Rows that fit in the list area. It starts as the item count, and updateMenu removes one row
     * at a time until the rows fit in listHeight.
     */
    private int visibleRows;
    /**
     * Text of the highlighted item. updateState compares it with messages entries to choose an
     * action, mostly with equals and in a few places by identity.
     */
    private String pendingCommand;
    /**
     * Slot in menuItems of the highlighted item, 1 for the first item. It is -1 only while
     * updateMenu is rebuilding.
     */
    private int selectedIndex = 0;
    /**
     * Slot of the item drawn on the top row of the list window.
     */
    private int firstVisibleRow = 1;
    /**
     * When set, drawBackground fills only the content band between header and footer; when clear,
     * it blackens the whole screen.
     */
    private boolean fillContentBand;
    /**
     * Turns on the double header and footer lines drawn by drawGuideLines on menu screens.
     */
    private boolean showGuideLines;
    // Draw flags
    private boolean showOkKey;
    private boolean showBackKey;
    private boolean showNoKey;
    private boolean hasFooter;
    /**
     * Set at the end of every menu build except the early return for screen 2, so drawScreen
     * paints the background for built menus.
     */
    private boolean showMenuBackground;
    /**
     * Set once any built menu has a first item. drawScreen draws the menu body only while it is
     * true.
     */
    private boolean hasTitle;
    /**
     * True when slot 0 of menuItems is a heading. It changes the results of countItems and
     * itemCount, and decides whether drawScreen draws the header bar or paint draws the animated
     * logo.
     */
    private boolean hasHeading;
    /**
     * One-shot request for the menu phases: paint calls drawScreen and then clears it.
     */
    public boolean needsRepaint;
    /**
     * Current loading-bar segment in phases 1 and 3. Each paint advances it by one, up to
     * loadingSteps.
     */
    private byte loadingStep = 0;
    /**
     * Width of the bar drawn on the most recent loading paint.
     */
    private int barWidth;
    /**
     * Toggles the debug overlay of Feedback text over the menus. paint shows it only while cheated
     * is also set.
     */
    public boolean messageVisible = false;
    /**
     * Feedback text shown in the debug overlay, chosen with keys 8, 14 and 16 in updateState.
     */
    public String statusText = "";
    /**
     * Whether each logical key index is held now. handleKey writes it on press and release, and
     * menus poll it so that a held key keeps scrolling. Indices 7 to 16 are the digit keys 0 to 9,
     * 18 is '#' and 19 is '*'.
     */
    public static boolean[] keyDown = new boolean[20];
    /**
     * Presses of each key index counted for the current 60 ms step. updateKeyCounts refills it
     * from keyPressPending at the start of every step, so each press is seen by exactly one step.
     */
    public static byte[] keyCount = new byte[20];
    /**
     * Presses queued by handleKey since the last step; updateKeyCounts drains them into keyCount.
     */
    public static byte[] keyPressPending = new byte[20];
    /**
     * Text typed with multi-tap. During play it holds the single guessed letter, which updateState
     * copies into guessedText.
     */
    public static final StringBuffer inputBuffer = new StringBuffer();
    /**
     * Longest entry handleKey will build. initLayout sets 1 for guessing, and readInput raises it
     * for name entry.
     */
    public static int maxInputLength = 8;
    /**
     * Lets handleKey turn digit presses into characters; initLayout turns it on.
     */
    public static boolean textEntryActive = false;
    /**
     * True while activeCharTable matches the current language. A language change or readInput
     * clears it, and initLayout or updateScene then picks the table again.
     */
    public static boolean cacheValid = false;
    /**
     * Characters for each digit that handleKey types; it points at one of the keypad tables below.
     */
    public static char[][] activeCharTable;
    // Characters cycled through by each numeric key
    public static char[][] keypadMapFull = {
        {'0'}, {'1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, 
        {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, 
        {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}, 
        new char[0], new char[0]
    };
    /**
     * Rows are indexed by the digit 0 to 9, and a row with no characters makes that digit type
     * nothing. This table adds Ñ on key 6.
     */
    public static char[][] keypadMapSpanish = {
        new char[0], new char[0], {'A', 'B', 'C'}, {'D', 'E', 'F'}, 
        {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', '\u00D1', 'O'}, 
        {'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}, 
        new char[0], new char[0]
    };
    /**
     * Adds ß on key 7. stripAccents leaves that letter unchanged, so it has to be typed directly.
     */
    public static char[][] keypadMapGerman = {
        new char[0], new char[0], {'A', 'B', 'C'}, {'D', 'E', 'F'}, 
        {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', 'O'}, 
        {'P', 'Q', 'R', 'S', '\u00DF'}, 
        {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}, 
        new char[0], new char[0]
    };
    /**
     * Plain table used for English, French and Italian; digits 0 and 1 type nothing.
     */
    public static char[][] keypadMapPlain = {
        new char[0], new char[0], {'A', 'B', 'C'}, {'D', 'E', 'F'}, 
        {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', 'O'}, 
        {'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}, 
        new char[0], new char[0]
    };
    /**
     * Wall time of the last multi-tap press. Another press of the same key within 1000 ms cycles
     * the character instead of adding a new one.
     */
    public static long lastTapTime;
    /**
     * Position in the current key's character row that cycling has reached.
     */
    public static int keyCharIndex;
    /**
     * Key code of the last multi-tap press, compared with the next press to decide whether to
     * cycle.
     */
    public static int lastKeyCode;
    /**
     * Position and size of the second intro logo, centered on the point 64, 64 by loadImages.
     */
    public static int logoX;
    public static int logoY;
    public static int logoWidth;
    public static int logoHeight;
    /**
     * Counter used by intro phases 2 and 3 of drawIntro and updateIntro.
     */
    public static int introStep;
    /**
     * stepClock value when the current intro phase began.
     */
    public static long phaseStartTime;
    /**
     * Intro phase run by updateIntro and drawn by drawIntro; reaching phase 7 ends the intro.
     */
    public static int introPhase = 0;
    /**
     * First intro logo: x is fixed at 35 and y is centered on 64.
     */
    public static int zedX;
    public static int zedY;
    public static int zedHeight;
    /**
     * Intro images, held only until unloadImages drops them at the end of the intro.
     */
    public static Image playwLogo;
    public static Image zedLogo;
    /**
     * Number of loading-bar segments for the current load. Each loader adds the number of
     * flushScreen calls it makes (loadAssets 5, loadResources 3, loadLogo 2, loadMidiTracks 5), so
     * the bar advances with each repaint. It is also the divisor of the bar width.
     */
    private static byte loadingSteps = 0;
    /**
     * Left edge and top of the menu list or text box, recomputed by updateMenu.
     */
    public int boxX;
    public int boxY;
    /**
     * Height of the list content, cut down to the visible height when scrolling is needed.
     */
    public int contentHeight;
    /**
     * Width of menu rows: the widest item plus 8, or the whole screen on the category menu.
     */
    public int columnWidth;
    /**
     * Height of the visible list area between the arrows, or including the arrow space when no
     * scrolling is needed.
     */
    public int listHeight;
    /**
     * Width of the list and text box; updateMenu sets it to 108 on every rebuild.
     */
    public int listWidth;
    private int visibleLineCount;
    /**
     * Wrapped lines of the text screens. Their count times the line pitch bounds how far cursor
     * can scroll.
     */
    private short[][] textLines;
    /**
     * Running y position while menu rows are drawn.
     */
    private int drawY = 0;
    /**
     * Font of the current menu, chosen by updateMenu for each screen.
     */
    private BitmapFont menuFont;
    /**
     * Full pixel height of every high score row: 25 per row plus 2 between rows.
     */
    private int totalHeight;
    /**
     * Pixel scroll into the high score table, kept between 0 and totalHeight - listHeight.
     */
    private int scoreScrollOffset = 0;
    /**
     * Set by updateMenu when the content is taller than the list area. It turns on the arrows and
     * lets the keys scroll.
     */
    private boolean scrollable;
    /**
     * Rows in the high score table, at most six.
     */
    private int scoreRowCount;
    /**
     * Score rows that can appear at once, counting partly visible ones.
     */
    private int visibleScoreRows;
    /**
     * First 1-based score row drawn.
     */
    private int firstRow;
    /**
     * Last 1-based score row drawn, inclusive.
     */
    private int lastScoreRow;
    /**
     * y of firstRow, above boxY by the part of that row scrolled out of view.
     */
    private int firstScoreRowY;
    // Assets fonts/sprites
    private static SpriteSheet backgroundSprite;
    /**
     * Characters loaded by loadAssets: the man character at the left and the girl character at the
     * right, both sliding on and off, plus the letter cells and the hanging figure, whose frame
     * follows the wrong guesses.
     */
    private static SpriteSheet manSprite;
    private static SpriteSheet girlSprite;
    private static SpriteSheet letterBoxSprite;
    private static SpriteSheet stickmanSprite;
    /**
     * Still background of the play area, drawn at topY + 3. It may be wider than the screen;
     * backgroundOverhang records by how much.
     */
    private static Image background;
    /**
     * Position of the guessed-letter text beside the girl character, fixed by loadAssets.
     */
    private static int guessX;
    private static int guessY;
    /**
     * Set when the keys in cheatSequence are typed on the main menu. It enables the '#' and '*'
     * shortcuts in play, the debug overlay and a CHEATED label.
     */
    public static boolean cheated = false;
    // Key indices that must be pressed in this order to enable the cheat mode
    public static int[] cheatSequence = {8, 16, 15, 7};
    /**
     * Number of keys of cheatSequence matched so far.
     */
    public int cheatProgress = 0;
    // ===== Score badge =====
    private int blackBoxHeight;
    /**
     * Geometry of the score summary on screen 10, computed in initLayout: a red header box above a
     * black box that holds the rows.
     */
    private int blackBoxWidth;
    private int blackBoxX;
    private int blackBoxY;
    /**
     * Header box of the score summary, one title line high, just below the divider.
     */
    private int headerBoxY;
    private int headerBoxX;
    private int headerBoxWidth;
    private int headerBoxHeight;
    /**
     * Whether the mode 1 record was found on restore.
     */
    private boolean contraSaveFound = false;
    /**
     * Whether the mode 2 save record was found on restore.
     */
    private boolean compSaveFound = false;
    /**
     * Whether the mode 2 save holds a game in progress.
     */
    private boolean hasSave = false;
    /**
     * Whether the saved game is still in progress and can be resumed.
     */
    private boolean canResume;
    /**
     * Per-letter cells of the current word.
     * Each entry is an {@code int[3]} holding {@code {x, y, revealed}}.
     */
    // ===== UI grid =====
    private int[][] cellPositions;
    /**
     * Whether all letters of the current word have been revealed.
     */
    private boolean allLettersRevealed;
    /**
     * Per-letter flags marking the letters revealed by the last guess.
     */
    private int[] newlyRevealed;
    /**
     * Line layout of the current word; each entry holds
     * {@code {first index, last index, pixel width}}.
     */
    private short[][] wordLines;
    /**
     * Per-category array of word usage flags. Index 0 is set once every word
     * has been used; indices 1 and up record which words have been played.
     */
    private boolean[][] wordUsed = new boolean[6][];
    /**
     * Per-category flags; only flagged categories are picked for play.
     */
    private boolean[] categoryEnabled = new boolean[6];
    /**
     * Per-category flags read from the save, telling whether usage flags
     * were stored for that category.
     */
    private boolean[] categoryPlayed = new boolean[6];
    /**
     * The current secret word to guess.
     */
    private String secretWord = "";
    /**
     * Number of letters in {@link #secretWord} other than spaces,
     * apostrophes and hyphens.
     */
    private int wordLength;
    /**
     * Pending guess input; its first character is the guessed letter.
     */
    private String guessedText = "";
    /**
     * handleKey ignores every key while this is false. setupState and updateMenu set it, and the
     * game over screens clear it.
     */
    private static boolean canInput = false;
    /**
     * Allows multi-tap text entry in phase 4. setupState sets it and clears it again only for
     * screens that leave its switch with break.
     */
    private static boolean isInitialized = false;
    /**
     * categoryIndex starts at -1 and must point into wordList before any screen that draws
     * wordList[categoryIndex] is shown.
     */
    /**
     * Currently selected category index (0-5).
     * Sentinel value -1 means no category is active.
     */
    // ===== Word selection =====
    private int categoryIndex = -1;
    /**
     * Field initializers run in textual order, so this copies the -1 already assigned to
     * categoryIndex. If this line were moved above categoryIndex, it would read the default 0 instead.
     */
    /**
     * Previous category index.
     */
    /**
     * Set from categoryIndex when the field is initialised, so it starts at -1.
     */
    private int prevCategoryIndex = categoryIndex;
    /**
     * Index into the current category's word list for the active
     * secret word.  Sentinel value -1 means no word is selected.
     */
    private int currentWordIndex = -1;
    /**
     * Selected game mode (1 or 2).
     */
    public byte gameMode = 0;
    /**
     * Wrong letters guessed so far; unused slots hold 'a'.
     */
    private char[] wrongLetters;
    /**
     * Number of wrong-letter slots.
     */
    private int maxTries = 6;
    /**
     * Set in mode 2 when a word is completed. The next tries-bonus step uses it and clears it, so
     * the bonus is added once.
     */
    private boolean wordSolved = false;
    /**
     * Gate for leaving screen 31: updateScene waits until paint sets it.
     */
    private boolean revealDone = false;
    /**
     * Number of wrong guesses made so far in the current attempt.
     */
    private int wrongCount = 0;
    /**
     * Total score, increased by each round's score.
     */
    private int totalScore;
    /**
     * Score of the last completed word.
     */
    private int roundScore;
    /**
     * Wrong-guess part of the round score.
     */
    private int accuracyScore;
    /**
     * Percentage bonus from the number of words guessed.
     */
    private int wordCountBonusPercent;
    /**
     * Percentage bonus from word length.
     */
    private int lengthBonusPercent;
    /**
     * Number of words guessed.
     */
    private int guessCount = 0;
    /**
     * Number of words guessed without a wrong letter.
     */
    private byte perfectWordCount = 0;
    /**
     * Set after finishRound runs on a game over screen; setScreen clears it on screen 39.
     */
    private boolean roundFinished = false;
    /**
     * Index of the step now animating on screens 42 and 43.
     */
    private int slotStep;
    /**
     * Highest letter slot still drawn as used during the screen 42 sequence; it starts at maxTries
     * - 1.
     */
    private int lastSlot;
    /**
     * Tries added after a solved word in mode 2, from 0 to 2.
     */
    private int extraTries;
    /**
     * Start time of the current step animation on screens 42 and 43.
     */
    private long lastStepTime;
    /**
     * Whether lastStepTime has been set for the current sequence; setScreen clears it for screens
     * 42 and 43.
     */
    private boolean stepTimerStarted = false;
    /**
     * Remaining play time in milliseconds; wrong guesses take time away
     * and right ones add it.
     */
    private long timeLimit = 5*60*1000;
    /**
     * Clock shown in play. It counts down in mode 1 and up in mode 2 (see updateScene), and
     * negative values are shown as dashes.
     */
    private long timeRemaining;
    /**
     * Copy of activeTime that is passed to Feedback.recordStats when a game ends or is quit.
     */
    private long playedTime = 0;
    /**
     * Number of pixels the background image extends past the right edge. Screens 20 and 21 use its
     * negative as the slide-in start.
     */
    private static int backgroundOverhang;
    // ===== Dirty flags =====
    private boolean dirtyTopBar;
    private boolean dirtyFooter;
    private boolean dirtyLegs;
    private boolean dirtyLetters;
    private boolean dirtyFrame;
    private boolean dirtyScore;
    /**
     * Set while the title settles on screens 27 and 46.
     */
    private boolean drawBottomBar;
    /**
     * Draws the pause icon in the right footer slot when neither back nor no is shown.
     */
    private boolean showPauseKey;
    /**
     * Asks paint to redraw the whole play screen; menus and loaders set it as well.
     */
    public boolean redrawNeeded;
    /**
     * Asks paint to redraw the guessed letter and the pause icon on screens 28 and 29.
     */
    public boolean dirtyHint;
    /**
     * Set when a guess reveals letters.
     */
    private boolean dirtyRevealed;
    /**
     * Set when a guess is wrong.
     */
    private boolean dirtyWrongLetter;
    /**
     * Asks paint to redraw the word cells.
     */
    private boolean dirtyWord;
    /**
     * Flipped while the title blinks; when it is set, the category title is drawn.
     */
    private boolean dirtyTitle;
    /**
     * Keeps paint redrawing the text panel on screens 23 and 24 while the text moves.
     */
    private boolean animating;
    /**
     * Whether layoutText has run for the current screen. setupState clears it, so each screen lays
     * out its text once.
     */
    private boolean textLaidOut;
    /**
     * Set when the game over animation has finished, so the banner text is drawn once.
     */
    private boolean dirtyBanner;
    /**
     * Per-instance flag that loadAssets sets after loading, so later calls return at once.
     */
    private boolean assetsLoaded;
    /**
     * Elapsed time fed to the letter-cell animation while a word appears.
     */
    private long revealAnimTime;
    /**
     * x of the back and no keys; labelX is computed on first use for the text key on screen 1.
     */
    private int rightKeyX;
    private int labelX;
    private int pauseKeyX;
    private int rightKeyY;
    /**
     * All soft-key y values equal leftKeyY, the vertical middle of the footer, set in
     * loadResources.
     */
    private int leftKeyY;
    private int labelY;
    /**
     * y of the pause icon, also the middle of the footer.
     */
    private int bannerY;
    // ===== X/placement =====
    private int girlX;
    private int girlY;
    private int girlWidth;
    private int girlHeight;
    /**
     * Top-left of the hanging figure, fixed by loadAssets.
     */
    private int stickmanX;
    private int stickmanY;
    /**
     * Clock text position: timeX lies to the right of the clock icon, and timeY centers the text
     * line on it.
     */
    private int timeX;
    private int clockY;
    private int timeY;
    /**
     * Bottom of the header area, taken from the logo height; menu content starts below it.
     */
    public int dividerTop;
    /**
     * x of the C key and of the scroll arrows, and y of the two arrows, set in loadResources and
     * updateMenu.
     */
    public int clearKeyX;
    public int arrowX;
    public int upArrowY;
    public int downArrowY;
    /**
     * Height of the footer tile row.
     */
    public int bannerHeight;
    /**
     * Height of the header tile row; the play area starts 3 pixels below it.
     */
    public int topY;
    /**
     * Current page of the text panel, starting at 1.
     */
    private int currentPage = -1;
    /**
     * Number of pages the panel text takes.
     */
    private int pageCount = 0;
    /**
     * Maximum number of text lines that fit on one page.
     */
    private int linesPerPage = 0;
    /**
     * x of the background image while it slides in on screen 21.
     */
    private int backgroundX;
    /**
     * Man character position and size; screens slide him between -manWidth and 0.
     */
    private int manX;
    private int manY;
    private int manWidth;
    private int manHeight;
    /**
     * Horizontal shift of the wrong-letter column; screen 27 slides it from -15 to 0.
     */
    private int gridOffset = 0;
    /**
     * Counts frames while the title blinks; every second frame flips dirtyTitle.
     */
    private static int blinkCounter = 0;
    // ===== Special =====
    private static boolean titleBlinking;
    /**
     * Text rendered inside the text panel.
     */
    public String panelText = "";
    /**
     * Line layout of the panel text.
     */
    public short[][] panelLines;
    /**
     * Set while the panel text slides into place. updateScene clears it once the text reaches
     * panelTextTopY.
     */
    public boolean textSliding;
    /**
     * Set once the last page has been centered.
     */
    public boolean lastPageCentered;
    /**
     * Time the current slide began; turning a page restarts it.
     */
    public long slideStartTime;
    /**
     * Left X coordinate of the text panel in pixels.
     */
    public int panelX;
    /**
     * Top Y coordinate of the text panel in pixels.
     */
    public int panelY;
    /**
     * Text start y inside the panel.
     */
    public int panelTextTopY;
    /**
     * Y at which the panel text is drawn.
     */
    public int panelTextY = CANVAS_HEIGHT;
    /**
     * Panel width in pixels.
     */
    public int panelWidth = 0;
    /**
     * Panel height in pixels.
     */
    public int panelHeight = 0;
    /**
     * Requested panel width, used to wrap the text.
     */
    public int requestedWidth = 0;
    /**
     * Maximum panel height in pixels.
     */
    public int availableHeight = 0;
    /**
     * When non-null, paint hands all drawing to it.
     */
    public MessageBox currentScene;
    /**
     * Track handles returned by MusicPlayer.load in loadMidiTracks, started by playTrack and
     * updateMusic.
     */
    private static int menuTrack;
    private static int errorTrack;
    private static int guessedTrack;
    private static int guessedLetterTrack;
    private static int introTrack;
    private static int monitorLoadTrack;
    private static int gameOverTrack;
    private static int hurryTrack;
    private static int repeatedTrack;
    /**
     * Sound setting. While it is false, updateMusic stops playback on every step.
     */
    public static boolean soundOn;
    /**
     * Handle of the track last started, or -1. updateMusic compares against it to avoid restarting
     * a track that is already playing.
     */
    private static int currentTrack = -1;
    /**
     * Grows by 60 on each updateMusic call, roughly the time since the branches in updateMusic
     * last started a track. The menu track restarts after 32000, and in timed play the hurry track
     * may restart after 7000.
     */
    private static long trackPlayTime;
    /**
     * Texts for the online features, loaded only when high scores or more games are enabled.
     */
    private static String[] onlineTexts;
    /**
     * Rows returned by the last score submission.
     */
    public static HighScore[] highScores;
    /**
     * 1-based row of the player's entry in highScores, highlighted in the table.
     */
    public static int currentScore;
    // XTEA key words (placeholder values)
    public static int[] cipherKey = new int[]{0, 0, 0, 0};

    /**
     * Only switches to full-screen mode and stores the MIDlet. All loading happens later, when
     * runLoop drives the phases.
     */
    public HangmanCanvas(GameMIDlet midlet) {
        this.applyFullScreen(true);
        this.midlet = midlet;
    }

    /**
     * Canvas.setFullScreenMode drops the system title and command area, so drawing can use the
     * whole display.
     */
    private void applyFullScreen(boolean fullScreen) {
        super.setFullScreenMode(fullScreen);
    }

    /**
     * Reads keyCount (presses in this step) and keyDown (held keys) for the current phase and
     * screen, and moves between screens. Confirm is any of key indices 4, 5 or 12 (the 5 digit),
     * back is 6, indices 0 and 9 (the 2 digit) move up, and 1 and 15 (the 8 digit) move down. Only
     * phases 2, 4 and 5 handle keys here.
     */
    private void updateState() {
        switch (state) {
            case 2:
                switch (screenState) {
                    case 0:
                    case 4:
                        // Any confirm key keeps the highlighted language. The loop matches the
                        // highlighted text by identity against slots 1 onward, where slot i holds
                        // language i - 1. Choosing a different language reloads the texts and
                        // drops every cached word list and the keypad table, so they are rebuilt
                        // for the new language.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            for (int i = 1; i < itemCount; i++) {
                                if (pendingCommand == menuItems[i]) {
                                    if (GameMIDlet.language != i - 1) {
                                        loadLanguage(i - 1);
                                        for (int j = 0; j < wordLists.length; j++) {
                                            wordLists[j] = null;
                                        }
                                        cacheValid = false;
                                    }
                                    break;
                                }
                            }
                            // The first-run screen 0 continues to the sound prompt, while screen
                            // 4, opened from options, goes back to the options list.
                            if (screenState == 0) {
                                setScreen((byte) 1, currentTime);
                            } else {
                                setScreen((byte) 5, currentTime);
                            }
                            return;
                        }
                        // Held keys, not press counts, move through the list; moveDown and moveUp
                        // limit that to one row per 300 ms.
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                        } else if (keyDown[0] || keyDown[9]) {
                            moveUp();
                        } else if (keyCount[6] > 0 && screenState == 4) {
                            setScreen((byte) 5, currentTime);
                        }
                        return;

                    case 1:
                        // Confirm sets soundOn and updates the music, while back clears it.
                        // Either way the flow moves on to screen 2.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            soundOn = true;
                            updateMusic();
                            setScreen((byte) 2, currentTime);
                        } else if (keyCount[6] > 0) {
                            soundOn = false;
                            setScreen((byte) 2, currentTime);
                        }
                        return;

                    case 2:
                        // Confirm cuts short the wait that checkTimeout applies to this screen.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            setScreen((byte) 3, currentTime);
                        }
                        return;

                    case 3:
                        if (!cheated) {
                            // The highest key index pressed in this step is taken as the key. Each
                            // press either advances the match against cheatSequence or sends it
                            // back to the start, and a mismatching key is not tested again as a
                            // first key.
                            int pressed = -1;
                            for (int k = 0; k < 20; k++) {
                                if (keyCount[k] > 0) {
                                    pressed = k;
                                }
                            }
                            if (pressed != -1) {
                                if (cheatSequence[cheatProgress] == pressed) {
                                    cheatProgress++;
                                    if (cheatProgress == cheatSequence.length) {
                                        redrawNeeded = true;
                                        needsRepaint = true;
                                        cheated = true;
                                    }
                                } else {
                                    cheatProgress = 0;
                                }
                            }
                        }
                        // While cheated is set, key 8 toggles the debug view. Keys 14 and 16
                        // choose which Feedback text it shows.
                        if (cheated) {
                            if (keyCount[8] > 0) {
                                messageVisible = !messageVisible;
                                statusText = Feedback.infoText.toString();
                                needsRepaint = true;
                            }
                            if (keyCount[14] > 0) {
                                statusText = Feedback.infoText.toString();
                            }
                            if (keyCount[16] > 0) {
                                statusText = Feedback.statusText.toString();
                            }
                        }
                        // Scrolling is checked before confirm, and each branch returns, so at most
                        // one menu action happens per step.
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                            return;
                        }
                        if (keyDown[0] || keyDown[9]) {
                            moveUp();
                            return;
                        }
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0) {
                            return;
                        }
                        // Items are matched by text, so these branches work whichever optional
                        // items (high scores, more games) were added to the menu.
                        if (pendingCommand.equals(messages[6])) {
                            // messages[6] opens the mode list on screen 7.
                            setScreen((byte) 7, currentTime);
                        } else if (pendingCommand.equals(messages[8])) {
                            // messages[8] opens the high score menu on screen 13; the item exists
                            // only when highScoresEnabled is set.
                            setScreen((byte) 13, currentTime);
                        } else if (pendingCommand.equals(messages[9])) {
                            // Exiting requires answer 1 in the message box. If openWebPage
                            // throws, the game keeps running and the main menu is shown again.
                            if (MessageBox.show(onlineTexts[16], "", 1, this, titleFont) == 1) {
                                try {
                                    openWebPage();
                                    gameRunning = false;
                                    midlet.launchGame = false;
                                    return;
                                } catch (Exception e) {
                                    // fall back to the main menu
                                }
                            }
                            setScreen((byte) 3, currentTime);
                        } else if (pendingCommand.equals(messages[7])) {
                            // messages[7] opens the options list on screen 5.
                            setScreen((byte) 5, currentTime);
                        } else if (pendingCommand.equals(messages[14])) {
                            setScreen((byte) 6, currentTime);
                        } else if (pendingCommand.equals(messages[13])) {
                            setScreen((byte) 4, currentTime);
                        } else if (pendingCommand.equals(messages[12])) {
                            // Exit stops runLoop and clears the MIDlet's launchGame flag.
                            gameRunning = false;
                            midlet.launchGame = false;
                        } else if (pendingCommand.equals(messages[11])) {
                            // messages[11] opens the scrolling text screen 14, and messages[10]
                            // the two-item list on screen 15.
                            setScreen((byte) 14, currentTime);
                        } else if (pendingCommand.equals(messages[10])) {
                            setScreen((byte) 15, currentTime);
                        }
                        return;

                    // Options list: its two items open the sound choice (6) and the language list
                    // (4), and back returns to the main menu.
                    case 5:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                        } else if (keyDown[0] || keyDown[9]) {
                            moveUp();
                        } else if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            if (pendingCommand.equals(messages[14])) {
                                setScreen((byte) 6, currentTime);
                            } else if (pendingCommand.equals(messages[13])) {
                                setScreen((byte) 4, currentTime);
                            }
                        } else if (keyCount[6] > 0) {
                            setScreen((byte) 3, currentTime);
                        }
                        return;

                    // Sound choice reached from options. Confirm and back both return to the
                    // options list.
                    case 6:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                        } else if (keyDown[0] || keyDown[9]) {
                            moveUp();
                        } else if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            // This is an identity check against messages[0], so soundOn is true
                            // only when the selected item is that exact instance.
                            soundOn = pendingCommand == messages[0];
                            updateMusic();
                            setScreen((byte) 5, currentTime);
                        } else if (keyCount[6] > 0 && screenState == 6) {
                            setScreen((byte) 5, currentTime);
                        }
                        return;

                    // Mode list: messages[16] starts or resumes mode 2, and messages[15] starts
                    // mode 1 after the category list.
                    case 7:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                            return;
                        }
                        if (keyDown[0] || keyDown[9]) {
                            moveUp();
                            return;
                        }
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0) {
                            if (keyCount[6] > 0) {
                                setScreen((byte) 3, currentTime);
                            }
                            return;
                        }
                        // These resets happen before any save is read, so a restored save's values
                        // then replace them.
                        activeTime = 0L;
                        guessCount = 0;
                        if (pendingCommand.equals(messages[16])) {
                            gameMode = 2;
                            restoreSave();
                            // A resumable mode 2 game goes to the resume prompt on screen 9.
                            // Otherwise a fresh game starts in phase 3 with every counter cleared.
                            if (hasSave) {
                                setScreen((byte) 9, currentTime);
                                return;
                            }
                            Feedback.recordStats(0L, 0, 1, 0);
                            perfectWordCount = 0;
                            guessCount = 0;
                            activeTime = 0L;
                            timeRemaining = 0L;
                            totalScore = 0;
                            setPhase((byte) 3, currentTime);
                        } else if (pendingCommand.equals(messages[15])) {
                            // Mode 1 always starts fresh with the five-minute limit. restoreSave
                            // only notes whether its record exists, which later decides whether
                            // the second intro text screen is shown.
                            gameMode = 1;
                            Feedback.recordStats(0L, 0, 1, 0);
                            timeLimit = 300000L;
                            restoreSave();
                            setScreen((byte) 8, currentTime);
                        }
                        return;

                    // Category list for mode 1: rows 1 to 6 toggle categories and the last row
                    // starts the game.
                    case 8:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                            return;
                        }
                        if (keyDown[0] || keyDown[9]) {
                            moveUp();
                            return;
                        }
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0) {
                            if (keyCount[6] > 0) {
                                setScreen((byte) 7, currentTime);
                            }
                            return;
                        }
                        if (!menuItems[selectedIndex].equals(messages[25])) {
                            // Row i toggles category i - 1 because slot 0 of menuItems holds the
                            // heading; the change is redrawn at once.
                            categoryEnabled[selectedIndex - 1] = !categoryEnabled[selectedIndex - 1];
                            needsRepaint = true;
                            return;
                        }
                        boolean anySelected = false;
                        for (int i = 0; i < 6; i++) {
                            if (categoryEnabled[i]) {
                                anySelected = true;
                            }
                        }
                        // Starting requires at least one enabled category, since selectCategory
                        // picks only enabled ones.
                        if (anySelected) {
                            setPhase((byte) 3, currentTime);
                        }
                        return;

                    // Resume prompt: messages[25] resumes the stored mode 2 game, messages[64]
                    // asks on screen 18 before starting over, and back returns to the mode list.
                    case 9:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                        } else if (keyDown[0] || keyDown[9]) {
                            moveUp();
                        } else if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            if (pendingCommand.equals(messages[64])) {
                                setScreen((byte) 18, currentTime);
                            } else if (pendingCommand.equals(messages[25])) {
                                // hasSave stays true so that initLayout keeps the restored word
                                // instead of choosing a new one.
                                hasSave = true;
                                setPhase((byte) 3, currentTime);
                            }
                        } else if (keyCount[6] > 0) {
                            setScreen((byte) 7, currentTime);
                        }
                        return;

                    case 10:
                        // Score summary after a mode 2 game over; only confirm in mode 2 is acted
                        // on.
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0 || gameMode != 2) {
                            return;
                        }
                        // Submission is offered only for a positive score with high scores
                        // enabled. The user must answer 1, connectOnline must find or register a
                        // name, and submitScore must succeed; any failed step falls through to the
                        // main menu.
                        if (totalScore > 0 && GameMIDlet.highScoresEnabled && askUser(onlineTexts[0]) == 1
                                && connectOnline() && submitScore((byte) 1)) {
                            setScreen((byte) 11, currentTime);
                            return;
                        }
                        // The screen is set before the phase, so the updateMenu call inside
                        // setPhase builds the main menu for screen 3.
                        setScreen((byte) 3, currentTime);
                        setPhase((byte) 2, currentTime);
                        return;

                    case 11:
                        if (keyDown[1] || keyDown[15]) {
                            // Held keys scroll 5 pixels on every step with no 300 ms wait. Nothing
                            // moves unless updateMenu found the table taller than the list area.
                            if (scrollable) {
                                scoreScrollOffset += 5;
                                // firstScoreRowY is boxY minus the offset into the current 27-pixel
                                // row. For example, scoreScrollOffset 32 gives 32 % 27 = 5, so firstScoreRowY =
                                // boxY - 5.
                                firstScoreRowY = boxY - scoreScrollOffset % 27;
                                // Scrolling stops once the last listHeight pixels of totalHeight
                                // are in view. At that point firstRow and firstScoreRowY are recomputed
                                // from the clamped position.
                                if (scoreScrollOffset > totalHeight - listHeight) {
                                    scoreScrollOffset = totalHeight - listHeight;
                                    firstRow = scoreRowCount - visibleScoreRows + 1;
                                    firstScoreRowY = boxY - scoreScrollOffset % 27;
                                }
                                // Crossing a 27-pixel row boundary advances firstRow. For example,
                                // with firstRow 1 it moves to 2 when scoreScrollOffset reaches 27.
                                // lastScoreRow follows it but never exceeds scoreRowCount.
                                if (scoreScrollOffset >= firstRow * 27) {
                                    firstRow++;
                                    lastScoreRow++;
                                    if (lastScoreRow > scoreRowCount) {
                                        lastScoreRow = scoreRowCount;
                                    }
                                }
                                needsRepaint = true;
                            }
                            return;
                        }
                        if (keyDown[0] || keyDown[9]) {
                            if (scrollable) {
                                scoreScrollOffset -= 5;
                                if (scoreScrollOffset < 0) {
                                    scoreScrollOffset = 0;
                                }
                                // Going back above the top of firstRow moves it up one row.
                                // firstRow never drops below 1, and at 1 lastScoreRow is reset to
                                // visibleScoreRows.
                                if (scoreScrollOffset < (firstRow - 1) * 27) {
                                    firstRow--;
                                    lastScoreRow = firstRow + visibleScoreRows - 1;
                                    if (firstRow <= 0) {
                                        firstRow = 1;
                                        lastScoreRow = visibleScoreRows;
                                    }
                                }
                                firstScoreRowY = boxY - scoreScrollOffset % 27;
                                needsRepaint = true;
                            }
                            return;
                        }
                        // Confirm leaves the table for the main menu.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            setScreen((byte) 3, currentTime);
                        }
                        return;

                    // High score menu: its two items submit with request type 1 or 2 and then show
                    // the returned table.
                    case 13:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                            return;
                        }
                        if (keyDown[0] || keyDown[9]) {
                            moveUp();
                            return;
                        }
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0) {
                            if (keyCount[6] > 0) {
                                setScreen((byte) 3, currentTime);
                            }
                            return;
                        }
                        // The counters are cleared first, so a request sent from this menu carries
                        // a zero score and zero counts.
                        totalScore = 0;
                        guessCount = 0;
                        perfectWordCount = 0;
                        if (pendingCommand.equals(messages[47])) {
                            // On failure the same screen is set again. setScreen then only
                            // requests a repaint, because the menu is unchanged.
                            if (connectOnline() && submitScore((byte) 1)) {
                                setScreen((byte) 11, currentTime);
                            } else {
                                setScreen((byte) 13, currentTime);
                            }
                        } else if (pendingCommand.equals(messages[48])) {
                            if (connectOnline() && submitScore((byte) 2)) {
                                setScreen((byte) 11, currentTime);
                            } else {
                                setScreen((byte) 13, currentTime);
                            }
                        }
                        return;

                    case 14:
                        // Text screen 14 scrolls by 6 pixels at most every 300 ms, and back
                        // returns to the main menu.
                        if (keyDown[0] || keyDown[9]) {
                            // lastMoveTime marks the time of the last scroll step, so a held key
                            // scrolls 6 pixels at most once every 300 ms.
                            if (currentTime - lastMoveTime >= 300L) {
                                lastMoveTime = currentTime;
                                if (scrollable) {
                                    cursor -= 6;
                                    if (cursor < 0) {
                                        cursor = 0;
                                    }
                                    needsRepaint = true;
                                }
                            }
                            return;
                        }
                        if (keyDown[1] || keyDown[15]) {
                            if (currentTime - lastMoveTime >= 300L) {
                                lastMoveTime = currentTime;
                                if (scrollable) {
                                    cursor += 6;
                                    // The bottom limit is the height of the lines that do not fit:
                                    // 20 lines with 8 visible at a 10-pixel pitch stop the cursor
                                    // at 120.
                                    if (cursor >= (textLines.length - visibleLineCount) * (menuFont.height + menuFont.spacing)) {
                                        cursor = (textLines.length - visibleLineCount) * (menuFont.height + menuFont.spacing);
                                    }
                                    needsRepaint = true;
                                }
                            }
                            return;
                        }
                        // Confirm is ignored here, matching a footer that shows only back.
                        if (keyCount[6] > 0) {
                            setScreen((byte) 3, currentTime);
                        }
                        return;

                    case 15:
                        // Two-item list: messages[58] opens text screen 16 and messages[57] opens
                        // text screen 17; back returns to the main menu.
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                        } else if (keyDown[0] || keyDown[9]) {
                            moveUp();
                        } else if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            if (pendingCommand.equals(messages[58])) {
                                setScreen((byte) 16, currentTime);
                            } else if (pendingCommand.equals(messages[57])) {
                                setScreen((byte) 17, currentTime);
                            }
                        } else if (keyCount[6] > 0) {
                            setScreen((byte) 3, currentTime);
                        }
                        return;

                    case 16:
                    case 17:
                        // Same scrolling as screen 14, but back returns to the two-item list on
                        // screen 15.
                        if (keyDown[0] || keyDown[9]) {
                            if (currentTime - lastMoveTime >= 300L) {
                                lastMoveTime = currentTime;
                                if (scrollable) {
                                    cursor -= 6;
                                    if (cursor < 0) {
                                        cursor = 0;
                                    }
                                    needsRepaint = true;
                                }
                            }
                            return;
                        }
                        if (keyDown[1] || keyDown[15]) {
                            if (currentTime - lastMoveTime >= 300L) {
                                lastMoveTime = currentTime;
                                if (scrollable) {
                                    cursor += 6;
                                    if (cursor >= (textLines.length - visibleLineCount) * (menuFont.height + menuFont.spacing)) {
                                        cursor = (textLines.length - visibleLineCount) * (menuFont.height + menuFont.spacing);
                                    }
                                    needsRepaint = true;
                                }
                            }
                            return;
                        }
                        if (keyCount[6] > 0) {
                            setScreen((byte) 15, currentTime);
                        }
                        return;

                    case 18:
                        // Confirm-new-game prompt: back returns to the resume prompt on screen 9.
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0) {
                            if (keyCount[6] > 0) {
                                setScreen((byte) 9, currentTime);
                            }
                            return;
                        }
                        hasSave = false;
                        // Confirming on this screen discards the resumable game and stores
                        // playedTime before a fresh game starts with cleared counters.
                        Feedback.recordStats(playedTime, 0, 1, 0);
                        perfectWordCount = 0;
                        guessCount = 0;
                        activeTime = 0L;
                        timeRemaining = 0L;
                        totalScore = 0;
                        setPhase((byte) 3, currentTime);
                        return;

                    default:
                        return;
                }

            case 4:
                // Phase 4 round screens. Back on most of them opens the pause menu, and
                // setPhase(5) comes first so that setScreen(47) builds that menu through
                // updateMenu.
                switch (screenState) {
                    case 20:
                    case 21:
                    case 22:
                    case 25:
                    case 26:
                    case 27:
                        // Intro animation screens: confirm stops the music and skips straight to
                        // play on screen 29.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            MusicPlayer.getInstance().stop();
                            setScreen((byte) 29, currentTime);
                        } else if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                        }
                        return;

                    case 23:
                        // First intro text: confirm turns the page while pages remain and moves on
                        // after the last page.
                        if (keyCount[5] > 0) {
                            // Turning a page restarts the slide from slideStartTime, and drawPanel
                            // then shows the lines of the new currentPage.
                            if (currentPage != -1 && pageCount != 0 && currentPage < pageCount) {
                                currentPage++;
                                animating = true;
                                slideStartTime = currentTime;
                                textSliding = true;
                                return;
                            }
                            // After the last page, a record found for the current mode skips the
                            // second text screen 24 and goes straight to 25.
                            if (currentPage + 1 >= pageCount) {
                                if (gameMode == 2 && compSaveFound || gameMode == 1 && contraSaveFound) {
                                    setScreen((byte) 25, currentTime);
                                } else {
                                    setScreen((byte) 24, currentTime);
                                }
                            }
                            return;
                        }
                        if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                        }
                        return;

                    case 24:
                        // Second intro text, shown when no record was found; screen 25 follows its
                        // last page.
                        if (keyCount[5] > 0) {
                            if (currentPage != -1 && pageCount != 0 && currentPage < pageCount) {
                                currentPage++;
                                animating = true;
                                slideStartTime = currentTime;
                                textSliding = true;
                                return;
                            }
                            if (currentPage + 1 >= pageCount) {
                                setScreen((byte) 25, currentTime);
                            }
                            return;
                        }
                        if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                        }
                        return;

                    case 29:
                        // Confirm on the play screen is only keys 4 and 5, because the 5 digit
                        // (index 12) types a letter here.
                        if (keyCount[5] > 0 || keyCount[4] > 0) {
                            // handleKeyPress judges guessedText and chooses the feedback screen.
                            handleKeyPress();
                            return;
                        }
                        if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                            return;
                        }
                        // '#' (index 18) and '*' (index 19) act only when cheated: '#' replaces
                        // the word, and '*' replaces it and reveals every cell.
                        if (keyCount[18] > 0) {
                            if (cheated) {
                                chooseWord();
                            }
                            return;
                        }
                        if (keyCount[19] > 0) {
                            if (cheated) {
                                chooseWord();
                                for (int i = 0; i < secretWord.length(); i++) {
                                    // Every row of cellPositions up to secretWord.length() gets
                                    // column 2 set to 1, so the array needs at least one row per
                                    // character of secretWord.
                                    cellPositions[i][2] = 1;
                                }
                            }
                            return;
                        }
                        // Keys 9 to 16 copy the current inputBuffer into guessedText and mark
                        // the HUD for an update.
                        if (keyCount[9] > 0 || keyCount[10] > 0 || keyCount[11] > 0 || keyCount[12] > 0
                                || keyCount[13] > 0 || keyCount[14] > 0 || keyCount[15] > 0 || keyCount[16] > 0) {
                            guessedText = String.valueOf(inputBuffer);
                            dirtyHint = true;
                        }
                        return;

                    case 32:
                    case 33:
                    case 34:
                    case 35:
                        // Wrong-guess screens: confirm cuts the feedback short.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            MusicPlayer.getInstance().stop();
                            // Reaching maxTries ends the word: mode 2 shows screen 38 and mode 1
                            // screen 37. Below that count, play resumes.
                            if (wrongCount >= maxTries) {
                                if (gameMode == 2) {
                                    setScreen((byte) 38, currentTime);
                                } else {
                                    setScreen((byte) 37, currentTime);
                                }
                            } else {
                                setScreen((byte) 29, currentTime);
                            }
                        } else if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                        }
                        return;

                    case 36:
                        // Repeated-letter screen: confirm returns to play.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            MusicPlayer.getInstance().stop();
                            setScreen((byte) 29, currentTime);
                        } else if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                        }
                        return;

                    case 37:
                    case 38:
                        // Game over screens: confirm returns to the main menu. The screen is set
                        // before the phase so the menu is built for screen 3.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            setScreen((byte) 3, currentTime);
                            setPhase((byte) 2, currentTime);
                        } else if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                        }
                        return;

                    case 39:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                        // Success screens: confirm skips ahead to screen 46 for the next word.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            MusicPlayer.getInstance().stop();
                            if (gameMode == 2) {
                                // grant up to two extra tries without exceeding six remaining
                                extraTries = 2;
                                // With maxTries 6 and wrongCount 5, 1 try remains, so extraTries stays
                                // 2 and maxTries becomes 3. With wrongCount 1, 5 tries remain,
                                // extraTries drops to 1 and maxTries becomes 6.
                                while (maxTries - wrongCount + extraTries > 6) {
                                    extraTries--;
                                }
                                maxTries = maxTries - wrongCount + extraTries;
                                wordSolved = false;
                            }
                            setScreen((byte) 46, currentTime);
                        } else if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                        }
                        return;

                    default:
                        return;
                }

            case 5:
                switch (screenState) {
                    case 6:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                            return;
                        }
                        if (keyDown[0] || keyDown[9]) {
                            moveUp();
                            return;
                        }
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0) {
                            if (keyCount[6] <= 0 || screenState != 6) {
                                return;
                            }
                        } else {
                            // This is an identity check as well. Confirm sets soundOn from the
                            // selected item, while back leaves it unchanged, and both return to
                            // screen 47.
                            soundOn = pendingCommand == messages[0];
                        }
                        setScreen((byte) 47, currentTime);
                        return;

                    case 47:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                            return;
                        }
                        if (keyDown[0] || keyDown[9]) {
                            moveUp();
                            return;
                        }
                        // Back on this menu resumes play. It clears the input, calls handleKeyPress,
                        // and returns to screen 29 in phase 4.
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0) {
                            if (keyCount[6] > 0) {
                                MusicPlayer.getInstance().stop();
                                guessedText = "";
                                handleKeyPress();
                                setScreen((byte) 29, currentTime);
                                setPhase((byte) 4, currentTime);
                            }
                            return;
                        }
                        // This item also resumes play, but the MusicPlayer is stopped only while soundOn
                        // is set.
                        if (pendingCommand.equals(messages[25])) {
                            if (soundOn) {
                                MusicPlayer.getInstance().stop();
                            }
                            guessedText = "";
                            handleKeyPress();
                            return;
                        }
                        if (pendingCommand.equals(messages[14])) {
                            setScreen((byte) 6, currentTime);
                            return;
                        }
                        if (!pendingCommand.equals(messages[56]) && !pendingCommand.equals(messages[12])) {
                            return;
                        }
                        // Quitting stores progress differently per mode: mode 2 calls saveGame and
                        // mode 1 stores playedTime. Both then reset the 300000 ms limit and return
                        // to the main menu.
                        if (gameMode == 2) {
                            saveGame();
                        }
                        if (gameMode == 1) {
                            Feedback.recordStats(playedTime, 0, 0, 0);
                        }
                        timeLimit = 300000L;
                        timeRemaining = (int) timeLimit;
                        activeTime = 0L;
                        setScreen((byte) 3, currentTime);
                        setPhase((byte) 2, currentTime);
                        return;

                    default:
                        return;
                }

            default:
                break;
        }
    }

    public final void paint(Graphics g) {
        // Nothing is drawn until gameRunning is set.
        if (!gameRunning) {
            return;
        }
        if (currentScene != null) {
            currentScene.paint(g);
            return;
        }
        switch(state) {
        case 0:
            if (redrawNeeded) {
                drawIntro(g);
                return;
            }
            return;
        case 1:
            if (redrawNeeded) {
                clipScreen(g);
                g.setColor(65535);
                g.drawRect(32, 113, 64, 6);
                // A zero loadingSteps would divide by zero in the width formula, so the bar is
                // skipped and the step counter is held at 0.
                if (loadingSteps > 0) {
                    g.setColor(16763904);
                    // The bar grows from 1 toward 61 pixels over loadingSteps paints. With
                    // loadingSteps 4 the widths drawn are 1, 16, 31 and 46 before loadingStep wraps.
                    // Starting at x 34 keeps even a 61-pixel bar inside the 64-pixel outline that
                    // starts at x 32.
                    barWidth = ((60 * loadingStep) / loadingSteps) + 1;
                    g.fillRect(34, 115, barWidth, 3);
                    // Each paint moves the bar one step. The clamp stops loadingStep from passing
                    // loadingSteps, which also caps the width.
                    loadingStep++;
                    if (loadingStep > loadingSteps) {
                        loadingStep = loadingSteps;
                    }
                } else {
                    loadingStep = 0;
                }
                // When loadingStep reaches loadingSteps the cycle restarts at 0, so the full-length bar
                // is never drawn and the bar keeps cycling while this state lasts.
                if (loadingStep == loadingSteps && loadingStep != 0) {
                    loadingStep = 0;
                    return;
                }
                return;
            }
            return;
        case 3:
            clipScreen(g);
            if (loadingStep <= 0) {
                g.setColor(0);
                g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
            }
            g.setColor(65535);
            g.drawRect(32, 113, 64, 6);
            if (loadingSteps > 0) {
                g.setColor(16763904);
                barWidth = ((60 * loadingStep) / loadingSteps) + 1;
                g.fillRect(34, 115, barWidth, 3);
                loadingStep++;
                if (loadingStep > loadingSteps) {
                    loadingStep = loadingSteps;
                }
            } else {
                loadingStep = 0;
            }
            if (loadingStep == loadingSteps && loadingStep != 0) {
                loadingStep = 0;
                return;
            }
            return;
        case 2:
        case 5:
            if (messageVisible && cheated) {
                clipScreen(g);
                g.setColor(-16777216);
                g.fillRect(0, 10, CANVAS_WIDTH, CANVAS_HEIGHT);
                titleFont.drawText(g, statusText, 0, 10, CANVAS_WIDTH, 118, 20);
            }
            switch(screenState) {
            case 2:
                if (redrawNeeded) {
                    drawBackground(g);
                    drawBottomTiles(g);
                    clipScreen(g);
                    titleFont.drawText(g, messages[65], 0, CANVAS_HEIGHT - bannerHeight, CANVAS_WIDTH, bannerHeight, 3);
                    redrawNeeded = false;
                    return;
                }
                return;
            default:
                // needsRepaint is a one-shot request, while the logo is drawn on every paint until
                // hasHeading is set.
                if (needsRepaint) {
                    drawScreen(g);
                    needsRepaint = false;
                }
                if (!hasHeading) {
                    drawLogo(g);
                }
                return;
            }
        case 4:
            switch(screenState) {
            case 43:
                if (redrawNeeded) {
                    clipScreen(g);
                    int res = backgroundSprite.drawAnimation(g, 0, currentTime - screenStart, 19, topY + 24, (byte) 0, false);
                    drawFrame(g);
                    for (int i = 0; i <= lastSlot; i++) {
                        drawWrongLetter(g, i);
                    }
                    drawGridLines(g, 0);
                    if (res == -1) {
                        if (dirtyLegs) {
                            g.drawImage(background, 0, topY + 3, 20);
                            drawFrame(g);
                            drawGridLines(g, 0);
                        }
                        if (!stepTimerStarted) {
                            lastStepTime = currentTime;
                            stepTimerStarted = true;
                        }
                        // Drawing lastSlot + slotStep + 1 letters keeps every finished step
                        // visible while the next one plays.
                        for (int i2 = 0; i2 <= lastSlot + slotStep; i2++) {
                            drawWrongLetter(g, i2);
                        }
                        for (int i3 = 0; i3 < extraTries && res == -1; i3++) {
                            // Only the step whose index equals slotStep is animated; earlier steps
                            // are already drawn by the loop above.
                            if (slotStep == i3) {
                                clipScreen(g);
                                // Rows are 13 pixels apart starting at y 40, so with lastSlot 2
                                // the first step is drawn at 40 + 3 * 13 = 79.
                                res = letterBoxSprite.drawAnimation(g, 3, currentTime - lastStepTime, 2, 40 + (((lastSlot + 1) + i3) * 13), (byte) 0, false);
                                stickmanSprite.drawFrame(g, extraTries, stickmanX, stickmanY, (byte) 0);
                                drawGridLines(g, 0);
                                if (res == -1 && slotStep < extraTries) {
                                    slotStep++;
                                    lastStepTime = currentTime;
                                }
                            }
                        }
                        // After all extraTries steps the screen moves on: to 45 when wordLength is under
                        // 10, and to 46 otherwise.
                        if (res == -1 && slotStep == extraTries) {
                            setScreen(wordLength < 10 ? (byte) 45 : (byte) 46, currentTime);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 44:
                if (redrawNeeded) {
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i5 = 0; i5 <= lastSlot + extraTries; i5++) {
                        drawWrongLetter(g, i5);
                    }
                    drawGridLines(g, 0);
                    clipScreen(g);
                    titleFont.drawText(g, messages[59], 21, topY + 24 + 3, 53, 44, 3);
                    drawFooter(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int wb = textFont.stringWidth("99:99:99".toCharArray());
                    byte b = textFont.height;
                    g.fillRect(timeX, timeY, wb, b);
                    String str = formatTime(timeRemaining);
                    textFont.drawText(g, str, timeX, timeY, textFont.stringWidth(str.toCharArray()), b, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                    girlSprite.drawFrame(g, 0, girlX, girlY, (byte) 0);
                    return;
                }
                return;
            case 45:
                if (redrawNeeded) {
                    clipScreen(g);
                    drawTopTiles(g);
                    String msg = "";
                    if (wordLength < 5) {
                        msg = messages[61];
                    } else if (wordLength < 10) {
                        msg = messages[60];
                    }
                    clipScreen(g);
                    titleFont.drawText(g, msg, 0, 0, CANVAS_WIDTH, topY, 3);
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i6 = 0; i6 <= lastSlot + extraTries; i6++) {
                        drawWrongLetter(g, i6);
                    }
                    stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                    drawGridLines(g, 0);
                    drawFooter(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int wb2 = textFont.stringWidth("99:99:99".toCharArray());
                    byte b2 = textFont.height;
                    g.fillRect(timeX, timeY, wb2, b2);
                    String str2 = formatTime(timeRemaining);
                    textFont.drawText(g, str2, timeX, timeY, textFont.stringWidth(str2.toCharArray()), b2, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                    return;
                }
                return;
            case 46:
                if (redrawNeeded) {
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    // All maxTries letter slots are drawn here, not only those up to lastSlot.
                    for (int i7 = 0; i7 < maxTries; i7++) {
                        drawWrongLetter(g, i7);
                    }
                    stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                    drawGridLines(g, 0);
                    drawFooter(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int wb3 = textFont.stringWidth("99:99:99".toCharArray());
                    byte b3 = textFont.height;
                    g.fillRect(timeX, timeY, wb3, b3);
                    String str3 = formatTime(timeRemaining);
                    textFont.drawText(g, str3, timeX, timeY, textFont.stringWidth(str3.toCharArray()), b3, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                    girlSprite.drawFrame(g, 0, girlX, girlY, (byte) 0);
                    if (redrawNeeded || dirtyTopBar) {
                        drawAnimatedTopTiles(g);
                        if (dirtyTitle) {
                            clipScreen(g);
                            titleFont.drawText(g, wordList[categoryIndex], 0, 1, CANVAS_WIDTH, titleFont.height, 3);
                        }
                        if (redrawNeeded && dirtyWord) {
                            // Each wordLines entry holds an inclusive start and end index into
                            // secretWord, and both must lie inside the word. Spaces get no cell.
                            for (int i8 = 0; i8 < wordLines.length; i8++) {
                                for (int j = wordLines[i8][0]; j <= wordLines[i8][1]; j++) {
                                    if (secretWord.charAt(j) != ' ') {
                                        clipScreen(g);
                                        // The full letter cell is drawn only when drawAnimatedBox
                                        // returns -1.
                                        if (drawAnimatedBox(g, false, false, false, false, cellPositions[j][0], cellPositions[j][1], false) == -1) {
                                            boolean bk = true;
                                            if (j != wordLines[i8][0] && (j <= 1 || secretWord.charAt(j - 1) != ' ')) {
                                                bk = false;
                                            }
                                            drawInputBox(g, bk, true, true, true, cellPositions[j][0], cellPositions[j][1], false);
                                        }
                                        if (letterBoxSprite.drawAnimation(g, 0, revealAnimTime, cellPositions[j][0], cellPositions[j][1], (byte) 0, false) == -1) {
                                            letterBoxSprite.drawFrame(g, 5, cellPositions[j][0], cellPositions[j][1], (byte) 0);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            default:
                return;
            case 20:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                        // The background and the grid both shift left by backgroundOverhang pixels.
                        g.drawImage(background, -backgroundOverhang, topY + 3, 20);
                        drawGridLines(g, -backgroundOverhang);
                        dirtyLegs = false;
                    }
                    if (redrawNeeded || dirtyTopBar) {
                        drawTopTiles(g);
                        dirtyTopBar = false;
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                        dirtyFooter = false;
                    }
                    if (redrawNeeded || dirtyFrame) {
                        drawFrame(g);
                        dirtyLetters = false;
                    }
                    redrawNeeded = false;
                    return;
                }
                return;
            case 21:
                if (redrawNeeded) {
                    g.drawImage(background, backgroundX, topY + 3, 20);
                    drawGridLines(g, backgroundX);
                    if (redrawNeeded || dirtyTopBar) {
                        drawTopTiles(g);
                        dirtyTopBar = false;
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                        dirtyFooter = false;
                    }
                    if (redrawNeeded || dirtyFrame) {
                        drawFrame(g);
                        return;
                    }
                    return;
                }
                return;
            case 22:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyTopBar) {
                        drawTopTiles(g);
                        dirtyTopBar = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                        g.drawImage(background, 0, topY + 3, 20);
                        drawGridLines(g, 0);
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                        dirtyFooter = false;
                    }
                    if (redrawNeeded || dirtyFrame) {
                        drawFrame(g);
                        dirtyLetters = false;
                    }
                    clipScreen(g);
                    manSprite.drawFrame(g, 0, manX, manY, (byte) 0);
                    if (showOkKey) {
                        drawOkKey(g);
                        return;
                    }
                    return;
                }
                return;
            case 23:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyTopBar) {
                        drawTopTiles(g);
                        dirtyTopBar = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                        g.drawImage(background, 0, topY + 3, 20);
                        drawGridLines(g, 0);
                        drawGridLines(g, 0);
                        dirtyLegs = false;
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                        dirtyFooter = false;
                    }
                    if (redrawNeeded || dirtyFrame) {
                        drawFrame(g);
                        dirtyFrame = false;
                    }
                    clipScreen(g);
                    manSprite.drawAnimation(g, 0, currentTime - screenStart, manX, manY, (byte) 0, true);
                    if (showOkKey) {
                        drawOkKey(g);
                    }
                    // layoutText runs only while textLaidOut is false. Setting textLaidOut here stops
                    // later paints from laying the text out again.
                    if (!textLaidOut) {
                        // manWidth >> 2 gives the left margin, and twice that is taken off the
                        // width. With manWidth 64 the text box starts at x 16 and is 96 pixels
                        // wide.
                        int x = manWidth >> 1 >> 1;
                        int y = CANVAS_HEIGHT - manHeight - 2;
                        layoutText(messages[18], x, y, CANVAS_WIDTH - (x << 1), y);
                        textLaidOut = true;
                    }
                    if (redrawNeeded || animating) {
                        drawPanel(g, true);
                        // The panel animation stops once panelTextTopY equals panelY plus half of
                        // titleFont.spacing.
                        if (panelTextTopY == panelY + (titleFont.spacing >> 1)) {
                            animating = false;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 24:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyTopBar) {
                        drawTopTiles(g);
                        dirtyTopBar = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                        g.drawImage(background, backgroundX, topY + 3, 20);
                        drawGridLines(g, 0);
                        dirtyLegs = false;
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                        dirtyFooter = false;
                    }
                    if (redrawNeeded || dirtyFrame) {
                        drawFrame(g);
                        dirtyFrame = false;
                    }
                    clipScreen(g);
                    manSprite.drawAnimation(g, 0, currentTime - screenStart, manX, manY, (byte) 0, true);
                    if (showOkKey) {
                        drawOkKey(g);
                    }
                    if (!textLaidOut) {
                        // Modes other than 1 and 2 lay out no text, but textLaidOut is still set.
                        if (gameMode == 2) {
                            int x2 = manWidth >> 1 >> 1;
                            int y2 = CANVAS_HEIGHT - manHeight - 2;
                            layoutText(messages[20], x2, y2, CANVAS_WIDTH - (x2 << 1), y2);
                        } else if (gameMode == 1) {
                            int x3 = manWidth >> 1 >> 1;
                            int y3 = CANVAS_HEIGHT - manHeight - 2;
                            layoutText(messages[19], x3, y3, CANVAS_WIDTH - (x3 << 1), y3);
                        }
                        textLaidOut = true;
                    }
                    if (redrawNeeded || animating) {
                        drawPanel(g, true);
                        animating = false;
                        return;
                    }
                    return;
                }
                return;
            case 25:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyTopBar) {
                        drawTopTiles(g);
                        dirtyTopBar = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                        g.drawImage(background, backgroundX, topY + 3, 20);
                        drawGridLines(g, 0);
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                    }
                    if (dirtyFrame) {
                        drawFrame(g);
                    }
                    clipScreen(g);
                    manSprite.drawFrame(g, 0, manX, manY, (byte) 0);
                    if (showOkKey) {
                        drawOkKey(g);
                        return;
                    }
                    return;
                }
                return;
            case 26:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                        g.drawImage(background, backgroundX, topY + 3, 20);
                        drawGridLines(g, 0);
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                        dirtyFooter = false;
                    }
                    if (redrawNeeded || dirtyFrame) {
                        drawFrame(g);
                    }
                    redrawNeeded = false;
                    return;
                }
                return;
            case 27:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                        g.drawImage(background, backgroundX, topY + 3, 20);
                        drawGridLines(g, 0);
                    }
                    if (redrawNeeded || dirtyFrame) {
                        drawFrame(g);
                    }
                    if (redrawNeeded || dirtyLetters) {
                        for (int i9 = 0; i9 < maxTries; i9++) {
                            drawWrongLetter(g, i9);
                        }
                    }
                    if (redrawNeeded || dirtyScore) {
                        g.setColor(13158);
                        int w2 = textFont.stringWidth("99:99:99".toCharArray());
                        byte b4 = textFont.height;
                        g.fillRect(timeX, timeY, w2, b4);
                        String str4 = formatTime(timeRemaining);
                        textFont.drawText(g, str4, timeX, timeY, textFont.stringWidth(str4.toCharArray()), b4, 3);
                        tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                        dirtyScore = false;
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                    }
                    clipScreen(g);
                    girlSprite.drawFrame(g, 0, girlX, girlY, (byte) 0);
                    if (redrawNeeded || dirtyTopBar) {
                        drawAnimatedTopTiles(g);
                        if (redrawNeeded && dirtyTitle) {
                            clipScreen(g);
                            titleFont.drawText(g, wordList[categoryIndex], 0, 1, CANVAS_WIDTH, titleFont.height, 3);
                        }
                        if (redrawNeeded && dirtyWord) {
                            for (int i10 = 0; i10 < wordLines.length; i10++) {
                                for (int j4 = wordLines[i10][0]; j4 <= wordLines[i10][1]; j4++) {
                                    if (secretWord.charAt(j4) != ' ') {
                                        clipScreen(g);
                                        if (drawAnimatedBox(g, false, false, false, false, cellPositions[j4][0], cellPositions[j4][1], false) == -1) {
                                            boolean bk2 = true;
                                            if (j4 != wordLines[i10][0] && (j4 <= 1 || secretWord.charAt(j4 - 1) != ' ')) {
                                                bk2 = false;
                                            }
                                            drawInputBox(g, bk2, true, true, true, cellPositions[j4][0], cellPositions[j4][1], false);
                                        }
                                        if (letterBoxSprite.drawAnimation(g, 0, revealAnimTime, cellPositions[j4][0], cellPositions[j4][1], (byte) 0, false) == -1) {
                                            letterBoxSprite.drawFrame(g, 5, cellPositions[j4][0], cellPositions[j4][1], (byte) 0);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 28:
                if (redrawNeeded) {
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, backgroundX, topY + 3, 20);
                    clipScreen(g);
                    backgroundSprite.drawAnimation(g, 0, currentTime - screenStart, 19, topY + 24, (byte) 0, false);
                    drawGridLines(g, 0);
                    if (redrawNeeded || dirtyFrame) {
                        drawFrame(g);
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                        dirtyFooter = false;
                    }
                    if (redrawNeeded || dirtyHint) {
                        drawLabel(g, guessedText);
                        drawPauseKey(g);
                        dirtyHint = false;
                    }
                    if (redrawNeeded || dirtyLetters) {
                        for (int i11 = 0; i11 < maxTries; i11++) {
                            drawWrongLetter(g, i11);
                        }
                    }
                    if (redrawNeeded || dirtyScore) {
                        g.setColor(13158);
                        int w3 = textFont.stringWidth("99:99:99".toCharArray());
                        byte b5 = textFont.height;
                        g.fillRect(timeX, timeY, w3, b5);
                        String str5 = formatTime(timeRemaining);
                        textFont.drawText(g, str5, timeX, timeY, textFont.stringWidth(str5.toCharArray()), b5, 3);
                        tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                        return;
                    }
                    return;
                }
                return;
            case 29:
                redrawNeeded = true;
                if (redrawNeeded || dirtyWord) {
                    drawTopTiles(g);
                    for (int i12 = 0; i12 < wordLines.length; i12++) {
                        for (int j5 = wordLines[i12][0]; j5 <= wordLines[i12][1]; j5++) {
                            if (!(secretWord.charAt(j5) == ' ' || secretWord.charAt(j5) == '\'' || secretWord.charAt(j5) == '-')) {
                                clipScreen(g);
                                boolean bk3 = true;
                                if (j5 != wordLines[i12][0] && (j5 <= 1 || (secretWord.charAt(j5 - 1) != ' ' && secretWord.charAt(j5 - 1) != '\'' && secretWord.charAt(j5 - 1) != '-'))) {
                                    bk3 = false;
                                }
                                drawInputBox(g, bk3, true, true, true, cellPositions[j5][0], cellPositions[j5][1], false);
                            }
                            if (cellPositions[j5][2] == 1) {
                                drawWordLetter(g, j5);
                            }
                        }
                    }
                    clipScreen(g);
                    titleFont.drawText(g, wordList[categoryIndex], 0, 1, CANVAS_WIDTH, titleFont.height, 3);
                    dirtyWord = false;
                }
                if (dirtyLegs) {
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                    drawGridLines(g, 0);
                    drawFrame(g);
                    dirtyLegs = false;
                } else {
                    g.setClip(16, topY + 3, CANVAS_WIDTH, CANVAS_HEIGHT);
                    clipScreen(g);
                    backgroundSprite.drawAnimation(g, 2, currentTime - screenStart, 19, topY + 24, (byte) 0, true);
                    stickmanSprite.drawFrame(g, 0, stickmanX, stickmanY, (byte) 0);
                    stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                    drawGridLines(g, 0);
                    drawFrame(g);
                }
                if (dirtyFrame) {
                    drawFrame(g);
                    dirtyFrame = false;
                }
                if (dirtyFooter) {
                    drawFooter(g);
                    dirtyFooter = false;
                }
                if (dirtyHint) {
                    drawLabel(g, guessedText);
                    drawPauseKey(g);
                }
                if (dirtyLetters) {
                    for (int i13 = 0; i13 < maxTries; i13++) {
                        drawWrongLetter(g, i13);
                    }
                    dirtyLetters = false;
                }
                if (dirtyRevealed) {
                    // newlyRevealed is indexed like cellPositions, so it must not be longer than
                    // cellPositions.
                    for (int i14 = 0; i14 < newlyRevealed.length; i14++) {
                        if (newlyRevealed[i14] == 1) {
                            drawWordLetter(g, i14);
                        }
                    }
                    dirtyRevealed = false;
                }
                if (dirtyWrongLetter) {
                    drawWrongLetter(g, wrongCount - 1);
                    dirtyWrongLetter = false;
                }
                if (dirtyScore) {
                    g.setColor(13158);
                    int w4 = textFont.stringWidth("99:99:99".toCharArray());
                    byte b6 = textFont.height;
                    g.fillRect(timeX, timeY, w4, b6);
                    String str6 = formatTime(timeRemaining);
                    textFont.drawText(g, str6, timeX, timeY, textFont.stringWidth(str6.toCharArray()), b6, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                }
                redrawNeeded = false;
                return;
            case 30:
                return;
            case 31:
                if (redrawNeeded) {
                    drawTopTiles(g);
                    clipScreen(g);
                    titleFont.drawText(g, wordList[categoryIndex], 0, 1, CANVAS_WIDTH, titleFont.height, 3);
                    for (int i15 = 0; i15 < cellPositions.length; i15++) {
                        for (int j6 = 0; j6 < wordLines.length; j6++) {
                            for (int i16 = wordLines[j6][0]; i16 <= wordLines[j6][1]; i16++) {
                                if (!(secretWord.charAt(i16) == ' ' || secretWord.charAt(i16) == '\'' || secretWord.charAt(i16) == '-')) {
                                    clipScreen(g);
                                    boolean bk4 = true;
                                    if (i16 != wordLines[j6][0] && (i16 <= 1 || (secretWord.charAt(i16 - 1) != ' ' && secretWord.charAt(i16 - 1) != '\'' && secretWord.charAt(i16 - 1) != '-'))) {
                                        bk4 = false;
                                    }
                                    drawInputBox(g, bk4, true, true, true, cellPositions[i16][0], cellPositions[i16][1], false);
                                }
                                if (cellPositions[i16][2] == 1) {
                                    drawWordLetter(g, i16);
                                }
                            }
                        }
                        // A flagged cell is blanked 7 by 10 pixels inside its 1-pixel border
                        // before it is redrawn. revealDone ends up following the result for the
                        // last flagged cell.
                        if (newlyRevealed[i15] == 1) {
                            clipScreen(g);
                            g.setColor(0);
                            g.fillRect(cellPositions[i15][0] + 1, cellPositions[i15][1] + 1, 7, 10);
                            if (drawAnimatedBox(g, false, false, false, false, cellPositions[i15][0], cellPositions[i15][1], false) == -1) {
                                drawWordLetter(g, i15);
                                revealDone = true;
                            } else {
                                revealDone = false;
                            }
                        }
                    }
                    if (dirtyLegs) {
                        g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                        g.drawImage(background, 0, topY + 3, 20);
                        stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                        drawGridLines(g, 0);
                        drawFrame(g);
                        dirtyLegs = false;
                    } else {
                        g.setClip(16, topY + 3, CANVAS_WIDTH, CANVAS_HEIGHT);
                        clipScreen(g);
                        backgroundSprite.drawAnimation(g, 2, currentTime - screenStart, 19, topY + 24, (byte) 0, true);
                        stickmanSprite.drawFrame(g, 0, stickmanX, stickmanY, (byte) 0);
                        stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                        drawGridLines(g, 0);
                        drawFrame(g);
                    }
                    drawFrame(g);
                    drawFooter(g);
                    drawLabel(g, guessedText);
                    drawPauseKey(g);
                    for (int i17 = 0; i17 < maxTries; i17++) {
                        drawWrongLetter(g, i17);
                    }
                    for (int i18 = 0; i18 < newlyRevealed.length; i18++) {
                        if (newlyRevealed[i18] == 1) {
                            drawWordLetter(g, i18);
                        }
                    }
                    g.setColor(13158);
                    int w5 = textFont.stringWidth("99:99:99".toCharArray());
                    byte b7 = textFont.height;
                    g.fillRect(timeX, timeY, w5, b7);
                    String str7 = formatTime(timeRemaining);
                    textFont.drawText(g, str7, timeX, timeY, textFont.stringWidth(str7.toCharArray()), b7, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                    return;
                }
                // Without redrawNeeded, only the cells flagged in newlyRevealed are refreshed.
                for (int i19 = 0; i19 < newlyRevealed.length; i19++) {
                    if (newlyRevealed[i19] == 1) {
                        clipScreen(g);
                        g.setColor(0);
                        g.fillRect(cellPositions[i19][0] + 1, cellPositions[i19][1] + 1, 7, 10);
                        if (drawAnimatedBox(g, false, false, false, false, cellPositions[i19][0], cellPositions[i19][1], false) == -1) {
                            drawWordLetter(g, i19);
                        }
                    }
                }
                return;
            case 32:
                if (redrawNeeded) {
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i20 = 0; i20 < maxTries; i20++) {
                        drawWrongLetter(g, i20);
                    }
                    // Letter rows start at y 40 and are 13 pixels apart, so wrongCount 3 puts this
                    // row at y 66. wrongCount must be at least 1 here, both for the row and for
                    // the wrongLetters index.
                    int ey = 40 + ((wrongCount - 1) * 13);
                    stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                    drawGridLines(g, 0);
                    int res2 = drawAnimatedBox(g, false, false, false, false, 2, ey, true);
                    // A wrongLetters slot holding 'a' is left blank.
                    if (res2 == -1 && wrongLetters[wrongCount - 1] != 'a') {
                        clipScreen(g);
                        textFont.drawText(g, String.valueOf(wrongLetters[wrongCount - 1]), 3, ey + 1, 7, 10, 3);
                    }
                    drawGridLines(g, 0);
                    drawFooter(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int w6 = textFont.stringWidth("99:99:99".toCharArray());
                    byte b8 = textFont.height;
                    g.fillRect(timeX, timeY, w6, b8);
                    String str8 = formatTime(timeRemaining);
                    textFont.drawText(g, str8, timeX, timeY, textFont.stringWidth(str8.toCharArray()), b8, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                    girlSprite.drawAnimation(g, 0, currentTime - screenStart, girlX, girlY, (byte) 0, true);
                    if (!textLaidOut) {
                        int x4 = manWidth >> 1 >> 1;
                        int y4 = CANVAS_HEIGHT - manHeight - 2;
                        layoutText(messages[33 + (6 - maxTries) + wrongCount - 1], x4, y4, CANVAS_WIDTH - x4 - girlWidth, y4);
                        textLaidOut = true;
                    }
                    drawPanel(g, false);
                    return;
                }
                return;
            case 33:
            case 35:
                if (redrawNeeded || dirtyTopBar) {
                    drawTopTiles(g);
                    clipScreen(g);
                    titleFont.drawText(g, wordList[categoryIndex], 0, 1, CANVAS_WIDTH, titleFont.height, 3);
                    for (int i21 = 0; i21 < cellPositions.length; i21++) {
                        for (int j7 = 0; j7 < wordLines.length; j7++) {
                            for (int i22 = wordLines[j7][0]; i22 <= wordLines[j7][1]; i22++) {
                                if (!(secretWord.charAt(i22) == ' ' || secretWord.charAt(i22) == '\'' || secretWord.charAt(i22) == '-')) {
                                    clipScreen(g);
                                    boolean bk5 = true;
                                    if (i22 != wordLines[j7][0] && (i22 <= 1 || (secretWord.charAt(i22 - 1) != ' ' && secretWord.charAt(i22 - 1) != '\'' && secretWord.charAt(i22 - 1) != '-'))) {
                                        bk5 = false;
                                    }
                                    drawInputBox(g, bk5, true, true, true, cellPositions[i22][0], cellPositions[i22][1], false);
                                }
                                if (cellPositions[i22][2] == 1) {
                                    drawWordLetter(g, i22);
                                }
                            }
                        }
                    }
                    // Only the word block depends on redrawNeeded or dirtyTopBar; everything from
                    // the background down is drawn on every paint.
                    dirtyTopBar = false;
                }
                g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                g.drawImage(background, 0, topY + 3, 20);
                drawFrame(g);
                for (int i23 = 0; i23 < maxTries; i23++) {
                    drawWrongLetter(g, i23);
                }
                stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                drawGridLines(g, 0);
                drawFooter(g);
                drawLabel(g, guessedText);
                g.setColor(13158);
                int w7 = textFont.stringWidth("99:99:99".toCharArray());
                byte b9 = textFont.height;
                g.fillRect(timeX, timeY, w7, b9);
                String str9 = formatTime(timeRemaining);
                textFont.drawText(g, str9, timeX, timeY, textFont.stringWidth(str9.toCharArray()), b9, 3);
                tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                manSprite.drawFrame(g, 0, manX, manY, (byte) 0);
                if (showOkKey) {
                    drawOkKey(g);
                }
                girlSprite.drawFrame(g, 0, girlX, girlY, (byte) 0);
                redrawNeeded = false;
                return;
            case 34:
                if (redrawNeeded) {
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i24 = 0; i24 < maxTries; i24++) {
                        drawWrongLetter(g, i24);
                    }
                    int ey2 = 40 + ((wrongCount - 1) * 13);
                    stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                    drawGridLines(g, 0);
                    int res3 = drawAnimatedBox(g, false, false, false, false, 2, ey2, true);
                    if (res3 == -1 && wrongLetters[wrongCount - 1] != 'a') {
                        clipScreen(g);
                        textFont.drawText(g, String.valueOf(wrongLetters[wrongCount - 1]), 3, ey2 + 1, 7, 11, 3);
                    }
                    drawGridLines(g, 0);
                    drawFooter(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int w8 = textFont.stringWidth("99:99:99".toCharArray());
                    byte b10 = textFont.height;
                    g.fillRect(timeX, timeY, w8, b10);
                    String str10 = formatTime(timeRemaining);
                    textFont.drawText(g, str10, timeX, timeY, textFont.stringWidth(str10.toCharArray()), b10, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                    clipScreen(g);
                    manSprite.drawAnimation(g, 0, currentTime - screenStart, manX, manY, (byte) 0, true);
                    if (showOkKey) {
                        drawOkKey(g);
                    }
                    if (!textLaidOut) {
                        int x5 = manWidth >> 1 >> 1;
                        int y5 = CANVAS_HEIGHT - manHeight - 2;
                        layoutText(messages[33 + (6 - maxTries) + wrongCount - 1], x5, y5, CANVAS_WIDTH - (x5 << 1), y5);
                        textLaidOut = true;
                    }
                    drawPanel(g, true);
                    return;
                }
                return;
            case 36:
                if (redrawNeeded) {
                    g.setColor(13158);
                    int wb4 = textFont.stringWidth("99:99:99".toCharArray());
                    byte b11 = textFont.height;
                    g.fillRect(timeX, timeY, wb4, b11);
                    String str11 = formatTime(timeRemaining);
                    textFont.drawText(g, str11, timeX, timeY, textFont.stringWidth(str11.toCharArray()), b11, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                    if (redrawNeeded || dirtyHint) {
                        drawFooter(g);
                        drawLabel(g, guessedText);
                        dirtyHint = false;
                    }
                    if (!textLaidOut) {
                        int variant = randomRange(0, 1);
                        int x6 = manWidth >> 1 >> 1;
                        int y6 = CANVAS_HEIGHT - manHeight - 2;
                        layoutText(messages[31 + variant], x6, y6, CANVAS_WIDTH - x6 - girlWidth, CANVAS_HEIGHT);
                        textLaidOut = true;
                    }
                    drawPanel(g, false);
                    return;
                }
                return;
            case 37:
            case 38:
                // Later paints go on while the gallows animation plays, until its banner is drawn.
                if (redrawNeeded || dirtyLegs) {
                    String nextStr = messages[22];
                    if (redrawNeeded || dirtyWord) {
                        drawTopTiles(g);
                        for (int i25 = 0; i25 < wordLines.length; i25++) {
                            for (int j8 = wordLines[i25][0]; j8 <= wordLines[i25][1]; j8++) {
                                if (!(secretWord.charAt(j8) == ' ' || secretWord.charAt(j8) == '\'' || secretWord.charAt(j8) == '-')) {
                                    clipScreen(g);
                                    boolean bk6 = true;
                                    if (j8 != wordLines[i25][0] && (j8 <= 1 || (secretWord.charAt(j8 - 1) != ' ' && secretWord.charAt(j8 - 1) != '\'' && secretWord.charAt(j8 - 1) != '-'))) {
                                        bk6 = false;
                                    }
                                    drawInputBox(g, bk6, true, true, true, cellPositions[j8][0], cellPositions[j8][1], false);
                                }
                                drawWordLetter(g, j8);
                                dirtyWord = false;
                            }
                            clipScreen(g);
                            titleFont.drawText(g, wordList[categoryIndex], 0, 1, CANVAS_WIDTH, titleFont.height, 3);
                        }
                        redrawNeeded = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                        g.drawImage(background, 0, topY + 3, 20);
                        clipScreen(g);
                        int res4 = backgroundSprite.drawAnimation(g, 1, currentTime - screenStart, 19, topY + 24, (byte) 0, false);
                        drawGridLines(g, 0);
                        drawFrame(g);
                        if (res4 == -1) {
                            dirtyLegs = false;
                            dirtyBanner = true;
                        }
                    }
                    if (redrawNeeded || dirtyBanner) {
                        drawGridLines(g, 0);
                        clipScreen(g);
                        titleFont.drawText(g, nextStr, 21, topY + 24 + 3, 53, 44, 3);
                        dirtyBanner = false;
                    }
                    if (redrawNeeded || dirtyFrame) {
                        drawFrame(g);
                    }
                    if (redrawNeeded || dirtyFooter) {
                        drawFooter(g);
                        dirtyFooter = false;
                    }
                    if (redrawNeeded || dirtyLetters) {
                        for (int i26 = 0; i26 < maxTries; i26++) {
                            drawWrongLetter(g, i26);
                        }
                    }
                    if (redrawNeeded || dirtyScore) {
                        g.setColor(13158);
                        int w9 = textFont.stringWidth("99:99:99".toCharArray());
                        byte b12 = textFont.height;
                        g.fillRect(timeX, timeY, w9, b12);
                        String str12 = formatTime(timeRemaining);
                        textFont.drawText(g, str12, timeX, timeY, textFont.stringWidth(str12.toCharArray()), b12, 3);
                        tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                        return;
                    }
                    return;
                }
                return;
            case 39:
                if (redrawNeeded) {
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i27 = 0; i27 < maxTries; i27++) {
                        drawWrongLetter(g, i27);
                    }
                    stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                    drawGridLines(g, 0);
                    drawFooter(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int w10 = textFont.stringWidth("99:99:99".toCharArray());
                    byte b13 = textFont.height;
                    g.fillRect(timeX, timeY, w10, b13);
                    String str13 = formatTime(timeRemaining);
                    textFont.drawText(g, str13, timeX, timeY, textFont.stringWidth(str13.toCharArray()), b13, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                    manSprite.drawFrame(g, 0, manX, manY, (byte) 0);
                    if (showOkKey) {
                        drawOkKey(g);
                    }
                    girlSprite.drawFrame(g, 0, girlX, girlY, (byte) 0);
                    return;
                }
                return;
            case 40:
                if (redrawNeeded) {
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i28 = 0; i28 < maxTries; i28++) {
                        drawWrongLetter(g, i28);
                    }
                    stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                    drawGridLines(g, 0);
                    drawFooter(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int w11 = textFont.stringWidth("99:99:99".toCharArray());
                    byte b14 = textFont.height;
                    g.fillRect(timeX, timeY, w11, b14);
                    String str14 = formatTime(timeRemaining);
                    textFont.drawText(g, str14, timeX, timeY, textFont.stringWidth(str14.toCharArray()), b14, 3);
                    tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                    manSprite.drawAnimation(g, 0, currentTime - screenStart, manX, manY, (byte) 0, true);
                    if (showOkKey) {
                        drawOkKey(g);
                    }
                    if (!textLaidOut) {
                        int x7 = manWidth >> 1 >> 1;
                        int y7 = CANVAS_HEIGHT - manHeight - 2;
                        layoutText(messages[(gameMode == 2 && wrongCount == 0) ? 62 : 45], x7, y7, CANVAS_WIDTH - (x7 << 1), y7);
                        textLaidOut = true;
                    }
                    drawPanel(g, true);
                    girlSprite.drawFrame(g, 0, girlX, girlY, (byte) 0);
                    drawPauseKey(g);
                    return;
                }
                return;
            case 41:
                if (redrawNeeded || dirtyTopBar) {
                    drawTopTiles(g);
                    clipScreen(g);
                    titleFont.drawText(g, wordList[categoryIndex], 0, 1, CANVAS_WIDTH, titleFont.height, 3);
                    for (int i29 = 0; i29 < cellPositions.length; i29++) {
                        for (int j9 = 0; j9 < wordLines.length; j9++) {
                            for (int i30 = wordLines[j9][0]; i30 <= wordLines[j9][1]; i30++) {
                                if (!(secretWord.charAt(i30) == ' ' || secretWord.charAt(i30) == '\'' || secretWord.charAt(i30) == '-')) {
                                    clipScreen(g);
                                    boolean bk7 = true;
                                    if (i30 != wordLines[j9][0] && (i30 <= 1 || (secretWord.charAt(i30 - 1) != ' ' && secretWord.charAt(i30 - 1) != '\'' && secretWord.charAt(i30 - 1) != '-'))) {
                                        bk7 = false;
                                    }
                                    drawInputBox(g, bk7, true, true, true, cellPositions[i30][0], cellPositions[i30][1], false);
                                }
                                if (cellPositions[i30][2] == 1) {
                                    drawWordLetter(g, i30);
                                }
                            }
                        }
                    }
                    dirtyTopBar = false;
                }
                g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                g.drawImage(background, 0, topY + 3, 20);
                drawFrame(g);
                for (int i31 = 0; i31 < maxTries; i31++) {
                    drawWrongLetter(g, i31);
                }
                stickmanSprite.drawFrame(g, wrongCount + (6 - maxTries), stickmanX, stickmanY, (byte) 0);
                drawGridLines(g, 0);
                drawFooter(g);
                drawLabel(g, guessedText);
                g.setColor(13158);
                int w12 = textFont.stringWidth("99:99:99".toCharArray());
                byte b15 = textFont.height;
                g.fillRect(timeX, timeY, w12, b15);
                String str15 = formatTime(timeRemaining);
                textFont.drawText(g, str15, timeX, timeY, textFont.stringWidth(str15.toCharArray()), b15, 3);
                tickSprite.drawAnimation(g, 2, currentTime - screenStart, 23, clockY, true);
                manSprite.drawFrame(g, 0, manX, manY, (byte) 0);
                if (showOkKey) {
                    drawOkKey(g);
                }
                girlSprite.drawFrame(g, 0, girlX, girlY, (byte) 0);
                redrawNeeded = false;
                return;
            case 42:
                if (redrawNeeded) {
                    g.setClip(0, topY, CANVAS_WIDTH, CANVAS_HEIGHT - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i32 = 0; i32 <= lastSlot; i32++) {
                        drawWrongLetter(g, i32);
                    }
                    // When slotStep equals wrongCount it is moved past it, so the loop below
                    // starts no further step and the end check can pass once the sprite call
                    // returns -1.
                    if (slotStep == wrongCount) {
                        slotStep++;
                    }
                    clipScreen(g);
                    int res5 = backgroundSprite.drawAnimation(g, 1, currentTime - screenStart, 19, topY + 24, (byte) 0, false);
                    drawGridLines(g, 0);
                    if (res5 == -1) {
                        if (!stepTimerStarted) {
                            lastStepTime = currentTime;
                            stepTimerStarted = true;
                        }
                        for (int i33 = 0; i33 < wrongCount && res5 == -1; i33++) {
                            if (slotStep == i33) {
                                if (slotStep < wrongCount) {
                                    clipScreen(g);
                                    res5 = letterBoxSprite.drawAnimation(g, 2, currentTime - lastStepTime, 2, 40 + ((maxTries - 1) * 13) - (i33 * 13), (byte) 0, false);
                                }
                                if (res5 != -1) {
                                    drawGridLines(g, 0);
                                    clipScreen(g);
                                    titleFont.drawText(g, new StringBuffer().append(messages[46]).append(" X ").append(String.valueOf(wrongCount - i33)).toString(), 21, topY + 24 + 3, 53, 44, 3);
                                } else {
                                    slotStep++;
                                    // lastSlot drops by one per finished step but never below
                                    // maxTries - wrongCount - 1. With maxTries 6 and wrongCount 2
                                    // the floor is 3.
                                    lastSlot--;
                                    if (lastSlot < (maxTries - wrongCount) - 1) {
                                        lastSlot = (maxTries - wrongCount) - 1;
                                    }
                                    lastStepTime = currentTime;
                                }
                            }
                        }
                        if (res5 == -1 && slotStep == wrongCount + 1) {
                            // extraTries starts at 2 and shrinks until lastSlot + extraTries is below 6, so
                            // lastSlot 4 gives 1 and lastSlot 5 gives 0. Screen 43 then plays
                            // that many steps.
                            extraTries = 2;
                            while (lastSlot + extraTries >= 6) {
                                extraTries--;
                            }
                            setScreen((byte) 43, currentTime);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        default:
            return;
        }
    }

    private void drawHighScores(Graphics g) {
        drawY = boxY;
        clipScreen(g);
        if (scrollable) {
            HangmanCanvas.tickSprite.drawFrame(g, 4, arrowX, upArrowY, (byte) 0);
            HangmanCanvas.tickSprite.drawFrame(g, 0, arrowX, downArrowY, (byte) 0);
        }
        g.setClip(boxX, boxY, listWidth, listHeight);
        // Rows are 1-based and run to lastScoreRow inclusive, hence highScores[row - 1].
        for (int rowY = firstScoreRowY, row = firstRow; row <= lastScoreRow; row++) {
            if (row == currentScore) {
                // draw as current score
                g.setColor(0xffcc00);
                g.fillRect(boxX, rowY, listWidth, 25);
                g.setColor(0x990000);
            } else {
                // draw as default high score
                g.setColor(0x990000);
                g.fillRect(boxX, rowY, listWidth, 25);
                g.setColor(0xffcc00);
            }
            g.drawRect(boxX + 1, rowY + 1, listWidth - 3, 22);
            HangmanCanvas.titleFont.drawString(g, String.valueOf(highScores[row - 1].rank), boxX + 6, rowY + 3, 20);
            HangmanCanvas.titleFont.drawString(g, String.valueOf(highScores[row - 1].tag), boxX + listWidth - 6, rowY + 3, 24);
            HangmanCanvas.titleFont.drawString(g, String.valueOf(highScores[row - 1].name), boxX + 6, rowY + 13, 20);
            HangmanCanvas.titleFont.drawString(g, String.valueOf(highScores[row - 1].score), boxX + listWidth - 6, rowY + 13, 24);
            rowY += 27;
        }

    }

    public final void drawLabel(Graphics g, int x, int y, int w, int h, String label) {
        g.setClip(x, y, w, h);
        // fill the whole area with background color
        if (screenState == 11 || screenState == 14 || screenState == 16 || screenState == 17)
            g.setColor(0x990000);
        else
            g.setColor(0x550000);
        g.fillRect(x, y, w, h);

        menuFont.drawText(g, label, x, y, w, h, 3);
    }

    private void drawMenuList(Graphics g) {
        clipScreen(g);
        drawY = boxY;
        // Rows drawn run from firstVisibleRow up to, not including, firstVisibleRow + visibleRows.
        final int visibleCount = firstVisibleRow + visibleRows;

        for (int i2 = firstVisibleRow; i2 < visibleCount; i2++) {

            if (screenState == 8) {
                // category rows with a status dot; the last row is the start entry
                if (i2 != itemCount - 1) {
                    // If item is highlighted, draw black background
                    if (menuItems[i2].equals(pendingCommand)) {
                        g.setColor(0, 0, 0);
                        g.fillRect(0, drawY, columnWidth, menuFont.height + menuFont.spacing);
                    }

                    clipScreen(g);
                    menuFont.drawText(g, menuItems[i2], (CANVAS_WIDTH - listWidth) >> 1, drawY, columnWidth,
                            menuFont.height + menuFont.spacing, 6);

                    // status dot of half the row height, centered vertically on the row
                    int boxSize = (menuFont.height + menuFont.spacing) >> 1;
                    int boxX = CANVAS_WIDTH - boxSize - 10;
                    int boxY = drawY + (menuFont.height + menuFont.spacing - boxSize) / 2;

                    if (categoryEnabled[i2 - 1]) {
                        // GREEN: Finished
                        clipScreen(g);
                        g.setColor(0, 0, 0);
                        g.fillArc(boxX, boxY, boxSize, boxSize, 0, 360);
                        g.setColor(0x00FF00);
                        g.fillArc(boxX + 1, boxY + 1, boxSize - 2, boxSize - 2, 0, 360);
                    } else {
                        // RED: Incomplete
                        clipScreen(g);
                        g.setColor(0, 0, 0);
                        g.fillArc(boxX, boxY, boxSize, boxSize, 0, 360);
                        g.setColor(0xFF0000);
                        g.fillArc(boxX + 1, boxY + 1, boxSize - 2, boxSize - 2, 0, 360);
                    }

                } else {
                    clipScreen(g);
                    if (menuItems[i2].equals(pendingCommand)) {
                        g.setColor(0, 0, 0);
                        int widthStr = menuFont.stringWidth(menuItems[i2].toCharArray()) + 6;
                        int rowX = CANVAS_WIDTH - widthStr;
                        if (rowX % 2 != 0) rowX++; // even number for center drawing
                        g.fillRect(rowX >> 1, drawY, widthStr, menuFont.height + menuFont.spacing);

                    }
                    menuFont.drawText(g, menuItems[i2], (CANVAS_WIDTH - listWidth) >> 1, drawY, listWidth,
                            menuFont.height + menuFont.spacing, 3);

                }
            }
            else {
                if (hasHeading && itemCount == 2 || !hasHeading && itemCount == 1) {
                    // single-item screen: wrapped text filling the content area
                    short[][] lines = menuFont.wrapLines(menuItems[i2].toCharArray(), columnWidth);
                    drawY = dividerTop + 3;
                    int i3 = (CANVAS_HEIGHT - dividerTop - bannerHeight) - 6;
                    clipScreen(g);
                    menuFont.drawWrapped(g, menuItems[i2].toCharArray(), (CANVAS_WIDTH - columnWidth) >> 1, drawY, columnWidth, i3,
                            3, lines);
                } else {
                    // Regular item: rounded black background on the selected row
                    int rowX = (CANVAS_WIDTH - columnWidth);
                    if (rowX % 2 != 0) rowX++;
                    rowX = rowX >> 1;
                    if (menuItems[i2].equals(pendingCommand)) {
                        g.setColor(0, 0, 0); // Pure black
                        g.fillRoundRect(rowX, drawY, columnWidth, menuFont.height + menuFont.spacing, 10, 10);
                    }

                    clipScreen(g);

                    menuFont.drawText(g, menuItems[i2], rowX,
                            drawY, columnWidth, menuFont.height + menuFont.spacing, 3);
                }
            }

            drawY += menuFont.height + menuFont.spacing;
        }
    }

    private void updateMenu() {
        // menuScreen starts at -1, so the first call always builds; later calls rebuild only when
        // the screen changes.
        if (menuScreen == screenState) return;

        needsRepaint = true;
        redrawNeeded = true;

        showPauseKey = false;
        clearMenuItems();
        pendingCommand = "";
        selectedIndex = -1;
        canInput = true;

        switch (screenState) {

        case 0: // language select
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = false;
            showNoKey = false;
            hasFooter = true;
            menuItems[0] = languageLabels[0];
            hasHeading = true;
            for (int i = 0; i < languageNames.length; i++) {
                menuItems[i + 1] = languageNames[i];
            }

            break;

        case 1: // splash
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = false;
            showNoKey = true;
            hasFooter = true;
            menuItems[0] = "";
            hasHeading = false;
            menuItems[countItems() + 1] = messages[5];
            break;
        case 2: // main menu (custom)
            menuFont = HangmanCanvas.titleFont;
            updateScroll();
            menuScreen = screenState;
            return;
        case 3: // main menu
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = false;
            showNoKey = false;
            hasFooter = true;
            hasHeading = false;
            menuItems[countItems() + 1] = messages[6];
            menuItems[countItems() + 1] = messages[7];
            if (GameMIDlet.highScoresEnabled)
                menuItems[countItems() + 1] = messages[8];
            if (GameMIDlet.moreGamesEnabled)
                menuItems[countItems() + 1] = messages[9];
            menuItems[countItems() + 1] = messages[10];
            menuItems[countItems() + 1] = messages[11];
            menuItems[countItems() + 1] = messages[12];
            break;
        case 4: // language select
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            for (int i = 0; i < languageNames.length; i++) {
                menuItems[i + 1] = languageNames[i];
                // If language is -1, slot 0 stays empty and hasHeading keeps its earlier value.
                if (i == GameMIDlet.language) {
                    menuItems[0] = languageLabels[i];
                    hasHeading = true;
                }
            }
            if (GameMIDlet.language != -1)
                pendingCommand = languageNames[GameMIDlet.language];
            break;

        case 5:
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[7];
            menuItems[countItems() + 1] = messages[14];

            menuItems[countItems() + 1] = messages[13];
            break;
        case 6: // confirm quit
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            menuItems[0] = messages[5];
            hasHeading = true;
            menuItems[countItems() + 1] = messages[0];
            menuItems[countItems() + 1] = messages[1];
            if (HangmanCanvas.soundOn) {
                pendingCommand = menuItems[1];
                selectedIndex = 1;
            } else {
                pendingCommand = menuItems[2];
                selectedIndex = 2;
            }
            break;
        case 7: // play mode select
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[6];
            menuItems[countItems() + 1] = messages[16];
            menuItems[countItems() + 1] = messages[15];
            break;
        case 8: // category menu
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[17];
            for (int i = 0; i < 6; i++) {
                menuItems[countItems() + 1] = wordList[i];
            }
            menuItems[countItems() + 1] = messages[25];
            break;
        case 9:
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = false;
            showNoKey = true;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[16];
            menuItems[countItems() + 1] = messages[25];
            menuItems[countItems() + 1] = messages[64];
            break;
        case 10: // loading
            menuFont = HangmanCanvas.textFont;
            fillContentBand = false;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = false;
            showNoKey = false;
            hasFooter = true;
            hasHeading = false;
            break;
        case 11: // high scores
            menuFont = HangmanCanvas.textFont;
            fillContentBand = false;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = false;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = onlineTexts[4];
            break;
        case 13:
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[8];
            menuItems[countItems() + 1] = messages[47];
            menuItems[countItems() + 1] = messages[48];

            break;
        case 14: // about
            menuFont = HangmanCanvas.textFont;
            fillContentBand = false;
            showGuideLines = true;
            showOkKey = false;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[11];
            menuItems[countItems() + 1] = messages[51] + " V. " + GameMIDlet.version + "\n\n"
                    + messages[52];

            cursor = 0;
            break;
        case 15:
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[10];
            menuItems[countItems() + 1] = messages[57];
            menuItems[countItems() + 1] = messages[58];
            break;
        case 16:
            menuFont = HangmanCanvas.textFont;
            fillContentBand = false;
            showGuideLines = true;
            showOkKey = false;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[58];
            menuItems[countItems() + 1] = messages[50];
            cursor = 0;
            break;
        case 17:
            menuFont = HangmanCanvas.textFont;
            fillContentBand = false;
            showGuideLines = true;
            showOkKey = false;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[57];
            menuItems[countItems() + 1] = messages[49];
            cursor = 0;
            break;
        case 18:
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = false;
            showNoKey = true;
            hasFooter = true;
            hasHeading = false;
            menuItems[countItems() + 1] = messages[21];
            break;
        case 47:
            menuFont = HangmanCanvas.textFont;
            fillContentBand = true;
            showGuideLines = true;
            showOkKey = true;
            showBackKey = true;
            showNoKey = false;
            hasFooter = true;
            hasHeading = true;
            menuItems[0] = messages[24];
            menuItems[countItems() + 1] = messages[25];
            menuItems[countItems() + 1] = messages[14];
            if (gameMode == 1) {
                menuItems[countItems() + 1] = messages[12];
            } else {
                menuItems[countItems() + 1] = messages[56];
            }

            break;
        }

        hasFooter = showOkKey || showBackKey || showNoKey;

        if (!menuItems[1].equals("")) {
            hasTitle = true;
        }

        showMenuBackground = true;
        if (pendingCommand.equals("")) {
            pendingCommand = menuItems[1];
            selectedIndex = 1;
        }
        else {
            int i = 0;
            for (; i < menuItems.length && selectedIndex == -1; i++) {
                if (pendingCommand.equals(menuItems[i])) {
                    selectedIndex = i;
                }
            }
        }

        visibleRows = countItems();
        // A title in slot 0 is counted in itemCount; drawMenuList relies on this to find the
        // last row and single-item screens.
        itemCount = hasHeading ? (visibleRows + 1) : visibleRows;

        listWidth = 108;

        if (screenState == 11) {
            boxX = CANVAS_WIDTH - listWidth >> 1;
            // number of high score rows to show
            scoreRowCount = highScores.length < 5 ? highScores.length : (currentScore <= 5 ? 5 : 6);
            totalHeight = scoreRowCount * 25 + (scoreRowCount - 1) * 2;
            contentHeight = totalHeight;
            listHeight = CANVAS_HEIGHT - bannerHeight - dividerTop - ((tickSprite.frameHeight(4) + 4) << 1) - 6;
            upArrowY = dividerTop + 2 + 3;
            downArrowY = CANVAS_HEIGHT - bannerHeight - 2 - tickSprite.frameHeight(0) - 3;

            scrollable = false;
            if (contentHeight > listHeight + ((tickSprite.frameHeight(4) + 4) << 1)) {
                while (contentHeight > listHeight) {
                    contentHeight--;
                    scrollable = true;
                }
                boxY = (dividerTop + tickSprite.frameHeight(4) + 4) + 3;
            } else {
                listHeight += ((tickSprite.frameHeight(4) + 4) << 1);
                boxY = dividerTop + 3;
            }

            if (scrollable) {
                visibleScoreRows = contentHeight / 27 + 2;
                if (visibleScoreRows > scoreRowCount) {
                    visibleScoreRows--;
                }
                firstRow = 1;
                // lastScoreRow is the last 1-based score row drawn, inclusive.
                lastScoreRow = (firstRow + visibleScoreRows) - 1;
            } else {
                firstRow = 1;
                visibleScoreRows = scoreRowCount;
                lastScoreRow = scoreRowCount;
            }
            firstScoreRowY = boxY;
            if (firstRow < 1)
                firstRow = 1;
            if (contentHeight < listHeight)
                firstScoreRowY += (listHeight - contentHeight) >> 1;

            while (highScores.length < lastScoreRow - firstRow + 1) {
                while (scoreRowCount < lastScoreRow - firstRow + 1) {
                    lastScoreRow--;
                }
            }
        } else {
            boxX = CANVAS_WIDTH - listWidth >> 1;
            listHeight = CANVAS_HEIGHT - bannerHeight - dividerTop - ((tickSprite.frameHeight(4) + 4) << 1) - 6;
            upArrowY = dividerTop + 2 + 3;
            downArrowY = CANVAS_HEIGHT - bannerHeight - 2 - tickSprite.frameHeight(0) - 3;

            if (screenState == 14 || screenState == 17 || screenState == 16) {
                textLines = menuFont.wrapLines(menuItems[1].toCharArray(), listWidth);
                contentHeight = textLines.length * (menuFont.spacing + menuFont.height);
                scrollable = false;
                while (contentHeight > listHeight) {
                    contentHeight--;
                    scrollable = true;
                }
                // Holds how many whole lines fit in listHeight, not a pixel height.
                visibleLineCount = listHeight / (menuFont.spacing + menuFont.height);
            } else {
                if (screenState != 8) {
                    int w = 0;
                    for (int k = 1; k <= itemCount; k++) {
                        int ww = menuFont.stringWidth(menuItems[k].toCharArray());
                        if (ww > w - 8) w = ww + 8;
                    }
                    columnWidth = w;

                    if ((columnWidth - 8) % 2 != 0) {
                        columnWidth++;
                    }

                    if (columnWidth > CANVAS_WIDTH) columnWidth = CANVAS_WIDTH;
                } else columnWidth = CANVAS_WIDTH;

                contentHeight = visibleRows * (menuFont.height + menuFont.spacing);

                scrollable = false;
                // Drops whole rows until the list fits, so visibleRows ends as the visible row count;
                // 6 rows of 12 px in 50 px leave 4.
                while (contentHeight > listHeight) {
                    contentHeight = contentHeight - (menuFont.height + menuFont.spacing);
                    visibleRows--;
                    scrollable = true;
                }
            }

            if (scrollable) {
                boxY = (dividerTop + tickSprite.frameHeight(4) + 4) + 3;
            } else {
                boxY = 3 + dividerTop + ((CANVAS_HEIGHT - dividerTop - bannerHeight - contentHeight - 6) >> 1);
            }
        }

        updateScroll();
        menuScreen = screenState;
    }

    private void updateScroll() {
        if (selectedIndex == 1) {
            firstVisibleRow = 1;
        } else if (menuItems[selectedIndex + 1].equals("")) {
            firstVisibleRow = (selectedIndex - visibleRows) + 1;
        } else {
            // advance the first visible row until the selection is inside the window
            for (firstVisibleRow = 1; selectedIndex >= visibleRows + firstVisibleRow - 1; firstVisibleRow++) {
            }
        }
    }

    private void clearMenuItems() {
        for (int i = 0; i < menuItems.length; i++)
            menuItems[i] = "";
    }

    private void initLayout() {
        if (assetsLoaded == false) {
            loadingSteps = 5;
            loadAssets();
        }

        if (loaded == false) {
            loadingSteps += 3;
            loadResources();
        }

        setupState();

        blackBoxHeight = CANVAS_HEIGHT - bannerHeight - dividerTop - 6 - 5 - (titleFont.height + titleFont.spacing) - 3 - 5 - 2;
        blackBoxWidth = 100;
        blackBoxY = dividerTop + 3 + 5 + (titleFont.height + titleFont.spacing) + 3 + 5;
        blackBoxX = 14;

        headerBoxY = dividerTop + 3 + 5 + 3;

        headerBoxX = 17;
        headerBoxWidth = 94;
        headerBoxHeight = titleFont.height + titleFont.spacing;

        maxInputLength = 1;
        textEntryActive = true;

        if (cacheValid == false) {
            switch (GameMIDlet.language) {
                case 0: // english
                case 1: // français
                case 3: // italiano
                    activeCharTable = keypadMapPlain;
                    cacheValid = true;
                    break;
                case 2: // deutsch
                    activeCharTable = keypadMapGerman;
                    cacheValid = true;
                    break;
                case 4: // español
                    activeCharTable = keypadMapSpanish;
                    cacheValid = true;
                    break;
            }
        }
        if (hasSave == false) {
            maxTries = 6;
            chooseWord();
        }

        redrawNeeded = true;

        if (hasSave == false && gameMode == 2) {
            for (int i = 0; i < categoryEnabled.length; i++) {
                categoryEnabled[i] = true;
            }
        }
    }

    private void chooseWord() {
        if (gameMode == 2 && wordSolved) {
            // carry remaining tries over, plus up to two bonus tries, capped at six
            extraTries = 2;
            while (maxTries - wrongCount + extraTries > 6) {
                extraTries--;
            }
            maxTries = maxTries - wrongCount + extraTries;
            wordSolved = false;
        }
        // categoryIndex is read just below, so the category is chosen first.
        selectCategory();
        loadCategoryWords();
        if (hasSave && categoryPlayed[categoryIndex]) {
            loadCategoryProgress(categoryIndex);
        }
        allLettersRevealed = false;
        wrongCount = 0;
        wrongLetters = null;
        wrongLetters = new char[maxTries];
        for (int i = 0; i < wrongLetters.length; i++) {
            wrongLetters[i] = 'a';
        }
        pickUnusedWord();
        findHashIndex();
        redrawNeeded = true;
        if (gameMode == 2) {
            saveGame();
        }
        System.out.println("theWord:" + secretWord);
        System.out.println("posibleErrors: " + maxTries);
    }

    private void markSkippedWords() {
        if (wordUsed[categoryIndex] == null)
            wordUsed[categoryIndex] = new boolean[1 + wordLists[categoryIndex].length];
        for (int h = 0; h < wordLists[categoryIndex].length; h++) {
            if (!wordLists[categoryIndex][h].startsWith("#")) {
                wordLines = BitmapFont.splitLines(wordLists[categoryIndex][h].toCharArray(), 126, 8, 0);
                if (wordLines.length <= 2)
                    continue;
            }
            // entry starts with # or wraps to more than two lines
            wordUsed[categoryIndex][1 + h] = true;
        }
    }

    private void findHashIndex() {
        // walk back from the current word to the preceding # entry
        for (int searching = currentWordIndex - 1; !wordLists[categoryIndex][searching].startsWith("#"); searching--) {
        }
    }

    /**
     * Pick an unused word from the active category and set up its letter layout.
     */
    private void pickUnusedWord()
    {
        int index = randomRange(0, wordUsed[categoryIndex].length - 1 - 1);
        if (wordUsed[categoryIndex][1 + index] || secretWord.equals(wordLists[categoryIndex][index]))
        {
            int direction = randomRange(0, 1);
            if (index == 0)
            {
                direction = 1;
            }
            else if (index == wordUsed[categoryIndex].length - 1 - 1)
            {
                direction = 0;
            }
            if (direction == 0)
            {
                index -= randomRange(1, index);
            }
            else
            {
                index += randomRange(1, wordUsed[categoryIndex].length - 1 - 1 - index);
            }

            if (wordUsed[categoryIndex][1 + index] || secretWord.equals(wordLists[categoryIndex][index]))
            {
                boolean found = false;
                while (!found)
                {
                    if (index == 0)
                    {
                        direction = 1;
                    }
                    else if (index == wordUsed[categoryIndex].length - 1 - 1)
                    {
                        direction = 0;
                    }
                    if (direction == 0)
                    {
                        index--;
                    }
                    else
                    {
                        index++;
                    }
                    if (!wordUsed[categoryIndex][1 + index] && !secretWord.equals(wordLists[categoryIndex][index]))
                    {
                        found = true;
                    }
                }
            }
        }
        secretWord = wordLists[categoryIndex][index];
        stripAccents();
        currentWordIndex = index;

        wordLines = BitmapFont.splitLines(wordLists[categoryIndex][index].toCharArray(), 126, 8, 0);

        wordUsed[categoryIndex][1 + currentWordIndex] = true;

        wordUsed[categoryIndex][0] = true;
        for (int i = 1; i <= wordUsed[categoryIndex].length - 1; i++)
        {
            if (!wordUsed[categoryIndex][i])
            {
                wordUsed[categoryIndex][0] = false;
            }
        }
        if (wordUsed[categoryIndex][0])
        {
            boolean resetCategory = true;
            for (int i = 0; i < wordUsed.length; i++)
            {
                if (categoryEnabled[i] && (wordUsed[i] == null || !wordUsed[i][0]))
                {
                    resetCategory = false;
                }
            }
            if (resetCategory)
            {
                for (int i = 0; i < wordUsed.length; i++)
                {
                    if (categoryEnabled[i])
                    {
                        for (int j = 0; j < wordUsed[i].length; j++)
                        {
                            wordUsed[i][j] = false;
                        }
                        markSkippedWords();
                    }
                }
            }
        }

        wordLength = 0;
        cellPositions = null;
        cellPositions = new int[secretWord.length()][3];
        newlyRevealed = null;
        newlyRevealed = new int[secretWord.length()];

        wordLines = BitmapFont.splitLines(wordLists[categoryIndex][index].toCharArray(), 126, 8, 0);
        for (int i = 0; i < wordLines.length; i++)
        {
            for (int j = wordLines[i][0]; j <= wordLines[i][1]; j++)
            {
                if (wordLines.length == 1)
                {
                    if (j == wordLines[i][0])
                    {
                        cellPositions[j][0] = 1 + ((126 - wordLines[i][2]) >> 1);
                    }
                    else
                    {
                        cellPositions[j][0] = cellPositions[j - 1][0] + 8;
                    }
                    cellPositions[j][1] = 17;
                }
                else if (j == wordLines[i][0])
                {
                    cellPositions[j][0] = 1 + ((126 - wordLines[i][2]) >> 1);
                    cellPositions[j][1] = 11 + i * 13;
                }
                else
                {
                    cellPositions[j][0] = cellPositions[j - 1][0] + 8;
                    cellPositions[j][1] = cellPositions[j - 1][1];
                }

                // Spaces, apostrophes and hyphens start revealed and are not counted in wordLength,
                // which feeds the length bonus.
                if (secretWord.charAt(j) != ' ' && secretWord.charAt(j) != '\'' && secretWord.charAt(j) != '-')
                {
                    wordLength++;
                    cellPositions[j][2] = 0;
                }
                else
                {
                    cellPositions[j][2] = 1;
                }
            }
            // characters between two lines are shown from the start
            for (int j = wordLines[i][1] + 1; i <= wordLines.length - 2; j++)
            {
                if (j < wordLines[i + 1][0])
                {
                    cellPositions[j][2] = 1;
                }
                else
                {
                    break;
                }
            }
        }

    }

    /**
     * Replace any accented capital vowel in the secret word with its
     * plain uppercase form.
     */
    private void stripAccents()
    {
        for (int j = 0; j < secretWord.length(); j++)
        {
            if (secretWord.charAt(j) == '\u00C1' || secretWord.charAt(j) == '\u00C0' || secretWord.charAt(j) == '\u00C4'
                    || secretWord.charAt(j) == '\u00C2')
            {
                secretWord = secretWord.replace(secretWord.charAt(j), 'A');
            }
            else if (secretWord.charAt(j) == '\u00C9' || secretWord.charAt(j) == '\u00C8'
                    || secretWord.charAt(j) == '\u00CB' || secretWord.charAt(j) == '\u00CA')
            {
                secretWord = secretWord.replace(secretWord.charAt(j), 'E');
            }
            else if (secretWord.charAt(j) == '\u00CD' || secretWord.charAt(j) == '\u00CC'
                    || secretWord.charAt(j) == '\u00CF' || secretWord.charAt(j) == '\u00CE')
            {
                secretWord = secretWord.replace(secretWord.charAt(j), 'I');
            }
            else if (secretWord.charAt(j) == '\u00D3' || secretWord.charAt(j) == '\u00D2'
                    || secretWord.charAt(j) == '\u00D6' || secretWord.charAt(j) == '\u00D4')
            {
                secretWord = secretWord.replace(secretWord.charAt(j), 'O');
            }
            else if (secretWord.charAt(j) == '\u00DA' || secretWord.charAt(j) == '\u00D9'
                    || secretWord.charAt(j) == '\u00DC' || secretWord.charAt(j) == '\u00DB')
            {
                secretWord = secretWord.replace(secretWord.charAt(j), 'U');
            }
        }
    }

    /**
     * Pick a random enabled category that still has unused words, stepping
     * away from the first pick when it is not usable.
     */
    private void selectCategory()
    {
        int index = randomRange(0, 5);
        if (categoryIndex != -1)
        {
            prevCategoryIndex = categoryIndex;
        }
        categoryIndex = index;

        if (!categoryEnabled[categoryIndex] || wordUsed[categoryIndex] != null && wordUsed[categoryIndex][0])
        {
            int direction = randomRange(0, 1);
            if (categoryIndex == 0)
            {
                direction = 1;
            }
            else if (categoryIndex == 5)
            {
                direction = 0;
            }
            if (direction == 0)
            {
                categoryIndex -= randomRange(1, categoryIndex);
            }
            else
            {
                categoryIndex += randomRange(1, 5 - categoryIndex);
            }
            if (!categoryEnabled[categoryIndex] || wordUsed[categoryIndex] != null && wordUsed[categoryIndex][0])
            {
                boolean found = false;
                while (!found)
                {
                    if (categoryIndex == 0)
                    {
                        direction = 1;
                    }
                    else if (categoryIndex == 5)
                    {
                        direction = 0;
                    }
                    if (direction == 0)
                    {
                        categoryIndex--;
                    }
                    else
                    {
                        categoryIndex++;
                    }
                    if (categoryEnabled[categoryIndex] && (wordUsed[categoryIndex] == null || !wordUsed[categoryIndex][0]))
                    {
                        found = true;
                    }
                }
            }
        }
    }

    /**
     * Check whether the current attempt should end, either from
     * exhausting all tries or fully revealing the word.
     *
     * @return true when the attempt is still active, false once an
     *         end-of-word screen has been set up
     */
    private boolean isWordOpen()
    {
        if (wrongLetters[maxTries - 1] != 'a')
        {
            setPhase((byte) 4, currentTime);
            setScreen((byte) 38, currentTime);
            return false;
        }
        allLettersRevealed = true;
        for (int i = 0; i < cellPositions.length; i++)
        {
            if (cellPositions[i][2] == 0)
            {
                allLettersRevealed = false;
            }
        }
        if (allLettersRevealed)
        {
            setPhase((byte) 4, currentTime);
            setScreen((byte) 31, currentTime);
            return false;
        }
        return true;
    }

    /**
     * Process the pending letter guess: check it against earlier guesses,
     * reveal matching letters, adjust wrong count and time, and set the
     * matching feedback screen. With no pending letter, end the word.
     */
    private void handleKeyPress()
    {

        if (guessedText.length() == 0)
        {
            redrawNeeded = true;
            if (wrongLetters[maxTries - 1] != 'a')
            {
                wrongCount = maxTries;
                setPhase((byte) 4, currentTime);
                setScreen((byte) 32, currentTime);
            }
            else
            {
                allLettersRevealed = true;
                for (int i = 0; i < cellPositions.length; i++)
                {
                    if (cellPositions[i][2] == 0)
                    {
                        allLettersRevealed = false;
                    }
                }
                if (allLettersRevealed)
                {
                    Feedback.recordStats(0L, 1, 0, 0);
                    setPhase((byte) 4, currentTime);
                    setScreen((byte) 31, currentTime);
                }
                else
                {
                    setPhase((byte) 4, currentTime);
                    setScreen((byte) 29, currentTime);
                }
            }
        }
        else
        {
            canInput = false;
            boolean alreadyGuessed = false;
            boolean isNew = true;
            for (int i = 0; i < newlyRevealed.length; i++)
            {
                newlyRevealed[i] = 0;
            }
            for (int i = 0; i < wrongCount; i++)
            {
                if (wrongLetters[i] == guessedText.charAt(0))
                {
                    alreadyGuessed = true;
                    isNew = false;
                }
            }
            for (int i = 0; i < cellPositions.length; i++)
            {
                if (secretWord.charAt(i) == guessedText.charAt(0) && cellPositions[i][2] == 1)
                {
                    alreadyGuessed = true;
                    isNew = false;
                }
                else if (secretWord.charAt(i) == guessedText.charAt(0))
                {
                    isNew = false;
                    cellPositions[i][2] = 1;
                    dirtyRevealed = true;
                    newlyRevealed[i] = 1;
                }
            }
            if (isNew)
            {
                dirtyWrongLetter = true;
                wrongLetters[wrongCount] = guessedText.charAt(0);
                wrongCount++;
                timeLimit += -10000L;
                if (wrongCount == maxTries - 1)
                {
                    setScreen((byte) 33, currentTime);
                }
                else
                {
                    setScreen((byte) 32, currentTime);
                }
            }
            else if (alreadyGuessed)
            {
                setScreen((byte) 36, currentTime);

            }
            else
            {
                allLettersRevealed = true;
                for (int i = 0; i < cellPositions.length; i++)
                {
                    if (cellPositions[i][2] == 0)
                    {
                        allLettersRevealed = false;
                    }
                }
                timeLimit += 2000L;
                if (allLettersRevealed)
                {
                    if (wrongCount == 0)
                    {
                        perfectWordCount++;
                    }
                    Feedback.recordStats(0L, 1, 0, 0);
                    timeLimit += 20000L;
                    guessCount++;
                    computeRoundScore();
                    checkRecord();
                }
                setScreen((byte) 31, currentTime);

            }
            setPhase((byte) 4, currentTime);
        }
        guessedText = "";
    }

    /**
     * In mode 1, save the number of guessed words when it beats the
     * stored one, or when the stored one cannot be read.
     */
    private void checkRecord()
    {
        switch (gameMode)
        {
        case 1:
        {
            DataInputStream hiScoreResult = GameMIDlet.readRecord("hangman2contra");
            try
            {
                byte savedGuessCount = hiScoreResult.readByte();
                if (guessCount > savedGuessCount)
                {
                    saveGame();
                }
            }
            catch (Exception e)
            {
                saveGame();
            }
            break;
        }

        default:
            break;
        }
    }

    /**
     * Restore the saved state of the current game mode from record storage.
     */
    private void restoreSave()
    {
        guessedText = "";
        switch (gameMode)
        {
        case 1:
        {
            try
            {
                DataInputStream hiScoreResult;

                hasSave = false;
                if ((hiScoreResult = GameMIDlet.readRecord("hangman2contra")) != null)
                {
                    contraSaveFound = true;
                    hiScoreResult.readByte();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }

        case 2:
        {
            try
            {
                DataInputStream compSaveResult = GameMIDlet.readRecord("hangman2comp");
                if (compSaveResult != null)
                {
                    compSaveFound = true;
                    hasSave = compSaveResult.readBoolean();
                    if (hasSave)
                    {
                        activeTime = timeRemaining = compSaveResult.readLong();
                        playedTime = timeRemaining;
                        guessCount = compSaveResult.readByte();
                        perfectWordCount = compSaveResult.readByte();
                        totalScore = compSaveResult.readInt();
                        maxTries = compSaveResult.readByte();
                        wrongCount = compSaveResult.readByte();
                        categoryIndex = compSaveResult.readByte();
                        currentWordIndex = compSaveResult.readInt();
                        wordLength = compSaveResult.readByte();

                        if (wordLists[categoryIndex] == null)
                        {
                            loadCategoryWords();
                        }
                        secretWord = wordLists[categoryIndex][currentWordIndex];
                        stripAccents();
                        findHashIndex();
                        wordLines = BitmapFont.splitLines(wordLists[categoryIndex][currentWordIndex].toCharArray(),
                                126, 8, 0);
                        cellPositions = null;
                        cellPositions = new int[secretWord.length()][3];
                        newlyRevealed = null;
                        newlyRevealed = new int[secretWord.length()];
                        wrongLetters = null;
                        // Every slot starts as the 'a' empty marker, then all maxTries slots
                        // are filled from the save, which writes each of them.
                        wrongLetters = new char[maxTries];
                        for (int i = 0; i < wrongLetters.length; i++)
                        {
                            wrongLetters[i] = 'a';
                        }

                        for (int i = 0; i < secretWord.length(); i++)
                        {
                            for (int j = 0; j < 3; j++)
                            {
                                cellPositions[i][j] = compSaveResult.readInt();
                            }
                        }
                        for (int i = 0; i < 6; i++)
                        {
                            categoryEnabled[i] = compSaveResult.readBoolean();
                        }
                        for (int i = 0; i < wrongLetters.length; i++)
                        {
                            wrongLetters[i] = compSaveResult.readChar();
                        }
                        for (int i = 0; i < 6; i++)
                        {
                            categoryPlayed[i] = compSaveResult.readBoolean();
                        }

                        if (categoryPlayed[categoryIndex])
                        {
                            loadCategoryProgress(categoryIndex);
                        }
                    }
                }
                else
                {
                    hasSave = false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }
        }
    }

    /**
     * Load saved usage data for a specific word category from
     * the appropriate record store.
     */
    private void loadCategoryProgress(int index)
    {
        try
        {
            DataInputStream hiScoreResult;
            if ((hiScoreResult = GameMIDlet.readRecord(categoryFileNames[index])) != null)
            {
                if (wordUsed[index] == null)
                {
                    wordUsed[index] = new boolean[1 + wordLists[index].length];
                }
                for (int i = 0; i < wordUsed[index].length; i++)
                {
                    wordUsed[index][i] = hiScoreResult.readBoolean();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Save the state of the current game mode to record storage.
     */
    private void saveGame()
    {
        switch (gameMode)
        {
        case 1:
        {
            try
            {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream hiScoreSaved = new DataOutputStream(byteStream);
                hiScoreSaved.writeByte(guessCount);
                GameMIDlet.writeRecord("hangman2contra", byteStream);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }

        case 2:
        {
            try
            {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream compSaveData = new DataOutputStream(byteStream);

                canResume = (screenState == 38 || wrongCount >= maxTries || allLettersRevealed)
                        ? false : true;
                compSaveData.writeBoolean(canResume);
                compSaveData.writeLong(timeRemaining);
                compSaveData.writeByte(guessCount);
                compSaveData.writeByte(perfectWordCount);
                compSaveData.writeInt(totalScore);
                compSaveData.writeByte(maxTries);
                compSaveData.writeByte(wrongCount);
                compSaveData.writeByte(categoryIndex);
                compSaveData.writeInt(currentWordIndex);
                compSaveData.writeByte(wordLength);

                for (int i = 0; i < secretWord.length(); i++)
                {
                    for (int j = 0; j < 3; j++)
                    {
                        compSaveData.writeInt(cellPositions[i][j]);
                    }
                }

                for (int i = 0; i < categoryEnabled.length; i++)
                {
                    compSaveData.writeBoolean(categoryEnabled[i]);
                }
                for (int i = 0; i < wrongLetters.length; i++)
                {
                    compSaveData.writeChar(wrongLetters[i]);
                }
                for (int i = 0; i < 6; i++)
                {
                    compSaveData.writeBoolean(wordUsed[i] != null ? true : false);
                }
                GameMIDlet.writeRecord("hangman2comp", byteStream);
                for (int i = 0; i < wordUsed.length; i++)
                {
                    byteStream.reset();
                    compSaveData.flush();
                    if (wordUsed[i] != null)
                    {
                        for (int j = 0; j < wordUsed[i].length; j++)
                        {
                            compSaveData.writeBoolean(wordUsed[i][j]);
                        }
                    }
                    GameMIDlet.writeRecord(categoryFileNames[i], byteStream);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }
        }
    }

    /**
     * Calculate the score for the round just completed and
     * add it to the running total.
     */
    private void computeRoundScore()
    {
        roundScore = 100;
        accuracyScore = wrongCount == 0 ? 150 : wrongCount * -10;

        roundScore += accuracyScore;
        lengthBonusPercent = wordLength <= 5 ? 50 : wordLength <= 10 ? 20 : 0;

        roundScore += lengthBonusPercent * roundScore / 100;

        totalScore += roundScore;

    }

    /**
     * Apply the bonus for the number of guessed words to the total
     * score and save.
     */
    private void finishRound()
    {
        wordCountBonusPercent = guessCount / 5 * 10;
        totalScore += totalScore * wordCountBonusPercent / 100;
        saveGame();
    }

    /**
     * Lay out text for the rounded text panel at the given position and width.
     */
    private void layoutText(String text, int x, int y, int top, int maxHeight)
    {
        panelX = x;
        panelY = y;
        panelText = text;
        requestedWidth = top;
        availableHeight = screenState != 23 && screenState != 24 ? CANVAS_HEIGHT : maxHeight;
        panelLines = titleFont.wrapLines(text.toCharArray(), requestedWidth - 6);
        panelHeight = (titleFont.height + titleFont.spacing) * panelLines.length;
        panelWidth = requestedWidth;

        if ((linesPerPage = availableHeight / (titleFont.height + titleFont.spacing) - 1) > panelLines.length)
        {
            linesPerPage = panelLines.length;
        }

        pageCount = panelLines.length / linesPerPage;
        if (pageCount != 0 && pageCount * linesPerPage < panelLines.length)
        {
            pageCount++;
        }
        if (pageCount == 0)
        {
            pageCount++;
        }

        panelHeight = (titleFont.height + titleFont.spacing) * linesPerPage;
        panelY = panelY - panelHeight < 0 ? 5 : panelY - panelHeight;

        currentPage = 1;
        panelTextY = panelTextTopY = panelY + (titleFont.spacing >> 1);

        int startLetter = (currentPage - 1) * (linesPerPage - 1);
        int endLetter = startLetter + linesPerPage;
        if (endLetter > panelLines.length)
        {
            panelTextY = panelTextTopY = panelY
                    + (panelHeight - (panelLines.length - startLetter) * (titleFont.height + titleFont.spacing) >> 1);
        }
        if (textSliding)
        {
            panelTextY = CANVAS_HEIGHT;
        }
    }

    /**
     * Draw the rounded text panel with its pointer below the left or right
     * side, and the current page of text.
     */
    private void drawPanel(Graphics g, boolean flip)
    {
        clipScreen(g);
        int sideX = flip ? panelX + 8 + panelWidth / 3 : panelX + panelWidth - 8 - 5;
        int sideY = panelY + panelHeight;

        g.setColor(0xffff66);
        g.fillRoundRect(panelX, panelY, panelWidth, panelHeight, 10, 10);
        g.setColor(0x000000);
        g.drawRoundRect(panelX, panelY, panelWidth, panelHeight, 10, 10);
        if (flip)
        {
            for (int i = 0; i < 8; i++)
            {
                if (i == 0)
                {
                    g.setColor(0x000000);
                    g.fillRect(sideX, sideY, 1, 8);
                }
                else
                {
                    g.setColor(0xffff66);
                    g.fillRect(sideX + i, sideY, 1, 8 - i);
                    g.setColor(0x000000);
                    g.fillRect(sideX + i, sideY + (8 - i), 1, 1);
                }
            }
        }
        else
        {
            for (int i = 0; i < 8; i++)
            {
                if (i == 7)
                {
                    g.setColor(0x000000);
                    g.fillRect(sideX + i, sideY, 1, 7);
                }
                else
                {
                    g.setColor(0xffff66);
                    g.fillRect(sideX + i, sideY, 1, i);
                    g.setColor(0x000000);
                    g.fillRect(sideX + i, sideY + i, 1, 1);
                }
            }
        }

        int firstIndex = (currentPage - 1) * linesPerPage;
        int lastIndex = firstIndex + (linesPerPage - 1);
        if (lastIndex > panelLines.length && !lastPageCentered)
        {
            panelTextTopY = panelY
                    + (availableHeight - (panelLines.length - firstIndex) * (titleFont.height + titleFont.spacing) >> 1);
            lastPageCentered = true;
        }

        g.setClip(panelX, panelY, panelWidth, panelHeight);
        titleFont.drawText(g, panelText.toCharArray(), panelLines, panelX, panelTextY, panelWidth, 3, firstIndex, linesPerPage);

    }

    // ===== Drawing primitives =====
    private void drawInputBox(Graphics g, boolean leftEdge, boolean rightEdge, boolean topEdge, boolean bottomEdge, int x, int y, boolean isDisabled) {
        clipScreen(g);
        letterBoxSprite.drawFrame(g, isDisabled ? 7 : 5, x, y, (byte) 0);

        if (leftEdge) {
            g.setColor(0xFFFF99);
            g.drawLine(x, y, x, y + 11);
        }
        if (rightEdge) {
            g.setColor(0xFFCC00);
            g.drawLine(x + 8, y, x + 8, y + 11);
        }
        if (topEdge) {
            g.setColor(0xFFFF99);
            g.drawLine(x, y, x + 8, y);
        }
        if (bottomEdge) {
            g.setColor(0xFFCC00);
            g.drawLine(x, y + 11, x + 8, y + 11);
        }
    }

    /**
     * Draws the requested edges, then plays animation 0 over a full enabled box, or animation 1
     * alone when disabled. The time is measured from screenStart, and the animation's return
     * value is passed back.
     */
    private int drawAnimatedBox(Graphics g, boolean leftEdge, boolean rightEdge, boolean topEdge, boolean bottomEdge,
            int x, int y, boolean isDisabled) {
        clipScreen(g);
        if (leftEdge) {
            g.setColor(0xFFFF99);
            g.drawLine(x, y, x, y + 11);
        }
        if (rightEdge) {
            g.setColor(0xFFCC00);
            g.drawLine(x + 8, y, x + 8, y + 11);
        }
        if (topEdge) {
            g.setColor(0xFFFF99);
            g.drawLine(x, y, x + 8, y);
        }
        if (bottomEdge) {
            g.setColor(0xFFCC00);
            g.drawLine(x, y + 11, x + 8, y + 11);
        }
        long elapsed = this.currentTime - this.screenStart;
        if (!isDisabled) {
            this.drawInputBox(g, true, true, true, true, x, y, false);
            return letterBoxSprite.drawAnimation(g, 0, elapsed, x, y, (byte) 0, false);
        } else {
            return letterBoxSprite.drawAnimation(g, 1, elapsed, x, y, (byte) 0, false);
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
     * textSliding, canInput and isInitialized are reset first for every state, so a state that
     * sets nothing still gets those values.
     */
    private void setupState() {
        this.redrawNeeded = true;
        this.textLaidOut = false;
        this.textSliding = false;
        canInput = true;
        isInitialized = true;
        switch (screenState) {
            case 20: {
                this.showOkKey = false;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                titleBlinking = false;
                return;
            }
            case 21: {
                this.showOkKey = false;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                titleBlinking = false;
                this.backgroundX = -backgroundOverhang;
                return;
            }
            case 22: {
                this.showOkKey = false;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                titleBlinking = false;
                this.manX = -this.manWidth;
                return;
            }
            case 23: {
                this.showOkKey = true;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                this.animating = true;
                titleBlinking = false;
                this.manX = 0;
                return;
            }
            case 24: {
                this.showOkKey = true;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                this.animating = true;
                titleBlinking = false;
                this.textSliding = true;
                this.slideStartTime = this.currentTime;
                this.manX = 0;
                return;
            }
            case 25: {
                this.showOkKey = false;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                titleBlinking = false;
                this.manX = 0;
                return;
            }
            case 26: {
                this.showOkKey = false;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = false;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = false;
                titleBlinking = false;
                return;
            }
            case 27: {
                this.showOkKey = false;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = true;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = true;
                titleBlinking = true;
                this.gridOffset = -15;
                this.girlX = CANVAS_WIDTH;
                return;
            }
            // Unlike 27, this state leaves titleBlinking, dirtyTitle and drawBottomBar as they were.
            case 28: {
                this.showOkKey = false;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = true;
                this.dirtyScore = true;
                this.dirtyHint = true;
                this.dirtyRevealed = false;
                this.dirtyWrongLetter = false;
                this.dirtyWord = true;
                return;
            }
            case 29: {
                this.showOkKey = true;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = true;
                this.dirtyScore = true;
                this.dirtyHint = true;
                this.dirtyRevealed = false;
                this.dirtyWrongLetter = false;
                this.dirtyWord = true;
                this.girlX = CANVAS_WIDTH - girlWidth;
                this.gridOffset = 0;
                return;
            }
            case 31: {
                this.showOkKey = true;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLetters = true;
                this.textLaidOut = false;
                break;
            }
            case 32:
            case 33:
            case 34:
            case 35: {
                this.showOkKey = true;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLetters = true;
                switch (screenState) {
                    case 33: {
                        this.manX = -this.manWidth;
                        break;
                    }
                    case 34:
                    case 35: {
                        this.manX = 0;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 36: {
                this.showOkKey = true;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLetters = true;
                break;
            }
            case 37:
            case 38:
            case 39: {
                this.showOkKey = true;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = true;
                this.dirtyScore = this.gameMode == 1;
                this.dirtyHint = false;
                this.dirtyRevealed = false;
                this.dirtyWrongLetter = false;
                this.dirtyWord = true;
                this.girlX = CANVAS_WIDTH - girlWidth;
                if (screenState == 37 || screenState == 38) {
                    canInput = false;
                }
                this.dirtyBanner = false;
                if (screenState == 39) {
                    this.manX = -this.manWidth;
                }
                break;
            }
            case 40: {
                this.manX = 0;
                break;
            }
            case 41: {
                this.dirtyTopBar = true;
                this.manX = 0;
                break;
            }
            case 43: {
                this.dirtyLegs = true;
                break;
            }
            case 46: {
                this.showOkKey = false;
                this.showNoKey = false;
                this.showBackKey = false;
                this.showPauseKey = true;
                this.dirtyLegs = true;
                this.dirtyTopBar = true;
                this.dirtyFooter = true;
                this.dirtyFrame = true;
                this.dirtyLetters = true;
                this.dirtyScore = false;
                this.drawBottomBar = false;
                this.dirtyWord = false;
                this.dirtyTitle = true;
                titleBlinking = true;
                this.girlX = CANVAS_WIDTH;
                return;
            }
            default:
                return;
        }
        isInitialized = false;
    }

    // ===== Assets =====
    private void loadAssets() {
        if (this.assetsLoaded) {
            return;
        }
        backgroundSprite = new SpriteSheet(AssetManager.getInstance().readBytes("gamebackground.ajo"));
        background = AssetManager.getInstance().loadImage("gamebackground.png");
        // This is how far the background image extends past the 128-pixel screen. For example, a
        // 200-pixel-wide image gives 72, and state 21 starts backgroundX at minus this value.
        backgroundOverhang = background.getWidth() - CANVAS_WIDTH;
        flushScreen();

        stickmanSprite = new SpriteSheet(AssetManager.getInstance().readBytes("stickman.ajo"));
        this.stickmanX = 27;
        this.stickmanY = this.topY + 30;
        flushScreen();

        manSprite = new SpriteSheet(AssetManager.getInstance().readBytes("mancharacter.ajo"));
        this.manWidth = manSprite.frameWidth(0);
        this.manHeight = manSprite.frameHeight(0);
        // The character starts one frame width to the left of zero. States 22, 33 and 39 reset
        // manX to this same offset.
        this.manX = -this.manWidth;
        this.manY = CANVAS_HEIGHT - this.manHeight;
        flushScreen();

        final int[] frame = {0};
        // letterBoxSprite is static and only loaded when null, so it outlives this canvas. The other
        // sprites are reloaded by each new instance, because assetsLoaded belongs to the instance.
        if (letterBoxSprite == null) {
            letterBoxSprite = new SpriteSheet(AssetManager.getInstance().readBytes("letterboxes.aej"), frame, false, 90);
        }
        flushScreen();

        girlSprite = new SpriteSheet(AssetManager.getInstance().readBytes("girlcharacter.ajo"));
        this.girlWidth = girlSprite.frameWidth(0);
        this.girlHeight = girlSprite.frameHeight(0);
        // At x = 128 the sprite starts just past the right edge. States 29 and 37 to 39 use 128 -
        // girlWidth to bring it fully onto the screen.
        this.girlX = CANVAS_WIDTH;
        this.girlY = CANVAS_HEIGHT - this.girlHeight;
        // Computed once, while girlX is 128, so later changes to girlX in setupState do not move the
        // name text.
        guessX = this.girlX - this.girlWidth + 12;
        guessY = 104;
        flushScreen();

        this.assetsLoaded = true;
    }

    // ===== Language/word files =====
    // Loads the word list of the current category, freeing the previously loaded one.
    private void loadCategoryWords() {
        // Loads only on a cache miss. categoryIndex must already be 0 to 5, because the initial -1
        // would index outside the array.
        if (wordLists[this.categoryIndex] == null) {
            // -1 means no earlier list to free; this method reads prevCategoryIndex but does not
            // update it.
            if (this.prevCategoryIndex != -1) {
                wordLists[this.prevCategoryIndex] = null;
            }
            // The file number is one-based. For example, categoryIndex 2 reads "langCat3" followed by
            // the suffix for the current language, then ".dat".
            wordLists[this.categoryIndex] = loadTextLines("langCat" + (this.categoryIndex + 1)
                    + GameMIDlet.langSuffixes[GameMIDlet.language] + ".dat");
            this.markSkippedWords();
        }
    }

    /**
     * The word for categoryIndex and currentWordIndex must already be loaded. idx must be within both
     * that word and cellPositions.
     */
    private void drawWordLetter(Graphics g, int idx) {
        clipScreen(g);
        textFont.drawText(g, String.valueOf(wordLists[this.categoryIndex][this.currentWordIndex].charAt(idx)),
                this.cellPositions[idx][0] + 1, this.cellPositions[idx][1] + 1, 7, 10, 3);
    }

    /**
     * Draws the side character at girlX and girlY, then the label inside a 7x11 area placed at
     * guessX+1, guessY+1.
     */
    private void drawLabel(Graphics g, String str) {
        clipScreen(g);
        girlSprite.drawFrame(g, 0, this.girlX, this.girlY, (byte) 0);
        textFont.drawText(g, str, guessX + 1, guessY + 1, 7, 11, 3);
    }

    // ===== Background tiles =====
    private void drawTopTiles(Graphics g) {
        clipScreen(g);
        int tileW = bannerTiles.frameWidth(1);
        int x = 0;
        while (x < CANVAS_WIDTH) {
            bannerTiles.drawFrame(g, 1, x, 0, (byte) 0);
            x += tileW;
        }
    }

    private void drawAnimatedTopTiles(Graphics g) {
        clipScreen(g);
        long elapsed = this.currentTime - this.screenStart;
        int tileW = bannerTiles.frameWidth(1);
        int x = 0;
        while (x < CANVAS_WIDTH) {
            bannerTiles.drawAnimation(g, 0, elapsed, x, 0, (byte) 0);
            bannerTiles.drawFrame(g, 1, x, 0, (byte) 0);
            x += tileW;
        }
    }

    // ===== Letter grid =====
    private void drawWrongLetter(Graphics g, int letterIndex) {
        int x = 2 + this.gridOffset;
        int y = 40 + letterIndex * 13;
        this.drawInputBox(g, true, true, true, true, x, y, true);
        // The character 'a' (code 97) leaves the box empty, as does a null wrongLetters.
        if (this.wrongLetters != null && this.wrongLetters[letterIndex] != 97) {
            clipScreen(g);
            textFont.drawText(g, String.valueOf(this.wrongLetters[letterIndex]), x + 1, y + 1, 7, 10, 3);
        }
    }

    public final void drawBottomTiles(Graphics g) {
        clipScreen(g);
        if (screenState == 11) {
            g.setColor(0x990000);
            g.fillRect(0, CANVAS_HEIGHT - this.bannerHeight, CANVAS_WIDTH, this.bannerHeight);
            return;
        }
        int tileW = bannerTiles.frameWidth(3);
        int x = 0;
        while (x < CANVAS_WIDTH) {
            bannerTiles.drawFrame(g, 3, x, CANVAS_HEIGHT - this.bannerHeight, (byte) 0);
            x += tileW;
        }
    }

    private void drawGridLines(Graphics g, int offsetX) {
        int left = offsetX + 19 + 1;
        int top = this.topY + 24 + 1;

        g.setClip(0, this.topY, CANVAS_WIDTH, CANVAS_HEIGHT - this.topY - this.bannerHeight);
        g.setColor(0x333333);
        g.drawRect(left, top, 54, 45);

        for (int i = 1; i <= 2; i++) {
            g.drawLine(left, top + i * (45 / 3), left + 54, top + i * (45 / 3));
            g.drawLine(left + i * (54 / 3), top, left + i * (54 / 3), top + 45);
        }
    }

    private void drawFrame(Graphics g) {
        switch (screenState) {
            case 27: {
                // Checkerboard shading of the letter column
                if (this.dirtyLetters) {
                    g.setColor(0);
                    int toggle = 0;
                    int bgH = CANVAS_HEIGHT - this.bannerHeight;
                    if (bgH % 2 != 0) {
                        bgH++;
                    }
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
                g.drawLine(13 + this.gridOffset, this.topY + 2, 13 + this.gridOffset, CANVAS_HEIGHT - this.bannerHeight - 2);
                g.drawLine(15 + this.gridOffset, this.topY + 2, 15 + this.gridOffset, CANVAS_HEIGHT - this.bannerHeight - 2);

                g.setColor(0xFFFF00);
                g.drawLine(0, this.topY + 1, CANVAS_WIDTH, this.topY + 1);
                g.drawLine(0, CANVAS_HEIGHT - this.bannerHeight - 2, CANVAS_WIDTH, CANVAS_HEIGHT - this.bannerHeight - 2);
                g.drawLine(14 + this.gridOffset, this.topY + 2, 14 + this.gridOffset, CANVAS_HEIGHT - this.bannerHeight - 2);
                break;
            }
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
        titleFont.drawText(g, messages[26], headerBoxX, headerBoxY, headerBoxWidth, headerBoxHeight, 3);

        textFont.drawText(g, messages[27], blackBoxX + 4, 56, blackBoxWidth - 8, textFont.height + textFont.spacing, 6);
        textFont.drawText(g, String.valueOf(this.guessCount), blackBoxX + 4, 56, blackBoxWidth - 8, textFont.height + textFont.spacing, 10);

        textFont.drawText(g, messages[28], blackBoxX + 4, 68, blackBoxWidth - 8, textFont.height + textFont.spacing, 6);
        textFont.drawText(g, formatTime(this.timeRemaining), blackBoxX + 4, 68, blackBoxWidth - 8, textFont.height + textFont.spacing, 10);

        textFont.drawText(g, messages[29], blackBoxX + 4, 82, blackBoxWidth - 8, textFont.height + textFont.spacing, 6);
        textFont.drawText(g, String.valueOf(perfectWordCount), blackBoxX + 4, 82, blackBoxWidth - 8, textFont.height + textFont.spacing, 10);

        g.setColor(0xFFD661);
        g.drawLine(blackBoxX + 4, 96, blackBoxX + blackBoxWidth - 1 - 4, 96);
        textFont.drawText(g, messages[30], blackBoxX + 4, 99, blackBoxWidth - 8, textFont.height + textFont.spacing, 6);
        textFont.drawText(g, String.valueOf(this.totalScore), blackBoxX + 4, 99, blackBoxWidth - 8, textFont.height + textFont.spacing, 10);
    }

    public static class HighScore
    {
        public int rank;
        public String tag;
        public String name;
        public int score;
    }

    // Advances the current round's animation step and moves to the next step when its time is up.
    private void updateScene()
    {
        if(!cacheValid)
        {
            switch(GameMIDlet.language)
            {
                case 0:
                case 1:
                case 3:
                    activeCharTable = keypadMapPlain;
                    cacheValid = true;
                    break;
                case 2:
                    activeCharTable = keypadMapGerman;
                    cacheValid = true;
                    break;
                case 4:
                    activeCharTable = keypadMapSpanish;
                    cacheValid = true;
                    break;
                default:
                    break;
            }
        }

        timeRemaining = gameMode == 1 ?
            timeLimit - activeTime : activeTime;
        playedTime = activeTime;
        byte next;
        switch(screenState)
        {
            case 20:
                if((currentTime - screenStart) >= 500L)
                {
                    next = 21;
                    break;
                }
                return;

            case 21:
                backgroundX = interpolate(-backgroundOverhang, 0, currentTime - screenStart, 1500L);
                if((currentTime - screenStart) >= 1500L)
                {
                    next = 22;
                    break;
                }
                return;

            case 22:
                manX = interpolate(-manWidth, 0, currentTime - screenStart, 500L);
                if((currentTime - screenStart) >= 500L)
                {
                    next = 23;
                    break;
                }
                return;

            case 23:
            case 24:
                // Stays in this screen state. Only the scroll ends here, once the position reaches
                // panelTextTopY, which requires the target to be at or below the start.
                if(textSliding)
                {
                    panelTextY = interpolate(panelWidth, panelTextTopY, currentTime - slideStartTime, 2000L);
                    animating = true;
                    if(panelTextY <= panelTextTopY)
                    {
                        textSliding = false;
                    }
                }
                return;

            case 25:
                manX = interpolate(0, -manWidth, currentTime - screenStart, 500L);
                if((currentTime - screenStart) >= 500L)
                {
                    next = 26;
                    break;
                }
                return;

            case 26:
                if((currentTime - screenStart) >= 0L)
                {
                    next = 27;
                    break;
                }
                return;

            case 27:
            {
                long l = currentTime - screenStart;
                gridOffset = interpolate(-15, 0, l, 2000L);
                girlX = interpolate(CANVAS_WIDTH, CANVAS_WIDTH - girlWidth, l, 2000L);
                if(titleBlinking)
                {
                    // While titleBlinking is set, dirtyTitle flips every second frame. The first
                    // third clears titleBlinking and leaves dirtyTitle on.
                    blinkCounter++;
                    if(blinkCounter % 2 == 0)
                    {
                        dirtyTitle = !dirtyTitle;
                    }
                }
                if(l >= 666L && l < 1332L)
                {
                    revealAnimTime = l - 666L;
                    titleBlinking = false;
                    dirtyTitle = true;
                    drawBottomBar = true;
                    return;
                }
                if(l >= 1332L && l <= 2000L)
                {
                    revealAnimTime = l - 1332L;
                    dirtyWord = true;
                    return;
                }
                if(l >= 2000L)
                {
                    next = 28;
                    break;
                }
                return;
            }

            case 28:
                if((currentTime - screenStart) >= 1000L)
                {
                    next = 29;
                    break;
                }
                return;

            case 29:
                if((currentTime - screenStart) >= 1500L && gameMode == 1 && timeRemaining < 0L)
                {
                    next = 37;
                    break;
                }
                return;

            case 31:
                // Both 250 ms and revealDone are required. When every letter is revealed, the round
                // ends with wordSolved set.
                if((currentTime - screenStart) >= 250L && revealDone)
                {
                    if(allLettersRevealed)
                    {
                        wordSolved = true;
                        next = 39;
                        break;
                    }
                    next = 29;
                    break;
                }
                return;

            case 32:
                if((currentTime - screenStart) >= 1500L)
                {
                    if(gameMode == 1 && (wrongCount >= maxTries || timeRemaining < 0L))
                    {
                        checkRecord();
                        next = 37;
                        break;
                    }
                    if(gameMode == 2 && wrongCount >= maxTries)
                    {
                        setScreen((byte) 38, currentTime);
                        saveGame();
                        return;
                    }
                    next = 29;
                    break;
                }
                return;

            case 33:
                if((currentTime - screenStart) >= 500L)
                {
                    if(gameMode == 1 && (wrongCount >= maxTries || timeRemaining < 0L))
                    {
                        checkRecord();
                        next = 37;
                        break;
                    }
                    if(gameMode == 2 && wrongCount >= maxTries)
                    {
                        setScreen((byte) 38, currentTime);
                        saveGame();
                        return;
                    }
                    next = 34;
                    break;
                }
                manX = interpolate(-manWidth, 0, currentTime - screenStart, 500L);
                girlX = interpolate(CANVAS_WIDTH - girlWidth, CANVAS_WIDTH, currentTime - screenStart, 500L);
                return;

            case 34:
                if((currentTime - screenStart) >= 1500L)
                {
                    next = 35;
                    break;
                }
                return;

            case 35:
                if((currentTime - screenStart) >= 500L)
                {
                    next = 29;
                    break;
                }
                manX = interpolate(0, -manWidth, currentTime - screenStart, 500L);
                girlX = interpolate(CANVAS_WIDTH, CANVAS_WIDTH - girlWidth, currentTime - screenStart, 500L);
                return;

            case 36:
                if((currentTime - screenStart) >= 1500L)
                {
                    next = 29;
                    break;
                }
                return;

            case 37:
            case 38:
                if((currentTime - screenStart) >= 3000L)
                {
                    Feedback.recordStats(playedTime, 0, 0, 0);
                    byte state1;
                    if(gameMode == 2)
                    {
                        state1 = 10;
                    }
                    else
                    {
                        state1 = 3;
                    }
                    setScreen(state1, currentTime);
                    setPhase((byte) 2, currentTime);
                }
                // finishRound runs on the first frame in these states, before the 3000 ms wait
                // ends. roundFinished keeps it from running twice.
                if(!roundFinished)
                {
                    finishRound();
                    roundFinished =
                        true;
                }
                return;

            case 39:
            {
                long l1 = currentTime - screenStart;
                manX = interpolate(-manWidth, 0, l1, 1000L);
                girlX = interpolate(CANVAS_WIDTH - girlWidth, CANVAS_WIDTH, l1, 750L);
                if(l1 >= 1000L)
                {
                    next = 40;
                    break;
                }
                return;
            }

            case 40:
                if((currentTime - screenStart) >= 2000L)
                {
                    next = 41;
                    break;
                }
                return;

            case 41:
            {
                long l2 = currentTime - screenStart;
                manX = interpolate(0, -manWidth, l2, 940L);
                if(l2 >= 1000L)
                {
                    chooseWord();
                    if(gameMode == 2 && wordLength < 10)
                    {
                        next = 45;
                        break;
                    }
                    next = 46;
                    break;
                }
                return;
            }

            case 44:
                if((currentTime - screenStart) >= 2000L)
                {
                    if(wordLength < 10)
                    {
                        next = 45;
                        break;
                    }
                    next = 46;
                    break;
                }
                return;

            case 45:
                if((currentTime - screenStart) >= 1000L)
                {
                    next = 46;
                    break;
                }
                return;

            case 46:
            {
                long l3 = currentTime - screenStart;
                girlX = interpolate(CANVAS_WIDTH, CANVAS_WIDTH - girlWidth, l3, 500L);
                if(titleBlinking)
                {
                    blinkCounter++;
                    if(blinkCounter % 2 == 0)
                    {
                        dirtyTitle = !dirtyTitle;
                    }
                }
                if(l3 >= 666L && l3 < 1332L)
                {
                    revealAnimTime = l3 - 666L;
                    titleBlinking = false;
                    dirtyTitle = true;
                    drawBottomBar = true;
                    return;
                }
                if(l3 >= 1332L && l3 <= 2000L)
                {
                    revealAnimTime = l3 - 1332L;
                    dirtyWord = true;
                    return;
                }
                if(l3 >= 2000L)
                {
                    next = 29;
                    break;
                }
                return;
            }

            default:
                return;
        }

        setScreen(next,  currentTime);
    }

    private final void loadMidiTracks()
    {
        MusicPlayer.getInstance();
        guessedTrack = MusicPlayer.load("gameguessed.mid");
        MusicPlayer.getInstance();
        errorTrack = MusicPlayer.load("gameerrorletter.mid");
        flushScreen();
        MusicPlayer.getInstance();
        guessedLetterTrack = MusicPlayer.load("gameguessedletter.mid");
        MusicPlayer.getInstance();
        introTrack = MusicPlayer.load("gameintro.mid");
        flushScreen();
        MusicPlayer.getInstance();
        monitorLoadTrack = MusicPlayer.load("gamemonitorload.mid");
        MusicPlayer.getInstance();
        gameOverTrack = MusicPlayer.load("gameover.mid");
        flushScreen();
        MusicPlayer.getInstance();
        hurryTrack = MusicPlayer.load("hurry.mid");
        MusicPlayer.getInstance();
        menuTrack = MusicPlayer.load("menu.mid");
        flushScreen();
        MusicPlayer.getInstance();
        repeatedTrack = MusicPlayer.load("repeated.mid");
        flushScreen();
        // tracksLoaded is set only after every track has been loaded.
        tracksLoaded = true;
    }

    private static void playTrack(int i)
    {
        currentTrack = i;
        MusicPlayer.getInstance().stop();
        MusicPlayer.getInstance().enabled = true;
        MusicPlayer.getInstance().play(i, false);
    }

    private void updateMusic()
    {
        if(!soundOn)
        {
            MusicPlayer.getInstance().stop();
            currentTrack = -1;
            trackPlayTime = 0L;
            return;
        }
        if(soundOn)
        {
            if(trackPlayTime > 32000L && state == 2 || state == 4 && gameMode == 1 && trackPlayTime > 7000L)
            {
                currentTrack = -1;
            }
            if(state == 2 && currentTrack != menuTrack)
            {
                currentTrack = menuTrack;
                MusicPlayer.getInstance().stop();
                MusicPlayer.getInstance().enabled = true;
                MusicPlayer.getInstance().play(menuTrack, false);
                trackPlayTime = 0L;
            }else

            if(state != 2 && currentTrack == menuTrack)
            {
                currentTrack = menuTrack;
                MusicPlayer.getInstance().stop();
            }else

            if(state == 4 && screenState == 29 && gameMode == 1 && currentTrack != hurryTrack && timeRemaining <= 30000L)
            {
                currentTrack = hurryTrack;
                MusicPlayer.getInstance().stop();
                MusicPlayer.getInstance().enabled = true;
                MusicPlayer.getInstance().play(hurryTrack, false);
                trackPlayTime = 0L;
            }
            trackPlayTime += 60L;
        }
    }

    private void writeScoreRequest(byte requestType, DataOutputStream out)
        throws IOException
    {
        // Request layout: type byte, stats block, byte 5, one-byte name length, name bytes, byte
        // 1, totalScore as an int, then guessCount and perfectWordCount as single bytes.
        out.writeByte(requestType);
        Feedback.loadStats();
        Feedback.writeStats(out);
        out.writeByte(5);
        out.writeByte(GameMIDlet.playerName.length());
        out.write(GameMIDlet.playerName.getBytes());
        out.writeByte(1);
        out.writeInt(totalScore);
        out.writeByte(guessCount);
        out.writeByte(perfectWordCount);
    }

    private boolean readHighScores(ByteArrayInputStream stream)
        throws IOException
    {
        DataInputStream in = new DataInputStream(stream);
        int i = in.readByte();
        if(i == 0)
        {
            highScores = new HighScore[0];
        }
        if(i == 0)
        {
            return true;
        }
        currentScore = in.readInt();
        highScores = new HighScore[i];
        for(int j = 0; j < highScores.length; j++)
        {
            highScores[j] = new HighScore();
            highScores[j].rank = j + 1;
            highScores[j].name = GameMIDlet.readString(stream);
            byte tag[] = new byte[3];
            in.read(tag);
            highScores[j].tag = new String(tag);
            highScores[j].score = in.readInt();
            in.readInt();
            in.readInt();
        }

        if(currentScore > i)
        {
            highScores[i - 1].rank = currentScore;
            currentScore = i;
        }
        return true;
    }

    private int askUser(String s)
    {
        return MessageBox.show(s, "", 1, this, titleFont);
    }

    private void waitForRequest(String s, Thread thread)
        throws Exception
    {
        MessageBox.waitFor(s, "", this, thread, titleFont);
    }

    private void showStatus(String s)
    {
        MessageBox.show(s, "", 0, this, titleFont);
    }

    private String readInput(String s, int i, int j)
    {
        // Swaps in the full keypad table and clears cacheValid, so the next updateScene restores
        // the table for the current language. The entry may hold up to j characters, where a game
        // leaves a limit of one letter.
        activeCharTable = keypadMapFull;
        cacheValid = false;
        maxInputLength = j;
        return MessageBox.askText(s, "", this, i, j, titleFont);
    }

    private static void closeQuietly(Feedback feedback)
    {
        if(feedback != null && feedback.response != null)
        {
            try
            {
                feedback.response.close();
            }
            catch(IOException ex4)
            {
                ex4.printStackTrace();
            }
        }
        if(feedback != null && feedback.connection != null)
        {
            try
            {
                feedback.connection.close();
            }
            catch(IOException ex5)
            {
                ex5.printStackTrace();
            }
        }
        System.gc();
    }

    private boolean connectOnline()
    {
        if(!GameMIDlet.playerName.equals(""))
        {
            return true;
        }
        if(askUser(onlineTexts[2]) == 2)
        {
            return false;
        }
        Feedback feedback = null;
        boolean done = false;
        try
        {
            while(!done)
            {
                feedback = new Feedback(3, new ByteArrayOutputStream());
                Thread thread = new Thread(feedback);
                thread.start();
                waitForRequest(onlineTexts[8], thread);
                if(feedback.status == 0)
                {
                    closeQuietly(feedback);
                    return acceptCode();
                }
                done = handleResult(feedback);
                closeQuietly(feedback);
                if(!GameMIDlet.playerName.equals(""))
                {
                    return true;
                }
            }
        }
        catch(Exception exception)
        {
            showStatus("-7: " + onlineTexts[7]);
            closeQuietly(feedback);
            return false;
        }
        closeQuietly(feedback);
        return false;
    }

    private boolean acceptCode()
    {
        GameMIDlet.candidateName = readInput(onlineTexts[5], 3, 8);
        if(!GameMIDlet.candidateName.equals(""))
        {
            return submitCode();
        }
        else
        {
            return false;
        }
    }

    private boolean submitCode()
    {
        Feedback feedback = null;
        boolean done = false;
        try
        {
            while(!done)
            {
                feedback = new Feedback(2, new ByteArrayOutputStream());
                Thread thread = new Thread(feedback);
                feedback.request.write(GameMIDlet.candidateName.getBytes());
                thread.start();
                waitForRequest(onlineTexts[6], thread);
                if(feedback.status == 0)
                {
                    GameMIDlet.playerName = GameMIDlet.candidateName;
                    GameMIDlet.save();
                    closeQuietly(feedback);
                    return true;
                }
                done = handleResult(feedback);
                closeQuietly(feedback);
            }
        }
        catch(Exception exception)
        {
            showStatus("-7: " + onlineTexts[7]);
            closeQuietly(feedback);
            return false;
        }
        closeQuietly(feedback);
        return false;
    }

    private boolean submitScore(byte requestType)
    {
        Feedback feedback = null;
        boolean done = false;
        try
        {
            while(!done)
            {
                feedback = new Feedback(0, new ByteArrayOutputStream());
                Thread thread = new Thread(feedback);
                DataOutputStream out = new DataOutputStream(feedback.request);
                writeScoreRequest(requestType, out);
                thread.start();
                waitForRequest(onlineTexts[6], thread);
                out.close();
                if(feedback.status == 0)
                {
                    boolean result = readHighScores(feedback.response);
                    closeQuietly(feedback);
                    return result;
                }
                done = handleResult(feedback);
                closeQuietly(feedback);
            }
        }
        catch(Exception exception)
        {
            showStatus("-7: " + onlineTexts[7]);
            closeQuietly(feedback);
            return false;
        }
        closeQuietly(feedback);
        return false;
    }

    // Reacts to a server status code; returns true when the request loop should stop.
    private boolean handleResult(Feedback feedback)
        throws Exception
    {
        boolean done = false;
        int i = 0;
        switch(feedback.status)
        {
        case 1:
            showStatus(onlineTexts[9]);
            done = true;
            break;

        case 2:
            showStatus(onlineTexts[10]);
            acceptCode();
            done = true;
            break;

        case 3:
            GameMIDlet.candidateName = GameMIDlet.readString(feedback.response).toUpperCase();
            i = askUser(onlineTexts[11] + " " + GameMIDlet.candidateName);
            if(i == 2)
            {
                acceptCode();
                done = true;
            }
            break;

        case 4:
            GameMIDlet.playerName = GameMIDlet.readString(feedback.response).toUpperCase();
            GameMIDlet.save();
            showStatus(onlineTexts[13] + " " + GameMIDlet.playerName);
            done = true;
            break;

        case 5:
            showStatus(onlineTexts[12]);
            GameMIDlet.candidateName = "";
            done = true;
            break;

        case 6:
            i = askUser((byte)feedback.response.read() + ": " + onlineTexts[7] + ". " + onlineTexts[14]);
            if(i == 2)
            {
                done = true;
            }
            break;

        case 7:
            GameMIDlet.playerName = "";
            GameMIDlet.save();
            i = askUser(onlineTexts[1]);
            if(i == 1)
            {
                acceptCode();
            }
            done = true;
            break;

        default:
            i = askUser(onlineTexts[7] + ". " + onlineTexts[14]);
            if(i == 2)
            {
                done = true;
            }
            break;
        }
        return done;
    }

    private void openWebPage()
        throws Exception
    {
        try
        {
            int i = Integer.parseInt(GameMIDlet.zedId.substring(0, 3));
            byte data[] = hexToBytes(GameMIDlet.zedId.substring(3));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeShort(i);
            out.write(data);
            out.write(77);
            out.write(1);
            out.writeInt(1001);
            data = encryptData(buffer.toByteArray());
            midlet.platformRequest(GameMIDlet.miextUrl + "?dat=" + bytesToHex(data, false));
            gameRunning = false;
            midlet.launchGame = false;
            return;
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            return;
        }
    }

    private static byte[] hexToBytes(String s)
    {
        byte data[] = new byte[s.length() / 2];
        for(int i = 0; i < data.length; i++)
        {
            data[i] = (byte)Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }

        return data;
    }

    private static byte[] encryptData(byte data[])
    {
        int i = data.length / 8;
        int j = data.length % 8;
        if(j > 0)
        {
            i++;
        }
        byte padded[] = new byte[i * 8];
        byte result[] = new byte[i * 8];
        System.arraycopy(data, 0, padded, 0, data.length);
        for(int k = 0; k < i; k++)
        {
            System.arraycopy(xteaBlock(padded, k * 8, false), 0, result, k * 8, 8);
        }

        return result;
    }

    // XTEA on one 8-byte block at the given offset; decrypts when decrypt is true.
    private static byte[] xteaBlock(byte data[], int i, boolean decrypt)
    {
        int v0 = data[i++] & 255 | (data[i++] & 255) << 8 | (data[i++] & 255) << 16 | data[i++] << 24;
        int v1 = data[i++] & 255 | (data[i++] & 255) << 8 | (data[i++] & 255) << 16 | data[i] << 24;
        int rounds = 32;
        if(!decrypt)
        {
            for(int sum = 0; rounds-- > 0;)
            {
                v0 += ((v1 << 4 ^ v1 >> 5) + v1 ^ sum + cipherKey[sum & 3]);
                sum += 0x9e3779b9;
                v1 += ((v0 << 4 ^ v0 >> 5) + v0 ^ sum + cipherKey[sum >> 11 & 3]);
            }
        }
        else
        {
            for(int sum = -957401312; rounds-- > 0;)
            {
                v1 -= ((v0 << 4 ^ v0 >> 5) + v0 ^ sum + cipherKey[sum >> 11 & 3]);
                sum -= 0x9e3779b9;
                v0 -= ((v1 << 4 ^ v1 >> 5) + v1 ^ sum + cipherKey[sum & 3]);
            }
        }
        byte block[] = new byte[8];
        block[0] = (byte)v0;
        block[1] = (byte)(v0 >>> 8);
        block[2] = (byte)(v0 >>> 16);
        block[3] = (byte)(v0 >>> 24);
        block[4] = (byte)v1;
        block[5] = (byte)(v1 >>> 8);
        block[6] = (byte)(v1 >>> 16);
        block[7] = (byte)(v1 >>> 24);
        return block;
    }

    private static String bytesToHex(byte data[], boolean spaced)
    {
        StringBuffer stringbuffer = new StringBuffer(data.length * 2);
        for(int i = 0; i < data.length; i++)
        {
            int j = data[i] & 255;
            if(j < 16)
            {
                stringbuffer.append('0');
            }
            stringbuffer.append(Integer.toHexString(j));
            if(spaced)
            {
                stringbuffer.append(' ');
            }
        }

        return stringbuffer.toString().toUpperCase();
    }

    public final void drawOkKey(final Graphics g)
    {
        clipScreen(g);
        if (screenState != 1)
        {
            tickSprite.paintFrame(g, 1, 8, leftKeyY, (byte) 0, 6);
        }
        else
        {
            titleFont.drawString(g, messages[0], 8, leftKeyY, 6);
        }
    }

    void drawBackKey(final Graphics g)
    {
        clipScreen(g);
        tickSprite.paintFrame(g, 2, rightKeyX, rightKeyY, (byte) 0, 10);
    }

    public final void drawNoKey(final Graphics g)
    {
        clipScreen(g);
        if (screenState != 1)
        {
            tickSprite.paintFrame(g, 3, rightKeyX, rightKeyY, (byte) 0, 10);
        }
        else
        {
            if (labelX == 0 && messages != null)
            {
                labelX = CANVAS_WIDTH - titleFont.stringWidth(messages[1]
                        .toCharArray()) - 8;
            }
            titleFont.drawString(g, messages[1], labelX, labelY, 6);
        }
    }

    public final void drawClearKey(final Graphics g)
    {
        clipScreen(g);
        titleFont.drawString(g, "C", clearKeyX, labelY, 10);
    }

    private void drawPauseKey(final Graphics g)
    {
        clipScreen(g);
        tickSprite.paintFrame(g, 0, pauseKeyX, bannerY, (byte) 0, 3);
    }

    private void drawFooter(final Graphics g)
    {
        clipScreen(g);
        drawBottomTiles(g);
        if ((this.showOkKey || this.showNoKey) 
                || (this.showBackKey || this.showPauseKey))
        {
            if (this.showOkKey)
            {
                drawOkKey(g);
            }
            // Only one of the back, no or pause key is drawn, in that order of
            // priority.
            if (this.showBackKey)
            {
                drawBackKey(g);
            }
            else if (this.showNoKey)
            {
                drawNoKey(g);
            }
            else if (this.showPauseKey)
            {
                drawPauseKey(g);
            }
        }
    }

    public static void clipScreen(final Graphics g)
    {
        g.setClip(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
    }

    public final void flushScreen()
    {
        repaint();
        serviceRepaints();
    }

    public final void drawLogo(final Graphics g)
    {
        clipScreen(g);
        menuLogo.drawAnimation(g, 0, currentTime - screenStart, 0, 0, true);
    }

    public final void drawBackground(final Graphics g)
    {
        clipScreen(g);
        if (screenState == 2)
        {
            g.drawImage(menuBackground, 0, 0, 20);
        }
        else
        {
            if (!fillContentBand)
            {
                g.setColor(0);
                g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
            }
            else
            {
                clipScreen(g);
                g.setColor(10027008);
                g.fillRect(0, this.dividerTop + 3, CANVAS_WIDTH, CANVAS_HEIGHT
                        - this.bannerHeight - this.dividerTop - 6);
            }
        }
    }

    public final void drawGuideLines(final Graphics g)
    {
        clipScreen(g);
        final int divY = this.dividerTop;
        final int botY = CANVAS_HEIGHT - this.bannerHeight;
        g.setColor(16763904);
        g.drawLine(0, divY, CANVAS_WIDTH, divY);
        g.drawLine(0, botY - 1, CANVAS_WIDTH, botY - 1);
        g.setColor(65535);
        g.drawLine(0, divY + 2, CANVAS_WIDTH, divY + 2);
        g.drawLine(0, botY - 3, CANVAS_WIDTH, botY - 3);
    }

    public final void hideNotify()
    {
        if (state == 4 && screenState == 29)
        {
            setPhase((byte) 5, this.currentTime);
            setScreen((byte) 47, this.currentTime);
        }
        this.needsRepaint = true;
        this.redrawNeeded = true;
    }

    public final void showNotify()
    {
        if (state == 4 && screenState == 29)
        {
            setPhase((byte) 5, this.currentTime);
            setScreen((byte) 47, this.currentTime);
        }
        this.needsRepaint = true;
        this.redrawNeeded = true;
    }

    private void update(final long delta)
    {
        if (this.gameRunning)
        {
            this.currentTime += delta;
            updateMusic();
            updateState();
            switch (state)
            {
            case 0:
            {
                updateIntro();
                break;
            }
            case 1:
            {
                canInput = false;
                if (GameMIDlet.language == -1)
                {
                    // updateLayout below resets loadingSteps to 0.
                    loadingSteps += 5;
                    loadingSteps += 5;
                    loadMenuBackground();
                    loadResources();
                    loadLogo();
                    loadMidiTracks();
                    setScreen((byte) 0, this.currentTime);
                }
                else
                {
                    loadLanguage(GameMIDlet.language);
                    loadingSteps += 5;
                    loadingSteps += 5;
                    loadMenuBackground();
                    loadResources();
                    loadLogo();
                    loadMidiTracks();
                    setScreen((byte) 1, this.currentTime);
                }
                setPhase((byte) 2, this.currentTime);
                updateLayout();
                break;
            }
            case 2:
            {
                checkTimeout();
                this.loadingStep = 0;
                break;
            }
            case 3:
            {
                this.flushScreen();
                this.initLayout();
                if (this.isWordOpen())
                {
                    setScreen((byte) 20, this.currentTime);
                    setPhase((byte) 4, this.currentTime);
                }
                canInput = false;
                break;
            }
            case 4:
            {
                updateScene();
                break;
            }
            }
        }
    }

    // Runs the game logic in fixed 60 ms steps and repaints only after at least one step ran.
    public final void runLoop()
    {
        this.gameRunning = true;
        while (this.gameRunning)
        {
            this.pendingMillis += this.elapsedMillis();
            boolean fired = false;
            while (this.pendingMillis > 60L)
            {
                this.stepClock += 60L;
                updateKeyCounts();
                update(60L);
                this.pendingMillis -= 60L;
                fired = true;
            }
            final long wallNow = System.currentTimeMillis();
            if (screenState == 29 || screenState == 32 
                    || (screenState == 31 || screenState == 36))
            {
                this.activeTime += wallNow - this.lastWallTime;
            }
            this.lastWallTime = wallNow;
            if (fired)
            {
                repaint();
                serviceRepaints();
            }
            try
            {
                Thread.sleep(10L);
            }
            catch (final InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    private static final String replaceAll(final String src, final String old, final String rep)
    {
        if (src.length() == 0)
        {
            return src;
        }
        final int len;
        if ((len = old.length()) == 0)
        {
            return src;
        }
        String s = src;
        final StringBuffer sb = new StringBuffer();
        // Each pass keeps the text before the match and continues after it; matches never
        // overlap.
        for (int pos = -1; (pos = s.indexOf(old)) != -1; s = s.substring(pos + len))
        {
            if (pos != 0)
            {
                sb.append(new StringBuffer().append(s.substring(0, pos)).
                        append(rep).toString());
            }
            else
            {
                sb.append(rep);

            }
        }
        sb.append(s);
        return sb.toString();
    }

    // Reads a resource as ISO-8859-1 lines in upper case; in lines ending with CR, '\u00ac' becomes a line break.
    private static String[] loadTextLines(final String resourceName)
    {
        String[] lines = null;
        try
        {
            final byte[] bytes = AssetManager.getInstance().readBytes(resourceName);
            final Vector vec = new Vector();
            int lineLen = 0;

            final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            for (ByteArrayOutputStream baos = new ByteArrayOutputStream(); (lineLen = bais.read()) != -1;)
            {
                if (lineLen != 10)
                {
                    baos.write(lineLen);
                }
                if (lineLen == 10)
                {
                    vec.addElement(new String(baos.toByteArray(), "ISO-8859-1"));
                    baos.reset();
                }
            }
            lines = new String[vec.size()];
            for (int i = 0; i < vec.size(); i++)
            {
                lines[i] = (String) vec.elementAt(i);

                if (lines[i].endsWith("\r"))
                {
                    lines[i] = replaceAll(lines[i].substring(0, lines[i].length() - 1), "\u00ac", "\n");
                }
                lines[i] = lines[i].toUpperCase();
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return lines;
    }

    private static int interpolate(
            final int from, final int to, final long now, final long durationMs)
    {
        if (now <= 0L)
        {
            return from;
        }
        if (now >= durationMs)
        {
            return to;
        }
        return (int) (from + ((now << 16) / durationMs * (to - from) >> 16));
    }

    private static int randomRange(final int min, final int max)
    {
        return (Math.abs(new Random().nextInt())
                % (max - min + 1)) + min;
    }

    public final void keyPressed(final int k)
    {
        handleKey(k, true);
    }

    public final void keyReleased(final int k)
    {
        handleKey(k, false);
    }

    private static int digitValue(int pos)
    {
        switch (pos)
        {
        case 48:
        {
            pos = 0;
            break;
        }
        case 49:
        {
            pos = 1;
            break;
        }
        case 50:
        {
            pos = 2;
            break;
        }
        case 51:
        {
            pos = 3;
            break;
        }
        case 52:
        {
            pos = 4;
            break;
        }
        case 53:
        {
            pos = 5;
            break;
        }
        case 54:
        {
            pos = 6;
            break;
        }
        case 55:
        {
            pos = 7;
            break;
        }
        case 56:
        {
            pos = 8;
            break;
        }
        case 57:
        {
            pos = 9;
            break;
        }
        default:
        {
            pos = -1;
            break;
        }
        }
        return pos;
    }

    // Tracks key states and, while text entry is active, handles multi-tap input:
    // repeated presses of the same digit within a second cycle through its characters.
    private static void handleKey(final int keyCode, final boolean down)
    {
        if (canInput)
        {
            int n = -1;
            switch (KeyMapper.map(keyCode))
            {
            case 5:
            {
                n = 0;
                break;
            }
            case 6:
            {
                n = 1;
                break;
            }
            case 4:
            {
                n = 2;
                break;
            }
            case 3:
            {
                n = 3;
                break;
            }
            case 2:
            {
                n = 4;
                break;
            }
            case 0:
            {
                n = 5;
                break;
            }
            case 1:
            {
                n = 6;
                break;
            }
            case 9:
            {
                n = 17;
                break;
            }
            }
            if (n == -1)
            {
                switch (keyCode)
                {
                case 48:
                {
                    n = 7;
                    break;
                }
                case 49:
                {
                    n = 8;
                    break;
                }
                case 50:
                {
                    n = 9;
                    break;
                }
                case 51:
                {
                    n = 10;
                    break;
                }
                case 52:
                {
                    n = 11;
                    break;
                }
                case 53:
                {
                    n = 12;
                    break;
                }
                case 54:
                {
                    n = 13;
                    break;
                }
                case 55:
                {
                    n = 14;
                    break;
                }
                case 56:
                {
                    n = 15;
                    break;
                }
                case 57:
                {
                    n = 16;
                    break;
                }
                case 42:
                {
                    n = 19;
                    break;
                }
                case 35:
                {
                    n = 18;
                    break;
                }
                }
            }
            if (n != -1)
            {
                keyDown[n] = down;
            }
            if (down)
            {
                if (n != -1)
                {
                    keyPressPending[n]++;
                }
                if (textEntryActive && (state == 4 && isInitialized || state == 2))
                {
                    if (keyCode == 9 && inputBuffer.length() > 0)
                    {
                        inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                    }
                    final int digit;
                    if ((digit = digitValue(keyCode)) != -1)
                    {
                        final long currentTimeMillis = System.currentTimeMillis();
                        final char[] chars;
                        if ((chars = activeCharTable[digit]).length != 0)
                        {
                            if (currentTimeMillis - lastTapTime < 1000L 
                                && lastKeyCode == keyCode)
                            {
                                keyCharIndex = (keyCharIndex + 1) % chars.length;
                                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                            }
                            else
                            {
                                keyCharIndex = 0;
                            }
                            if (maxInputLength == 1 && inputBuffer.length() == 1)
                            {
                                inputBuffer.deleteCharAt(0);
                            }
                            // maxInputLength is the maximum length of the entry; presses beyond it
                            // are ignored.
                            if (inputBuffer.length() < maxInputLength)
                            {
                                inputBuffer.append(chars[keyCharIndex]);
                            }
                            lastTapTime = currentTimeMillis;
                            lastKeyCode = keyCode;
                        }
                    }
                }
            }
        }
    }

    public static void updateKeyCounts()
    {
        for (int i = 0; i < 20; keyCount[i++] = 0);
        for (int i = 0; i < 20; i++)
        {
            while (keyPressPending[i] > 0)
            {
                keyPressPending[i]--;
                keyCount[i]++;
            }
        }
    }

    private static void loadImages()
    {
        playwLogo = AssetManager.getInstance().loadImage("playw.png");
        logoWidth = playwLogo.getWidth();
        logoHeight = playwLogo.getHeight();
        logoX = 64 - (logoWidth >> 1);
        logoY = 64 - (logoHeight >> 1);
        zedLogo = AssetManager.getInstance().loadImage("zed.png");
        zedHeight = zedLogo.getHeight();
        zedX = 35;
        zedY = 64 - (zedHeight >> 1);
    }

    private static void unloadImages()
    {
        playwLogo = null;
        zedLogo = null;
        System.gc();
        try
        {
            Thread.sleep(200L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void advanceStage()
    {
        phaseStartTime = stepClock;
        introPhase++;
    }

    private static void drawCornerTriangle(Graphics g, int x, int y, int h) {
        for (int i = 0; i < h; i++) {
            g.drawLine(x + i, y - i, x + h, y - i);
        }
    }

    private static void drawGrid(Graphics g, int x, int y, int width, int height) {
        int w4 = height >> 1;
        for (int i = 0; i < w4; i++) {
            g.drawLine(x, y + (i << 1), x + width, y + (i << 1));
        }
        int h4 = width >> 1;
        for (int i = 0; i < h4; i++) {
            g.drawLine(x + (i << 1), y, x + (i << 1), y + height);
        }
    }

    private void drawIntro(Graphics g) {
        switch (introPhase) {
            case 1:
                g.setColor(10079232);
                g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
                g.drawImage(zedLogo, zedX, zedY, 20);
                return;
            case 2:
                g.setColor(0);
                drawCornerTriangle(g, (zedX + 59) - 9, zedY + zedHeight, 9);
                g.drawLine(zedX - introStep, zedY, (zedX + 59) + introStep, zedY);
                g.drawLine(zedX - introStep, zedY + zedHeight, (zedX + 59) + introStep, zedY + zedHeight);
                g.drawLine(zedX, zedY - introStep, zedX, (zedY + zedHeight) + introStep);
                g.drawLine(zedX + 59, zedY - introStep, zedX + 59, (zedY + zedHeight) + introStep);
                return;
            case 3:
                g.setClip(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
                g.setColor(0);
                switch (introStep) {
                    case 0:
                        g.fillRect(0, zedY + zedHeight, zedX, CANVAS_HEIGHT - (zedY + zedHeight));
                        return;
                    case 1:
                        g.fillRect(zedX, 0, 59, zedY);
                        return;
                    case 2:
                        g.fillRect(zedX + 59, zedY + zedHeight, CANVAS_WIDTH - (zedX + 59), CANVAS_HEIGHT - (zedY + zedHeight));
                        return;
                    case 3:
                        g.fillRect(zedX + 59, 0, CANVAS_WIDTH - (zedX + 59), zedY);
                        return;
                    case 4:
                        g.fillRect(0, zedY, zedX, zedHeight);
                        return;
                    case 5:
                        g.fillRect(zedX, zedY + zedHeight, 59, CANVAS_HEIGHT - (zedY + zedHeight));
                        return;
                    case 6:
                        g.fillRect(0, 0, 59, zedY);
                        return;
                    case 7:
                        g.fillRect(zedX + 59, zedY, CANVAS_WIDTH - (zedX + 59), zedHeight);
                        return;
                    default:
                        return;
                }
            case 4:
                g.setColor(0);
                drawGrid(g, zedX, zedY, zedLogo.getWidth(), zedHeight);
                return;
            case 5:
                g.setColor(0);
                g.drawImage(playwLogo, logoX, logoY, 20);
                drawGrid(g, logoX, logoY, logoWidth, logoHeight);
                return;
            case 6:
                g.setColor(0);
                g.drawImage(playwLogo, logoX, logoY, 20);
                return;
            default:
                return;
        }
    }

    private void updateIntro() {
        switch (introPhase) {
            case 0:
                loadImages();
                advanceStage();
                return;
            case 1:
                if (stepClock - phaseStartTime > 1000) {
                    advanceStage();
                    return;
                }
                return;
            case 2:
                // In this phase introStep is the overshoot of the frame lines and grows 2 per step
                // until it passes both offsets; it is reset because phase 3 reuses it as a region
                // index.
                introStep += 2;
                if (introStep > zedX && introStep > zedY) {
                    advanceStage();
                    introStep = 0;
                    return;
                }
                return;
            case 3:
                if (stepClock - phaseStartTime > 100 && introStep < 8) {
                    introStep++;
                    phaseStartTime = stepClock;
                }
                if (introStep >= 8 && stepClock - phaseStartTime > 100) {
                    advanceStage();
                    return;
                }
                return;
            case 4:
                if (stepClock - phaseStartTime > 100) {
                    advanceStage();
                    return;
                }
                return;
            case 5:
                if (stepClock - phaseStartTime > 100) {
                    advanceStage();
                    return;
                }
                return;
            case 6:
                if (stepClock - phaseStartTime > 100) {
                    advanceStage();
                    return;
                }
                return;
            case 7:
                setPhase((byte) 1, System.currentTimeMillis());
                unloadImages();
                return;
            default:
                return;
        }
    }

    private void updateLayout()
    {
        if (menuBackground != null && screenState != 2)
        {
            menuBackground = null;
        }
        loadingSteps = 0;
        if (!this.logoLoaded && !this.loaded && !this.tracksLoaded)
        {
            loadingSteps += 10;
            loadResources();
            loadLogo();
            loadMidiTracks();
        }
        else if (!this.loaded)
        {
            loadingSteps += 3;
            loadResources();
        }
        else if (!this.logoLoaded)
        {
            loadingSteps += 2;
            loadLogo();
        }
        else if (!this.tracksLoaded)
        {
            loadingSteps += 5;
            loadMidiTracks();
        }
        updateTextWidth();
        updateMenu();
        if (!this.hasSave)
        {
            for (int i = 0; i < this.categoryEnabled.length; i++)
            {
                this.categoryEnabled[i] = true;
            }
        }
    }

    private void updateTextWidth()
    {
        if (tickSprite != null)
        {
            this.listWidth = CANVAS_WIDTH - (tickSprite.frameWidth(1) + 4 << 1);
        }
    }

    private static void loadMenuBackground()
    {
        menuBackground = AssetManager.getInstance().loadImage("menubackground.png");
    }

    private void loadLogo()
    {
        if (this.logoLoaded)
        {
            return;
        }
        final int[] array = new int[] {0};
        if (screenState == 2)
        {
            flushScreen();
        }
        menuLogo = new SpriteSheet(AssetManager.getInstance().readBytes("menulogo.aej"), array, false, 3350);
        this.dividerTop = menuLogo.frameHeight(0);
        if (screenState == 2)
        {
            flushScreen();
        }
        this.logoLoaded = true;
    }

    private void checkTimeout()
    {
        switch (screenState)
        {
        case 2:
        {
        // Screen 2 moves on to screen 3 five seconds after screenStart.
        if (currentTime - screenStart > 5000L)
            {
                setScreen((byte) 3, currentTime);
            }
            break;
        }
        }
    }

    private void drawScreen(final Graphics g)
    {
        if (this.redrawNeeded)
        {
            updateMenu();
            clipScreen(g);
            g.setColor(0);
            g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
            if (this.showMenuBackground)
            {
                drawBackground(g);
            }
            if (this.hasTitle)
            {
                clipScreen(g);
                if (screenState == 10)
                {
                    drawScorePanel(g);
                }
                else if (screenState != 14 && screenState != 16 
                        && screenState != 17)
                {
                    if (screenState == 11)
                    {
                        drawHighScores(g);
                    }
                    else if (screenState != 11)
                    {
                        if (this.scrollable)
                        {
                            tickSprite.drawFrame(g, 4, this.arrowX, this.upArrowY, (byte) 0);
                            tickSprite.drawFrame(g, 0, this.arrowX, this.downArrowY, (byte) 0);
                        }
                        drawMenuList(g);
                    }
                }
                else
                {
                    clipScreen(g);
                    if (this.scrollable)
                    {
                        tickSprite.drawFrame(g, 4, this.arrowX, this.upArrowY, (byte) 0);
                        tickSprite.drawFrame(g, 0, this.arrowX, this.downArrowY, (byte) 0);
                    }
                    // Text is clipped to the box; when scrollable it scrolls up by cursor over a height
                    // of one line pitch per textLines row.
                    g.setClip(0, this.boxY, CANVAS_WIDTH, this.listHeight);
                    if (this.scrollable)
                    {
                        textFont.drawText(g, this.menuItems[1], this.boxX, this.boxY 
                                - this.cursor, this.listWidth, this.textLines.length * (this.menuFont.height 
                                        + this.menuFont.spacing), 3);
                    }
                    else
                    {
                        textFont.drawText(g, this.menuItems[1], this.boxX, this.boxY, 
                                this.listWidth, this.listHeight, 3);
                    }
                }
            }
            if (this.hasFooter)
            {
                drawFooter(g);
            }
            if (this.hasHeading)
            {
                drawLabel(g, 0, 0, CANVAS_WIDTH, this.dividerTop, this.menuItems[0]);
            }
            if (this.showGuideLines)
            {
                drawGuideLines(g);
            }
            if (cheated)
            {
                titleFont.drawString(g, "CHEATED", 3, this.topY, 20);
            }
        }
    }

    private void moveUp() {
        if (currentTime - lastMoveTime < 300) {
            return;
        }
        lastMoveTime = currentTime;

        selectedIndex--;
        if (selectedIndex <= 0) {
            selectedIndex = 1;
        }

        if (selectedIndex <= firstVisibleRow) {
            firstVisibleRow--;
        }

        if (firstVisibleRow < 1) {
            firstVisibleRow = 1;
        }

        pendingCommand = menuItems[selectedIndex];

        if (menuScreen == 0) {
            fillLanguageMenu();
        }

        needsRepaint = true;
        redrawNeeded = true;
    }

    private void moveDown() {
        if (currentTime - lastMoveTime < 300) {
            return;
        }
        lastMoveTime = currentTime;

        selectedIndex++;
        if (selectedIndex > countItems()) {
            selectedIndex = countItems();
        }

        // Scrolls the window down once the selection reaches its last visible row (visibleRows rows).
        if (selectedIndex >= firstVisibleRow + visibleRows - 1) {
            firstVisibleRow++;
        }

        // If the window would run past the array or onto an empty slot, pin it so the last item
        // sits on the bottom row, e.g. 5 items with visibleRows 3 give firstVisibleRow 3.
        if (firstVisibleRow + visibleRows >= menuItems.length || menuItems[firstVisibleRow + visibleRows].equals("")) {
            firstVisibleRow = countItems() - visibleRows + 1;
        }

        pendingCommand = menuItems[selectedIndex];

        if (menuScreen == 0) {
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
        if (hasHeading) {
            count--;
        }
        return count;
    }

    // Lists the languages and titles the menu in the currently selected one
    private void fillLanguageMenu() {
        for (int i = 0; i < languageNames.length; i++) {
            if (pendingCommand == languageNames[i]) {
                menuItems[0] = languageLabels[i];
            }
            menuItems[i + 1] = languageNames[i];
        }
    }

    private static void loadLanguage(int languageIndex) {
        GameMIDlet.language = languageIndex;
        GameMIDlet.save();
        messages = loadTextLines(new StringBuffer().append("lang").append(GameMIDlet.langSuffixes[GameMIDlet.language]).append(".dat").toString());
        wordList = loadTextLines(new StringBuffer().append("categories").append(GameMIDlet.langSuffixes[GameMIDlet.language]).append(".dat").toString());
        if (GameMIDlet.highScoresEnabled || GameMIDlet.moreGamesEnabled) {
            onlineTexts = loadTextLines(new StringBuffer().append("highlang").append(GameMIDlet.langSuffixes[GameMIDlet.language]).append(".dat").toString());
        }
    }

    private void loadResources() {
        if (loaded) {
            return;
        }

        AssetManager assetManager = AssetManager.getInstance();

        /*
         * Load Fonts
         */
        int frameLimit = 0;

        titleFont = BitmapFont.load(assetManager.readBytes("smallfont.nfont"));

        textFont = BitmapFont.load(assetManager.readBytes("standardfont.nfont"));

        flushScreen();

        /*
         * Load Banners
         */
        bannerTiles = new SpriteSheet(assetManager.readBytes("banners.aej"), new int[]{frameLimit}, false, 580);

        topY = bannerTiles.frameHeight(1);
        bannerHeight = bannerTiles.frameHeight(3);

        flushScreen();

        /*
         * Load Ticks
         */
        tickSprite = new SpriteSheet(assetManager.readBytes("ticks.ajo"));

        /*
         * Layout coordinates
         */
        rightKeyX = 120;
        pauseKeyX = 120;
        leftKeyY = CANVAS_HEIGHT - bannerHeight + (bannerHeight >> 1);
        rightKeyY = leftKeyY;
        bannerY = leftKeyY;
        labelY = leftKeyY;

        clearKeyX = 120 - titleFont.charWidth('C');
        arrowX = (CANVAS_WIDTH - tickSprite.frameWidth(4)) >> 1;
        timeX = 23 + tickSprite.frameWidth(5) + 6;
        clockY = topY + 3;
        timeY = clockY + ((tickSprite.frameHeight(5) - textFont.height) >> 1);

        flushScreen();

        loaded = true;
    }

    // Time since the previous call, capped at 180 ms
    private long elapsedMillis() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastTickMillis;
        lastTickMillis = now;
        // Caps the step so that a long pause, or the first call when lastTickMillis is 0, cannot make
        // animations jump.
        if (elapsed < 180) {
            return elapsed;
        } else {
            return 180;
        }
    }

    public final void setScreen(byte newScreenState, long startTime) {
        if (screenState == newScreenState) {
            needsRepaint = true;
        }
        screenState = newScreenState;
        screenStart = startTime;

        if (screenState > 2) {
            menuBackground = null;
        } else if (screenState == 2 && menuBackground == null) {
            loadMenuBackground();
        }

        if (state == 4) {
            setupState();
        } else if (state == 2 || state == 5) {
            updateMenu();
        }

        switch (screenState) {
            case 20:
                if (soundOn) {
                    playTrack(introTrack);
                }
                break;
            case 28:
                if (soundOn) {
                    playTrack(monitorLoadTrack);
                }
                break;
            case 29:
                guessedText = "";
                break;
            case 31:
                if (soundOn) {
                    playTrack(guessedLetterTrack);
                }
                break;
            case 32:
            case 33:
                if (soundOn) {
                    playTrack(errorTrack);
                }
                break;
            case 36:
                if (soundOn) {
                    playTrack(repeatedTrack);
                }
                break;
            case 37:
            case 38:
                wordSolved = false;
                if (soundOn) {
                    playTrack(gameOverTrack);
                }
                break;
            case 39:
                roundFinished = false;
                if (soundOn) {
                    playTrack(guessedTrack);
                }
                break;
            case 42:
                slotStep = 0;
                lastSlot = maxTries - 1;
                stepTimerStarted = false;
                break;
            case 43:
                if (soundOn) {
                    playTrack(monitorLoadTrack);
                }

                wrongLetters = null;
                wrongLetters = new char[6];
                for (int i = 0; i < wrongLetters.length; i++) {
                    wrongLetters[i] = 'a';
                }

                slotStep = 0;
                stepTimerStarted = false;
                chooseWord();
                break;
            case 46:
                if (gameMode == 2 && wordSolved) {
                    extraTries = 2;
                    // Grants up to 2 extra tries, but never so many that the remaining tries
                    // exceed 6. For example, maxTries 6 with wrongCount 1 leaves 5, so extraTries drops
                    // to 1 and maxTries stays 6.
                    while ((maxTries - wrongCount) + extraTries > 6) {
                        extraTries--;
                    }

                    maxTries = (maxTries - wrongCount) + extraTries;
                    wordSolved = false;
                }

                if (allLettersRevealed) {
                    chooseWord();
                }
                break;

        }
    }

    public final void setPhase(byte newState, long startTime) {
        state = newState;
        lastMoveTime = startTime;

        if (state == 4) {
            guessedText = "";
            loadAssets();
            setupState();

            if (gameMode == 1) {
                timeRemaining = (int) timeLimit;
            }
        } else if (state == 2 || state == 5) {
            loadLogo();
            updateMenu();
        }
    }

}

package app.hangman;
import javax.microedition.lcdui.Canvas;

import hangman.playw.hangman2.GameMIDlet;

/**
 * A game canvas whose behaviour is driven by a phase (state) and a screen within that phase
 * (screenState). Most screens react to confirm, back, up and down keys.
 */
public final class HangmanCanvas extends Canvas {
    /**
     * The Unicode escapes keep this source file ASCII while the names show accented capitals.
     */
    private static final String[] languageNames = {
        "ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL"
    };
    private static String[] messages;
    private static String[] wordList;
    private static String[][] wordLists = new String[6][];
    public static BitmapFont textFont;
    public static BitmapFont titleFont;
    private static SpriteSheet bodySprite;
    private int scrollY;
    private boolean running;
    private long lastTick;
    private long playTime;
    public long currentTime;
    private GameMIDlet midlet;
    public static byte state = 0;
    public static byte screenState;
    public long bestTime;
    private String[] menuItems = new String[21];
    private int itemCount;
    private String pendingCommand;
    private int selectedIndex = 0;
    private int cursorIndex = 1;
    private boolean aboutShown;
    public boolean needsRepaint;
    public boolean showDebug = false;
    public String debugText = "";
    /**
     * Both arrays are indexed by the same key indices used in updateState and cheatSequence, and
     * any index must stay below 20.
     */
    public static boolean[] keyDown = new boolean[20];
    public static byte[] keyCount = new byte[20];
    public static final StringBuffer lastCheckResult = new StringBuffer();
    public static boolean cacheValid = false;
    public int listTop;
    public int listHeight;
    private int visibleLines;
    private short[][] textLines;
    private BitmapFont pageFont;
    private int totalHeight;
    private int pageIndex = 0;
    private boolean dirty;
    private int charWidth;
    private int textX;
    private int firstRow;
    private int boxWidth;
    private int boxHeight;
    public static boolean cheated = false;
    // Key indices that must be pressed in this order to enable the cheat mode
    public static int[] cheatSequence = {8, 16, 15, 7};
    public int cheatProgress = 0;
    private boolean soloCompleted = false;
    private boolean duelCompleted = false;
    private boolean resumeAvailable = false;
    private int[][] isInitialized;
    private boolean allLettersRevealed;
    /**
     * There is one flag per category. On screen 8 these flags act as the player's category
     * toggles.
     */
    private boolean[] categoryFinished = new boolean[6];
    private String guessedText = "";
    private String inputBuffer = "";
    private static boolean initialized = false;
    public byte gameMode = 0;
    private int maxTries = 6;
    private boolean gameOverFlag = false;
    private int wrongCount = 0;
    private int score;
    private int guessCount = 0;
    private byte lastPressedKey = 0;
    private int dragX;
    /**
     * The limit is in milliseconds: 300000 ms is five minutes.
     */
    private long timeLimit = 300000L;
    private long timeRemaining;
    private long savedValue = 0L;
    public boolean cheatActivated;
    private boolean updateHud;
    private boolean advanceLine;
    private int currentLine = -1;
    private int frameCount = 0;
    public boolean compactLayout;
    public long elapsedMs;
    public static boolean confirmed2;
    private static String[] highlightText;

    /**
     * This runs once per tick. keyDown holds keys that are currently down, and keyCount holds
     * presses counted for the tick. Keys 5, 4 and 12 confirm and 6 goes back. Keys 1 and 15 move
     * down, and 0 and 9 move up. state selects the phase and screenState the screen within it.
     */
    private void updateState() {
        switch (state) {
            case 2:
                switch (screenState) {
                    case 0:
                    case 4:
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            for (int i = 1; i < itemCount; i++) {
                                // This is an identity comparison, so pendingCommand must hold the
                                // very String instance stored in menuItems. An equal but separate
                                // string never matches. The loop starts at 1, so menu item i
                                // selects language i - 1.
                                if (pendingCommand == menuItems[i]) {
                                    if (GameMIDlet.languageIndex != i - 1) {
                                        loadLanguage(i - 1);
                                        // Every cached word list is dropped so the lists are
                                        // rebuilt in the newly loaded language.
                                        for (int j = 0; j < wordLists.length; j++) {
                                            wordLists[j] = null;
                                        }
                                        cacheValid = false;
                                    }
                                    break;
                                }
                            }
                            // The language menu returns to screen 1 when reached from screen 0,
                            // and to screen 5 when reached from screen 4.
                            if (screenState == 0) {
                                setScreen((byte) 1, currentTime);
                            } else {
                                setScreen((byte) 5, currentTime);
                            }
                            return;
                        }
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                        } else if (keyDown[0] || keyDown[9]) {
                            moveUp();
                        } else if (keyCount[6] > 0 && screenState == 4) {
                            setScreen((byte) 5, currentTime);
                        }
                        return;

                    case 1:
                        // Confirm sets confirmed2 and updates the music, while back clears it.
                        // Either way the flow moves on to screen 2.
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            confirmed2 = true;
                            updateMusic();
                            setScreen((byte) 2, currentTime);
                        } else if (keyCount[6] > 0) {
                            confirmed2 = false;
                            setScreen((byte) 2, currentTime);
                        }
                        return;

                    case 2:
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            setScreen((byte) 3, currentTime);
                        }
                        return;

                    case 3:
                        if (!cheated) {
                            int pressed = -1;
                            // When several keys were pressed in the same tick, only the
                            // highest-indexed one counts toward the sequence.
                            for (int k = 0; k < 20; k++) {
                                if (keyCount[k] > 0) {
                                    pressed = k;
                                }
                            }
                            if (pressed != -1) {
                                // A wrong key resets progress to 0, and that key is not retried as
                                // the first step. Because of this, 8, 8, 16, 15, 7 fails, and the
                                // whole sequence must be entered with no other key in between.
                                if (cheatSequence[cheatProgress] == pressed) {
                                    cheatProgress++;
                                    // The flag is static and never cleared here, so once the
                                    // sequence is complete the check above is skipped for the rest
                                    // of the run.
                                    if (cheatProgress == cheatSequence.length) {
                                        cheatActivated = true;
                                        needsRepaint = true;
                                        cheated = true;
                                    }
                                } else {
                                    cheatProgress = 0;
                                }
                            }
                        }
                        // While cheated is set, key 8 toggles the debug view. Keys 14 and 16
                        // choose which GameStore text it shows.
                        if (cheated) {
                            if (keyCount[8] > 0) {
                                showDebug = !showDebug;
                                debugText = GameStore.infoText.toString();
                                needsRepaint = true;
                            }
                            if (keyCount[14] > 0) {
                                debugText = GameStore.infoText.toString();
                            }
                            if (keyCount[16] > 0) {
                                debugText = GameStore.statusText.toString();
                            }
                        }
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
                        if (pendingCommand.equals(messages[6])) {
                            setScreen((byte) 7, currentTime);
                        } else if (pendingCommand.equals(messages[8])) {
                            setScreen((byte) 13, currentTime);
                        } else if (pendingCommand.equals(messages[9])) {
                            // Exiting requires answer 1 in the message box. If performExitAction
                            // throws, the game keeps running and the main menu is shown again.
                            if (MessageBox.show(highlightText[16], "", 1, this, titleFont) == 1) {
                                try {
                                    performExitAction();
                                    running = false;
                                    midlet.running = false;
                                    return;
                                } catch (Exception e) {
                                    // fall back to the main menu
                                }
                            }
                            setScreen((byte) 3, currentTime);
                        } else if (pendingCommand.equals(messages[7])) {
                            setScreen((byte) 5, currentTime);
                        } else if (pendingCommand.equals(messages[14])) {
                            setScreen((byte) 6, currentTime);
                        } else if (pendingCommand.equals(messages[13])) {
                            setScreen((byte) 4, currentTime);
                        } else if (pendingCommand.equals(messages[12])) {
                            // Clearing both flags stops this canvas loop and the MIDlet loop with
                            // no confirmation, unlike the messages[9] item.
                            running = false;
                            midlet.running = false;
                        } else if (pendingCommand.equals(messages[11])) {
                            setScreen((byte) 14, currentTime);
                        } else if (pendingCommand.equals(messages[10])) {
                            setScreen((byte) 15, currentTime);
                        }
                        return;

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

                    case 6:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                        } else if (keyDown[0] || keyDown[9]) {
                            moveUp();
                        } else if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            // This is an identity check against messages[0], so confirmed2 is true
                            // only when the selected item is that exact instance.
                            confirmed2 = pendingCommand == messages[0];
                            updateMusic();
                            setScreen((byte) 5, currentTime);
                        } else if (keyCount[6] > 0 && screenState == 6) {
                            setScreen((byte) 5, currentTime);
                        }
                        return;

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
                        // Counters are cleared before either mode is chosen. Mode 2 clears them
                        // again before starting a fresh game.
                        playTime = 0L;
                        guessCount = 0;
                        if (pendingCommand.equals(messages[16])) {
                            gameMode = 2;
                            resetGame();
                            // A game that can be resumed sends the player to the choice on screen
                            // 9 instead of saving a fresh state and starting.
                            if (resumeAvailable) {
                                setScreen((byte) 9, currentTime);
                                return;
                            }
                            GameStore.save(0L, 0, 1, 0);
                            lastPressedKey = 0;
                            guessCount = 0;
                            playTime = 0L;
                            timeRemaining = 0L;
                            score = 0;
                            setPhase((byte) 3, currentTime);
                        } else if (pendingCommand.equals(messages[15])) {
                            gameMode = 1;
                            GameStore.save(0L, 0, 1, 0);
                            // Solo play always starts with the 300000 ms (five minute) limit.
                            timeLimit = 300000L;
                            resetGame();
                            setScreen((byte) 8, currentTime);
                        }
                        return;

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
                            // Every item except messages[25] toggles the flag of category
                            // selectedIndex - 1. This only works if those items sit at menu
                            // positions 1 to 6.
                            categoryFinished[selectedIndex - 1] = !categoryFinished[selectedIndex - 1];
                            needsRepaint = true;
                            return;
                        }
                        boolean anySelected = false;
                        for (int i = 0; i < 6; i++) {
                            if (categoryFinished[i]) {
                                anySelected = true;
                            }
                        }
                        // Play starts only when at least one category flag is set. Otherwise the
                        // confirm key does nothing.
                        if (anySelected) {
                            setPhase((byte) 3, currentTime);
                        }
                        return;

                    case 9:
                        if (keyDown[1] || keyDown[15]) {
                            moveDown();
                        } else if (keyDown[0] || keyDown[9]) {
                            moveUp();
                        } else if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            if (pendingCommand.equals(messages[64])) {
                                setScreen((byte) 18, currentTime);
                            } else if (pendingCommand.equals(messages[25])) {
                                resumeAvailable = true;
                                setPhase((byte) 3, currentTime);
                            }
                        } else if (keyCount[6] > 0) {
                            setScreen((byte) 7, currentTime);
                        }
                        return;

                    case 10:
                        // The confirm key is ignored unless gameMode is 2, so other modes stay on
                        // this screen.
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0 || gameMode != 2) {
                            return;
                        }
                        // The order matters because && short-circuits. The dialog appears only
                        // when the score is positive and high scores are enabled. The score table
                        // is checked and loaded only after the player answers 1.
                        if (score > 0 && GameMIDlet.highScoresEnabled && showConfirm(highlightText[0]) == 1
                                && scoresAvailable() && loadScoreTable((byte) 1)) {
                            setScreen((byte) 11, currentTime);
                            return;
                        }
                        setScreen((byte) 3, currentTime);
                        setPhase((byte) 2, currentTime);
                        return;

                    case 11:
                        if (keyDown[1] || keyDown[15]) {
                            if (dirty) {
                                pageIndex += 5;
                                // boxHeight is listTop minus the offset into the current 27-pixel
                                // row. For example, pageIndex 32 gives 32 % 27 = 5, so boxHeight =
                                // listTop - 5.
                                boxHeight = listTop - pageIndex % 27;
                                // Scrolling stops once the last listHeight pixels of totalHeight
                                // are in view. At that point firstRow and boxHeight are recomputed
                                // from the clamped position.
                                if (pageIndex > totalHeight - listHeight) {
                                    pageIndex = totalHeight - listHeight;
                                    firstRow = charWidth - textX + 1;
                                    boxHeight = listTop - pageIndex % 27;
                                }
                                // Crossing a 27-pixel row boundary advances firstRow. For example,
                                // with firstRow 1 it moves to 2 when pageIndex reaches 27.
                                // boxWidth follows it but never exceeds charWidth.
                                if (pageIndex >= firstRow * 27) {
                                    firstRow++;
                                    boxWidth++;
                                    if (boxWidth > charWidth) {
                                        boxWidth = charWidth;
                                    }
                                }
                                needsRepaint = true;
                            }
                            return;
                        }
                        if (keyDown[0] || keyDown[9]) {
                            if (dirty) {
                                pageIndex -= 5;
                                if (pageIndex < 0) {
                                    pageIndex = 0;
                                }
                                // Going back above the top of firstRow moves it up one row.
                                // firstRow never drops below 1, and at 1 boxWidth is reset to
                                // textX.
                                if (pageIndex < (firstRow - 1) * 27) {
                                    firstRow--;
                                    boxWidth = firstRow + textX - 1;
                                    if (firstRow <= 0) {
                                        firstRow = 1;
                                        boxWidth = textX;
                                    }
                                }
                                boxHeight = listTop - pageIndex % 27;
                                needsRepaint = true;
                            }
                            return;
                        }
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            setScreen((byte) 3, currentTime);
                        }
                        return;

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
                        score = 0;
                        guessCount = 0;
                        lastPressedKey = 0;
                        if (pendingCommand.equals(messages[47])) {
                            if (scoresAvailable() && loadScoreTable((byte) 1)) {
                                setScreen((byte) 11, currentTime);
                            } else {
                                setScreen((byte) 13, currentTime);
                            }
                        } else if (pendingCommand.equals(messages[48])) {
                            if (scoresAvailable() && loadScoreTable((byte) 2)) {
                                setScreen((byte) 11, currentTime);
                            } else {
                                setScreen((byte) 13, currentTime);
                            }
                        }
                        return;

                    case 14:
                        if (keyDown[0] || keyDown[9]) {
                            // bestTime marks the time of the last scroll step, so a held key
                            // scrolls 6 pixels at most once every 300 ms.
                            if (currentTime - bestTime >= 300L) {
                                bestTime = currentTime;
                                if (dirty) {
                                    scrollY -= 6;
                                    if (scrollY < 0) {
                                        scrollY = 0;
                                    }
                                    needsRepaint = true;
                                }
                            }
                            return;
                        }
                        if (keyDown[1] || keyDown[15]) {
                            if (currentTime - bestTime >= 300L) {
                                bestTime = currentTime;
                                if (dirty) {
                                    scrollY += 6;
                                    // The largest offset is the hidden line count times the line
                                    // pitch. For example, 20 lines with 8 visible, height 10 and
                                    // spacing 2 gives (20 - 8) * 12 = 144.
                                    if (scrollY >= (textLines.length - visibleLines) * (pageFont.height + pageFont.spacing)) {
                                        scrollY = (textLines.length - visibleLines) * (pageFont.height + pageFont.spacing);
                                    }
                                    needsRepaint = true;
                                }
                            }
                            return;
                        }
                        if (keyCount[6] > 0) {
                            setScreen((byte) 3, currentTime);
                        }
                        return;

                    case 15:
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
                        if (keyDown[0] || keyDown[9]) {
                            if (currentTime - bestTime >= 300L) {
                                bestTime = currentTime;
                                if (dirty) {
                                    scrollY -= 6;
                                    if (scrollY < 0) {
                                        scrollY = 0;
                                    }
                                    needsRepaint = true;
                                }
                            }
                            return;
                        }
                        if (keyDown[1] || keyDown[15]) {
                            if (currentTime - bestTime >= 300L) {
                                bestTime = currentTime;
                                if (dirty) {
                                    scrollY += 6;
                                    if (scrollY >= (textLines.length - visibleLines) * (pageFont.height + pageFont.spacing)) {
                                        scrollY = (textLines.length - visibleLines) * (pageFont.height + pageFont.spacing);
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
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0) {
                            if (keyCount[6] > 0) {
                                setScreen((byte) 9, currentTime);
                            }
                            return;
                        }
                        resumeAvailable = false;
                        // Confirming on this screen discards the resumable game and stores
                        // savedValue before a fresh game starts with cleared counters.
                        GameStore.save(savedValue, 0, 1, 0);
                        lastPressedKey = 0;
                        guessCount = 0;
                        playTime = 0L;
                        timeRemaining = 0L;
                        score = 0;
                        setPhase((byte) 3, currentTime);
                        return;

                    default:
                        return;
                }

            case 4:
                switch (screenState) {
                    case 20:
                    case 21:
                    case 22:
                    case 25:
                    case 26:
                    case 27:
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            Animator.getInstance().play();
                            setScreen((byte) 29, currentTime);
                        } else if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                        }
                        return;

                    case 23:
                        if (keyCount[5] > 0) {
                            // Each confirm advances one line while lines remain. Only after the
                            // last line does it move to the next screen.
                            if (currentLine != -1 && frameCount != 0 && currentLine < frameCount) {
                                currentLine++;
                                advanceLine = true;
                                elapsedMs = currentTime;
                                compactLayout = true;
                                return;
                            }
                            if (currentLine + 1 >= frameCount) {
                                // Screen 25 is used when the current mode's completion flag is
                                // set, and screen 24 otherwise.
                                if (gameMode == 2 && duelCompleted || gameMode == 1 && soloCompleted) {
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
                        if (keyCount[5] > 0) {
                            if (currentLine != -1 && frameCount != 0 && currentLine < frameCount) {
                                currentLine++;
                                advanceLine = true;
                                elapsedMs = currentTime;
                                compactLayout = true;
                                return;
                            }
                            if (currentLine + 1 >= frameCount) {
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
                        if (keyCount[5] > 0 || keyCount[4] > 0) {
                            confirmInput();
                            return;
                        }
                        if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                            return;
                        }
                        if (keyCount[18] > 0) {
                            // Keys 18 and 19 have an effect only after the key sequence has set
                            // cheated.
                            if (cheated) {
                                chooseWord();
                            }
                            return;
                        }
                        if (keyCount[19] > 0) {
                            if (cheated) {
                                chooseWord();
                                for (int i = 0; i < guessedText.length(); i++) {
                                    // Every row of isInitialized up to guessedText.length() gets
                                    // column 2 set to 1, so the array needs at least one row per
                                    // character of guessedText.
                                    isInitialized[i][2] = 1;
                                }
                            }
                            return;
                        }
                        // Keys 9 to 16 copy the current lastCheckResult into inputBuffer and mark
                        // the HUD for an update.
                        if (keyCount[9] > 0 || keyCount[10] > 0 || keyCount[11] > 0 || keyCount[12] > 0
                                || keyCount[13] > 0 || keyCount[14] > 0 || keyCount[15] > 0 || keyCount[16] > 0) {
                            inputBuffer = String.valueOf(lastCheckResult);
                            updateHud = true;
                        }
                        return;

                    case 32:
                    case 33:
                    case 34:
                    case 35:
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            Animator.getInstance().play();
                            // Once wrongCount reaches maxTries, the losing screen depends on the
                            // mode: 38 for mode 2 and 37 otherwise. Otherwise play returns to
                            // screen 29.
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
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            Animator.getInstance().play();
                            setScreen((byte) 29, currentTime);
                        } else if (keyCount[6] > 0) {
                            setPhase((byte) 5, currentTime);
                            setScreen((byte) 47, currentTime);
                        }
                        return;

                    case 37:
                    case 38:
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
                        if (keyCount[5] > 0 || keyCount[4] > 0 || keyCount[12] > 0) {
                            Animator.getInstance().play();
                            if (gameMode == 2) {
                                // grant up to two extra tries without exceeding six remaining
                                dragX = 2;
                                // With maxTries 6 and wrongCount 5, 1 try remains, so dragX stays
                                // 2 and maxTries becomes 3. With wrongCount 1, 5 tries remain,
                                // dragX drops to 1 and maxTries becomes 6.
                                while (maxTries - wrongCount + dragX > 6) {
                                    dragX--;
                                }
                                maxTries = maxTries - wrongCount + dragX;
                                gameOverFlag = false;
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
                            // This is an identity check as well. Confirm sets confirmed2 from the
                            // selected item, while back leaves it unchanged, and both return to
                            // screen 47.
                            confirmed2 = pendingCommand == messages[0];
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
                        // Back on this menu resumes play. It clears the input, calls confirmInput,
                        // and returns to screen 29 in phase 4.
                        if (keyCount[5] <= 0 && keyCount[4] <= 0 && keyCount[12] <= 0) {
                            if (keyCount[6] > 0) {
                                Animator.getInstance().play();
                                inputBuffer = "";
                                confirmInput();
                                setScreen((byte) 29, currentTime);
                                setPhase((byte) 4, currentTime);
                            }
                            return;
                        }
                        // This item also resumes play, but the Animator runs only while confirmed2
                        // is set.
                        if (pendingCommand.equals(messages[25])) {
                            if (confirmed2) {
                                Animator.getInstance().play();
                            }
                            inputBuffer = "";
                            confirmInput();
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
                        // mode 1 stores savedValue. Both then reset the 300000 ms limit and return
                        // to the main menu.
                        if (gameMode == 2) {
                            saveGame();
                        }
                        if (gameMode == 1) {
                            GameStore.save(savedValue, 0, 0, 0);
                        }
                        timeLimit = 300000L;
                        // The cast is lossless because timeLimit was just set to 300000.
                        timeRemaining = (int) timeLimit;
                        playTime = 0L;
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
}

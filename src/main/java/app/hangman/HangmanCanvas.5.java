package app.hangman;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.playw.hangman2.GameMIDlet;

/**
 * Game canvas that deals words by category, handles letter guesses, scores rounds and saves
 * progress to record storage.
 */
public final class HangmanCanvas extends Canvas
{
	/**
     * Record names under which each category's word usage flags are stored.
     */
    private static final String[] categoryFileNames = { "hangman2cat1", "hangman2cat2", "hangman2cat3", "hangman2cat4",
            "hangman2cat5", "hangman2cat6" };

    /**
     * Display names for each of the supported languages.
     */
    private static final String[] languageNames = { "ENGLISH", "FRAN\u00C7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00D1OL" };

    /**
     * Loaded word lists for each category. Indexed by category index.
     * Each entry is an array of words for that category.
     */
    private static String[][] wordLists = new String[6][];

    /**
     * Bitmap font used to lay out and draw the panel text.
     */
    public static BitmapFont titleFont;

    private int cursor;

    private long elapsedTime;

    private long activeTime;

    /**
     * Current time, passed along with screen and phase changes.
     */
    public long currentTime;

    /**
     * Current screen state.
     */
    public static byte screenState;

    private boolean dirty;

    /**
     * Whether the mode 1 record was found on restore.
     */
    private boolean contraSaveFound = false;

    /**
     * Whether the mode 2 save record was found on restore.
     */
    private boolean bonusShown = false;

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
    private int[][] cellPositions;

    /**
     * Whether all letters of the current word have been revealed.
     */
    private boolean allLettersRevealed;

    /**
     * Per-letter flags marking the letters revealed by the last guess.
     */
    private int[] hiScores;

    /**
     * Line layout of the current word; each entry holds
     * {@code {first index, last index, pixel width}}.
     */
    private short[][] hintChars;

    /**
     * Per-category array of word usage flags. Index 0 is set once every word
     * has been used; indices 1 and up record which words have been played.
     */
    private boolean[][] hintFlags = new boolean[6][];

    /**
     * Per-category flags; only flagged categories are picked for play.
     */
    private boolean[] categoryFinished = new boolean[6];

    /**
     * Per-category flags read from the save, telling whether usage flags
     * were stored for that category.
     */
    private boolean[] categoryLocked = new boolean[6];

    /**
     * The current secret word to guess.
     */
    private String secretWord = "";

    /**
     * Number of letters in {@link #secretWord} other than spaces,
     * apostrophes and hyphens.
     */
    private int hintCount;

    /**
     * Pending guess input; its first character is the guessed letter.
     */
    private String guessedText = "";

    /**
     * Cleared while a guess is being processed.
     */
    private static boolean canInput = false;

    private static boolean isInitialized = false;

    /**
     * Currently selected category index (0-5).
     * Sentinel value -1 means no category is active.
     */
    private int wordIndex = -1;

    /**
     * Previous category index.
     */
    private int prevLangIndex = wordIndex;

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
    private char[] alphabet;

    /**
     * Number of wrong-letter slots.
     */
    private int maxTries = 6;

    private boolean gameOverFlag = false;

    private boolean hintShown = false;

    /**
     * Number of wrong guesses made so far in the current attempt.
     */
    private int wrongCount = 0;

    /**
     * Total score, increased by each round's score.
     */
    private int attemptCount;

    /**
     * Score of the last completed word.
     */
    private int fadeTimer;

    /**
     * Wrong-guess part of the round score.
     */
    private int animFrame;

    /**
     * Percentage bonus from the number of words guessed.
     */
    private int pulseTimer;

    /**
     * Percentage bonus from word length.
     */
    private int shakeTimer;

    /**
     * Number of words guessed.
     */
    private int guessCount = 0;

    /**
     * Number of words guessed without a wrong letter.
     */
    private byte lastPressedKey = 0;

    private boolean confirmed = false;

    /**
     * Remaining play time in milliseconds; wrong guesses take time away
     * and right ones add it.
     */
    private long timeLimit = 300000L;

    /**
     * Remaining time that is saved and restored in mode 2.
     */
    private long timeRemaining;

    /**
     * Set to the restored remaining time.
     */
    private long idleSince = 0L;

    public boolean redrawNeeded;

    /**
     * Set when a guess reveals letters.
     */
    private boolean clearScreen;

    /**
     * Set when a guess is wrong.
     */
    private boolean dirtyTip;

    /**
     * Current page of the text panel, starting at 1.
     */
    private int currentLine = -1;

    /**
     * Number of pages the panel text takes.
     */
    private int frameCount = 0;

    /**
     * Maximum number of text lines that fit on one page.
     */
    private int linesPerPage = 0;

    /**
     * Text rendered inside the text panel.
     */
    public String inputText = "";

    /**
     * Line layout of the panel text.
     */
    public short[][] levelGrid;

    public boolean compactLayout;

    /**
     * Set once the last page has been centered.
     */
    public boolean isLost;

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
    public int rotation;

    /**
     * Y at which the panel text is drawn.
     */
    public int scrollPosition = 128;

    /**
     * Panel width in pixels.
     */
    public int brightness = 0;

    /**
     * Panel height in pixels.
     */
    public int offsetLeft = 0;

    /**
     * Requested panel width, used to wrap the text.
     */
    public int offsetTop = 0;

    /**
     * Maximum panel height in pixels.
     */
    public int availableHeight = 0;

    /**
     * Pick an unused word from the active category and set up its letter layout.
     */
    private void chooseWord2()
    {
        // The usage array has one extra leading slot, so its length minus two is the last word
        // index; a word list of 30 gives a usage array of 31 and indices 0 to 29.
        int index = randomRange(0, hintFlags[wordIndex].length - 1 - 1);
        // A word is rejected when it is already marked used or equals the current secret word, so
        // the same word is never dealt twice in a row.
        if (hintFlags[wordIndex][1 + index] || secretWord.equals(wordLists[wordIndex][index]))
        {
            // First retry is a single random jump, forced forward from index 0 and backward from
            // the last index so it stays inside the list.
            int direction = randomRange(0, 1);
            if (index == 0)
            {
                direction = 1;
            }
            else if (index == hintFlags[wordIndex].length - 1 - 1)
            {
                direction = 0;
            }
            if (direction == 0)
            {
                index -= randomRange(1, index);
            }
            else
            {
                index += randomRange(1, hintFlags[wordIndex].length - 1 - 1 - index);
            }

            if (hintFlags[wordIndex][1 + index] || secretWord.equals(wordLists[wordIndex][index]))
            {
                // Walks one step at a time and turns round at either end of the list; it only ends
                // if some word is unused and differs from the current one.
                boolean found = false;
                while (!found)
                {
                    if (index == 0)
                    {
                        direction = 1;
                    }
                    else if (index == hintFlags[wordIndex].length - 1 - 1)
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
                    if (!hintFlags[wordIndex][1 + index] && !secretWord.equals(wordLists[wordIndex][index]))
                    {
                        found = true;
                    }
                }
            }
        }
        // Accents are stripped only from the guessed copy; the layout below uses the original
        // text, which has the same length because each replacement swaps one character for one.
        secretWord = wordLists[wordIndex][index];
        stripAccents();
        currentWordIndex = index;

        hintChars = BitmapFont.splitLines(wordLists[wordIndex][index].toCharArray(), 126, 8, 0);

        // Usage slots are offset by one because slot 0 holds the "all used" flag.
        hintFlags[wordIndex][1 + currentWordIndex] = true;

        // Slot 0 is recomputed so it is true only when every word slot is true.
        hintFlags[wordIndex][0] = true;
        for (int i = 1; i <= hintFlags[wordIndex].length - 1; i++)
        {
            if (!hintFlags[wordIndex][i])
            {
                hintFlags[wordIndex][0] = false;
            }
        }
        // Usage is cleared only once every enabled category has used all its words, so words
        // repeat only after all enabled categories are exhausted.
        if (hintFlags[wordIndex][0])
        {
            boolean resetCategory = true;
            for (int i = 0; i < hintFlags.length; i++)
            {
                if (categoryFinished[i] && !hintFlags[i][0])
                {
                    resetCategory = false;
                }
            }
            if (resetCategory)
            {
                for (int i = 0; i < hintFlags.length; i++)
                {
                    if (categoryFinished[i])
                    {
                        for (int j = 0; j < hintFlags[wordIndex].length - 1; j++)
                        {
                            hintFlags[i][j] = false;
                        }
                        markHints();
                    }
                }
            }
        }

        hintCount = 0;
        cellPositions = (int[][]) null;
        cellPositions = new int[secretWord.length()][3];
        hiScores = null;
        hiScores = new int[secretWord.length()];

        hintChars = BitmapFont.splitLines(wordLists[wordIndex][index].toCharArray(), 126, 8, 0);
        for (int i = 0; i < hintChars.length; i++)
        {
            for (int j = hintChars[i][0]; j <= hintChars[i][1]; j++)
            {
                if (hintChars.length == 1)
                {
                    if (j == hintChars[i][0])
                    {
                        // The first letter of a line centres it in a 126-pixel width; a 40-pixel
                        // line starts at x = 1 + (86 >> 1) = 44, and each later letter sits 8
                        // pixels to the right.
                        cellPositions[j][0] = 1 + ((126 - hintChars[i][2]) >> 1);
                    }
                    else
                    {
                        cellPositions[j][0] = cellPositions[j - 1][0] + 8 + 0;
                    }
                    // A single-line word is drawn at y 17; with several lines, line 0 is at y 11
                    // and each further line 13 pixels lower.
                    cellPositions[j][1] = 17;
                }
                else if (j == hintChars[i][0])
                {
                    cellPositions[j][0] = 1 + ((126 - hintChars[i][2]) >> 1);
                    cellPositions[j][1] = 11 + i * 13;
                }
                else
                {
                    cellPositions[j][0] = cellPositions[j - 1][0] + 8 + 0;
                    cellPositions[j][1] = cellPositions[j - 1][1];
                }

                // Spaces, apostrophes and hyphens start revealed and are not counted in hintCount,
                // which feeds the length bonus.
                if (secretWord.charAt(j) != ' ' && secretWord.charAt(j) != '\'' && secretWord.charAt(j) != '-')
                {
                    hintCount++;
                    cellPositions[j][2] = 0;
                }
                else
                {
                    cellPositions[j][2] = 1;
                }
            }
            // characters between two lines are shown from the start
            for (int j = hintChars[i][1] + 1; i <= hintChars.length - 2; j++)
            {
                if (j < hintChars[i + 1][0])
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
                // String.replace swaps every copy of that character at once, so later copies are
                // already plain when the loop reaches them. Lowercase and other accented letters
                // are kept as they are.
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
        if (wordIndex != -1)
        {
            // The previous category is kept only when one was already active.
            prevLangIndex = wordIndex;
        }
        wordIndex = index;

        // A category is usable only when it is enabled and its usage flags are either not loaded
        // yet or not all used.
        if (!categoryFinished[wordIndex] || hintFlags[wordIndex] != null && hintFlags[wordIndex][0])
        {
            int direction = randomRange(0, 1);
            if (wordIndex == 0)
            {
                direction = 1;
            }
            else if (wordIndex == 5)
            {
                direction = 0;
            }
            if (direction == 0)
            {
                wordIndex -= randomRange(1, wordIndex);
            }
            else
            {
                wordIndex += randomRange(1, 5 - wordIndex);
            }
            if (!categoryFinished[wordIndex] || hintFlags[wordIndex] != null && hintFlags[wordIndex][0])
            {
                boolean found = false;
                // Walks one step at a time, turning at categories 0 and 5; it only ends if at
                // least one category is usable.
                while (!found)
                {
                    if (wordIndex == 0)
                    {
                        direction = 1;
                    }
                    else if (wordIndex == 5)
                    {
                        direction = 0;
                    }
                    if (direction == 0)
                    {
                        wordIndex--;
                    }
                    else
                    {
                        wordIndex++;
                    }
                    if (categoryFinished[wordIndex] && (hintFlags[wordIndex] == null || !hintFlags[wordIndex][0]))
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
        // The last wrong-letter slot no longer holding 'a' means every try is used; the loss is
        // checked before the win.
        if (alphabet[maxTries - 1] != 'a')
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
            // With no letter pending, the word ends: a full wrong list counts as every try used,
            // otherwise the word is scored as solved or given up.
            if (alphabet[maxTries - 1] != 'a')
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
                    SoundPlayer.play(0L, 1, 0, 0);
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
            for (int i = 0; i < hiScores.length; i++)
            {
                hiScores[i] = 0;
            }
            // Only the first wrongCount slots hold guesses; the rest still hold the 'a' marker.
            for (int i = 0; i < wrongCount; i++)
            {
                if (alphabet[i] == guessedText.charAt(0))
                {
                    alreadyGuessed = true;
                    isNew = false;
                }
            }
            for (int i = 0; i < cellPositions.length; i++)
            {
                // A letter already shown in a revealed cell makes the guess a repeat; that takes
                // precedence over any reveal when the screen is chosen below.
                if (secretWord.charAt(i) == guessedText.charAt(0) && cellPositions[i][2] == 1)
                {
                    alreadyGuessed = true;
                    isNew = false;
                }
                else if (secretWord.charAt(i) == guessedText.charAt(0))
                {
                    isNew = false;
                    cellPositions[i][2] = 1;
                    clearScreen = true;
                    hiScores[i] = 1;
                }
            }
            // isNew stays true only when the letter matches no cell and no earlier wrong guess.
            if (isNew)
            {
                dirtyTip = true;
                // Needs wrongCount below maxTries, or the write runs past the wrong-letter array.
                alphabet[wrongCount] = guessedText.charAt(0);
                wrongCount++;
                // A wrong letter costs 10 seconds.
                timeLimit += -10000L;
                // Screen 33 marks the guess that leaves exactly one try.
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
                // A right letter adds 2 seconds, and completing the word adds 20 more, 22 seconds
                // in all.
                timeLimit += 2000L;
                if (allLettersRevealed)
                {
                    if (wrongCount == 0)
                    {
                        // Counts words finished with no wrong letter.
                        lastPressedKey++;
                    }
                    SoundPlayer.play(0L, 1, 0, 0);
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
            // A missing record makes readByte fail; the catch below then saves, so the first
            // result is always stored.
            DataInputStream hiScoreResult = GameMIDlet.loadRecord("hangman2contra");
            try
            {
                // The count is stored with writeByte, so values above 127 wrap; 200 is read back
                // as -56.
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
        // Field read order in each case must match the write order in saveGame exactly.
        guessedText = "";
        switch (gameMode)
        {
        case 1:
        {
            try
            {
                DataInputStream hiScoreResult;

                // Mode 1 only records whether the record exists; the stored count is read and
                // discarded.
                hasSave = false;
                if ((hiScoreResult = GameMIDlet.loadRecord("hangman2contra")) != null)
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
                DataInputStream compSaveResult = GameMIDlet.loadRecord("hangman2comp");
                if (compSaveResult != null)
                {
                    bonusShown = true;
                    hasSave = compSaveResult.readBoolean();
                    if (hasSave)
                    {
                        activeTime = timeRemaining = compSaveResult.readLong();
                        idleSince = timeRemaining;
                        guessCount = compSaveResult.readByte();
                        lastPressedKey = compSaveResult.readByte();
                        attemptCount = compSaveResult.readInt();
                        maxTries = compSaveResult.readByte();
                        wrongCount = compSaveResult.readByte();
                        wordIndex = compSaveResult.readByte();
                        currentWordIndex = compSaveResult.readInt();
                        hintCount = compSaveResult.readByte();

                        // Word lists must be loaded before the saved word index can be resolved.
                        if (wordLists[wordIndex] == null)
                        {
                            loadLanguage();
                        }
                        secretWord = wordLists[wordIndex][currentWordIndex];
                        stripAccents();
                        findHashIndex();
                        hintChars = BitmapFont.splitLines(wordLists[wordIndex][currentWordIndex].toCharArray(),
                                126, 8, 0);
                        cellPositions = (int[][]) null;
                        cellPositions = new int[secretWord.length()][3];
                        hiScores = null;
                        hiScores = new int[secretWord.length()];
                        alphabet = null;
                        // Every slot starts as the 'a' empty marker, then only the first
                        // wrongCount are filled from the save.
                        alphabet = new char[maxTries];
                        for (int i = 0; i < alphabet.length; i++)
                        {
                            alphabet[i] = 'a';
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
                            categoryFinished[i] = compSaveResult.readBoolean();
                        }
                        for (int i = 0; i < wrongCount; i++)
                        {
                            alphabet[i] = compSaveResult.readChar();
                        }
                        for (int i = 0; i < 6; i++)
                        {
                            categoryLocked[i] = compSaveResult.readBoolean();
                        }

                        // Only the active category's usage flags are reloaded here.
                        if (categoryLocked[wordIndex])
                        {
                            loadCategoryProgress(wordIndex);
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
            if ((hiScoreResult = GameMIDlet.loadRecord(categoryFileNames[index])) != null)
            {
                if (hintFlags[index] == null)
                {
                    // Sized as one "all used" slot plus one slot per word.
                    hintFlags[index] = new boolean[1 + wordLists[index].length];
                }
                for (int i = 0; i < hintFlags[index].length; i++)
                {
                    // A record shorter than the array ends the read with an exception, which is
                    // caught; slots read before it keep their stored values.
                    hintFlags[index][i] = hiScoreResult.readBoolean();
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
                GameMIDlet.saveRecord("hangman2contra", byteStream);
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

                // The save is marked resumable unless the loss screen is showing, every try is
                // used, or the word is solved.
                canResume = (screenState == 38 || wrongCount >= maxTries || allLettersRevealed)
                        ? false : true;
                compSaveData.writeBoolean(canResume);
                compSaveData.writeLong(timeRemaining);
                // These counts are written as single bytes, so they must stay within -128 to 127
                // to read back unchanged.
                compSaveData.writeByte(guessCount);
                compSaveData.writeByte(lastPressedKey);
                compSaveData.writeInt(attemptCount);
                compSaveData.writeByte(maxTries);
                compSaveData.writeByte(wrongCount);
                compSaveData.writeByte(wordIndex);
                compSaveData.writeInt(currentWordIndex);
                compSaveData.writeByte(hintCount);

                for (int i = 0; i < secretWord.length(); i++)
                {
                    for (int j = 0; j < 3; j++)
                    {
                        compSaveData.writeInt(cellPositions[i][j]);
                    }
                }

                for (int i = 0; i < categoryFinished.length; i++)
                {
                    compSaveData.writeBoolean(categoryFinished[i]);
                }
                for (int i = 0; i < alphabet.length; i++)
                {
                    compSaveData.writeChar(alphabet[i]);
                }
                // One flag per category tells restoreSave whether that category's usage record
                // holds data.
                for (int i = 0; i < 6; i++)
                {
                    compSaveData.writeBoolean(hintFlags[i] != null ? true : false);
                }
                GameMIDlet.saveRecord("hangman2comp", byteStream);
                // Each category's usage flags go to their own record, named in categoryFileNames.
                for (int i = 0; i < hintFlags.length; i++)
                {
                    byteStream.flush();
                    compSaveData.flush();
                    if (hintFlags[i] != null)
                    {
                        for (int j = 0; j < hintFlags[i].length; j++)
                        {
                            compSaveData.writeBoolean(hintFlags[i][j]);
                        }
                    }
                    GameMIDlet.saveRecord(categoryFileNames[i], byteStream);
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
    	fadeTimer = 100;
        // A perfect word earns 150 extra; each wrong guess takes 10 off. Ten or more wrong guesses
        // leave a base of 0 or less.
        animFrame = wrongCount == 0 ? 150 : wrongCount * -10;

        fadeTimer += animFrame;
        shakeTimer = hintCount <= 5 ? 50 : hintCount <= 10 ? 20 : 0;

        // Length bonus applies to the base; 4 letters with no wrong guess give 250 + 50% = 375,
        // and 8 letters with 3 wrong give 70 + 20% = 84. Integer division drops fractions.
        fadeTimer += shakeTimer * fadeTimer / 100;

        attemptCount += fadeTimer;

    }

    /**
     * Apply the bonus for the number of guessed words to the total
     * score and save.
     */
    private void finishRound()
    {
    	// 10% for every full 5 words guessed; 12 words give 20%, turning a total of 1000 into
    	// 1200.
    	pulseTimer = guessCount / 5 * 10;
    	attemptCount += attemptCount * pulseTimer / 100;
        saveGame();
    }

    /**
     * Lay out text for the rounded text panel at the given position and width.
     */
    private void layoutText(String text, int x, int y, int top, int maxHeight)
    {
        panelX = x;
        panelY = y;
        inputText = text;
        offsetTop = top;
        // Only screens 23 and 24 use the given height; all others use 128 pixels.
        availableHeight = screenState != 23 && screenState != 24 ? 128 : maxHeight;
        // Wraps 6 pixels narrower than the panel to leave an inner margin.
        levelGrid = titleFont.wrapText(text.toCharArray(), offsetTop - 6);
        offsetLeft = (titleFont.charHeight + titleFont.lineSpacing) * levelGrid.length;
        brightness = offsetTop;

        // One line less than fits is used per page, capped at the number of text lines; with
        // 10-pixel lines and 128 pixels that is 11. Empty text or a height of under two lines
        // makes this 0, and the division below then throws.
        if ((linesPerPage = availableHeight / (titleFont.charHeight + titleFont.lineSpacing) - 1) > levelGrid.length)
        {
            linesPerPage = levelGrid.length;
        }

        // Page count rounds up; 25 lines at 11 per page give 3 pages, and at least 1 page is kept.
        frameCount = levelGrid.length / linesPerPage;
        if (frameCount != 0 && frameCount * linesPerPage < levelGrid.length)
        {
            frameCount++;
        }
        if (frameCount == 0)
        {
            frameCount++;
        }

        offsetLeft = (titleFont.charHeight + titleFont.lineSpacing) * linesPerPage;
        // The panel grows upward from y; if it would pass the top edge it is pinned at y 5.
        panelY = panelY - offsetLeft < 0 ? 5 : panelY - offsetLeft;

        currentLine = 1;
        // Text starts half a line spacing below the panel top.
        scrollPosition = rotation = panelY + (titleFont.lineSpacing >> 1);

        int startLetter = (currentLine - 1) * (linesPerPage - 1);
        int endLetter = startLetter + linesPerPage;
        // When the text does not fill a page, it is centred in the unused height.
        if (endLetter > levelGrid.length)
        {
            scrollPosition = rotation = panelY
                    + (offsetLeft - (levelGrid.length - startLetter) * (titleFont.charHeight + titleFont.lineSpacing) >> 1);
        }
        // The compact layout always draws the text at y 128.
        if (compactLayout)
        {
            scrollPosition = 128;
        }
    }

    /**
     * Draw the rounded text panel with its pointer below the left or right
     * side, and the current page of text.
     */
    private void drawPanel(Graphics g, boolean flip)
    {
        clipScreen(g);
        // The pointer sits a third of the way in from the left when flipped, otherwise 13 pixels
        // in from the right edge.
        int sideX = flip ? panelX + 8 + brightness / 3 : panelX + brightness - 8 - 5;
        int sideY = panelY + offsetLeft;

        g.setColor(0xffff66);
        g.fillRoundRect(panelX, panelY, brightness, offsetLeft, 10, 10);
        g.setColor(0x000000);
        g.drawRoundRect(panelX, panelY, brightness, offsetLeft, 10, 10);
        if (flip)
        {
            // Flipped pointer: an 8-pixel vertical left edge with columns shrinking to the right,
            // each capped by a black pixel along the slant.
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
            // Unflipped pointer: columns growing to the right up to a 7-pixel vertical black edge
            // at column 7.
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

        int firstIndex = (currentLine - 1) * linesPerPage;
        int lastIndex = firstIndex + (linesPerPage - 1);
        if (lastIndex > levelGrid.length && !isLost)
        {
            rotation = panelY
                    + (availableHeight - (levelGrid.length - firstIndex) * (titleFont.charHeight + titleFont.lineSpacing) >> 1);
            isLost = true;
        }

        // The clip is set only after the pointer, which lies below the panel, so the text cannot
        // spill outside the panel.
        g.setClip(panelX, panelY, brightness, offsetLeft);
        titleFont.drawText(g, inputText.toCharArray(), levelGrid, panelX, scrollPosition, brightness, 3, firstIndex, linesPerPage);

    }
}

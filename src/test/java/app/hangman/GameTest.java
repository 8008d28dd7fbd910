/*
 * Plays the game MIDlet through a Phone object with no server. Each test starts the game and
 * presses keys or chooses menu entries by their text. It waits for state and screen pairs, and
 * reads or sets game fields by name. Together the tests check the menus, saved records, time trial
 * and competition play, cheats, multi-tap input and music. JUnit gives each test its own Phone,
 * and the After hook stops it.
 */
package app.hangman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs that need no server, played through the real MIDlet in a headless phone. */
public class GameTest {

    /**
     * Passed as the first argument to every fresh start in this class. A first run then reaches
     * the language menu (state 2, screen 0), while a run after a saved language reaches screen 1.
     */
    static final String NO_LANGUAGE = "3517A3F09";
    private final Phone phone = new Phone();

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /**
     * Guesses each distinct letter of the current word once, in word order, and skips non-letters.
     * After each guess it waits for the screen to leave 29. Except after the last distinct letter,
     * it also waits for state 4 screen 29 before the next guess. For "LEVEL" it guesses L, E and
     * V, and skips that second wait after V, since 3 letters are done of 3 distinct.
     */
    private void solveWord() throws Exception {
        String done = "";
        for (char c : phone.word().toCharArray()) {
            if (Character.isLetter(c) && done.indexOf(c) < 0) {
                done += c;
                phone.guess(c);
                Phone.waitFor(5000, () -> phone.screen() != 29);
                if (done.length() < phone.word().chars().filter(Character::isLetter).distinct().count()) {
                    phone.waitForScreen(4, 29, 5000);
                }
            }
        }
    }

    @Test
    public void startsThroughIntroAndLoadingToTheLanguageMenu() throws Exception {
        // A new run must begin in state 0, leave it within the 20000 wait, and land on the
        // language menu whose first item is LANGUAGE.
        phone.start(NO_LANGUAGE, null);
        assertEquals(0, phone.state());
        Phone.waitFor(20000, () -> phone.state() != 0);
        phone.waitForScreen(2, 0, 10000);
        assertEquals("LANGUAGE", ((String[]) phone.get("menuItems"))[0]);
    }

    @Test
    public void soundQuestionThenSplashThenMainMenu() throws Exception {
        phone.start(NO_LANGUAGE, null);
        phone.waitForScreen(2, 0, 20000);
        phone.choose("ENGLISH");
        phone.waitForScreen(2, 1, 5000);
        // Left soft at screen 1 leads to screen 2 with soundOn true and the menu tune playing.
        phone.press(Phone.LEFT_SOFT);
        phone.waitForScreen(2, 2, 5000);
        assertTrue((Boolean) phone.get("soundOn"));
        assertEquals(phone.get("menuTrack"), phone.get("currentTrack"));
        phone.waitForScreen(2, 3, 7000);
        phone.choose("OPTIONS");
        phone.waitForScreen(2, 5, 5000);
        phone.choose("SOUND");
        phone.waitForScreen(2, 6, 5000);
        // Turning sound off in options also stops the tune, which shows as currentTrack -1.
        phone.choose("NO");
        phone.waitForScreen(2, 5, 5000);
        assertFalse((Boolean) phone.get("soundOn"));
        assertEquals(-1, phone.get("currentTrack"));
    }

    @Test
    public void chosenLanguageIsSavedAndChangedInOptions() throws Exception {
        phone.start(NO_LANGUAGE, null);
        phone.waitForScreen(2, 0, 20000);
        phone.choose("DEUTSCH");
        phone.waitForScreen(2, 1, 5000);
        assertEquals("SPIELEN", phone.texts()[6]);
        // Reads the first userdata record straight from the phone's record stores, not through the
        // game's own loading.
        byte[] record = phone.records.openRecordStore("userdata", false).enumerateRecords(null, null, false).nextRecord();
        assertEquals(16, record.length);
        assertFalse(java.util.Arrays.equals(new byte[] {0, 0, 0, 2}, java.util.Arrays.copyOfRange(record, 10, 14)));
        phone.stop();

        // The second start keeps the phone's record stores, so the saved language skips the
        // language menu: the game lands on screen 1 with the German texts.
        phone.start(NO_LANGUAGE, null);
        phone.waitForScreen(2, 1, 20000);
        assertEquals("SPIELEN", phone.texts()[6]);
        // Right soft, then fire, goes from screen 1 to the main menu (screen 3), as restartToMenu
        // also does.
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 3, 5000);
        // Entries are chosen by texts() indexes 7 and 13 because the menus now show German words.
        phone.choose(phone.texts()[7]);
        phone.waitForScreen(2, 5, 5000);
        phone.choose(phone.texts()[13]);
        phone.waitForScreen(2, 4, 5000);
        phone.press(Phone.UP);
        phone.choose("ITALIANO");
        phone.waitForScreen(2, 5, 5000);
        // Changing language reloads both the texts and the word list, whose first category becomes
        // ANIMALI.
        assertEquals("GIOCA", phone.texts()[6]);
        assertEquals("ANIMALI", ((String[]) phone.get("wordList"))[0]);
    }

    @Test
    public void menusScrollHelpAndAbout() throws Exception {
        phone.startToMenu(null);
        phone.choose("HELP");
        phone.waitForScreen(2, 15, 5000);
        // The help topic opens screen 16, whose second item holds the text. Two DOWN presses must
        // move the cursor past 0, and each right soft goes back one level.
        phone.choose("TIME TRIAL");
        phone.waitForScreen(2, 16, 5000);
        assertTrue(((String[]) phone.get("menuItems"))[1].startsWith("RACE AGAINST THE CLOCK"));
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        assertTrue((Integer) phone.get("cursor") > 0);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(2, 15, 5000);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(2, 3, 5000);
        phone.choose("ABOUT");
        phone.waitForScreen(2, 14, 5000);
        assertTrue(((String[]) phone.get("menuItems"))[1].startsWith("HANGMAN V. 2.0.0"));
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(2, 3, 5000);
    }

    @Test
    public void exitEndsTheGame() throws Exception {
        phone.startToMenu(null);
        phone.choose("EXIT");
        Phone.waitFor(5000, () -> !phone.running());
    }

    @Test
    public void timeTrialWordSolvedAddsTimeAndIsKept() throws Exception {
        phone.startToMenu(null);
        phone.play("TIME TRIAL");
        assertEquals(1, ((Number) phone.get("gameMode")).intValue());
        String first = phone.word();
        solveWord();
        // A solved word leads to screen 39 with one word counted. Nearly all of the 300000 must
        // remain, since the check allows only 10000 less. The game also writes the hangman2contra
        // record, whose first byte must be 1.
        phone.waitForScreen(4, 39, 5000);
        assertEquals(1, ((Number) phone.get("guessCount")).intValue());
        assertTrue((Long) phone.get("timeRemaining") > 300000L - 10000L);
        // readRecord is reached by reflection on the game's own class.
        assertEquals(1, ((java.io.DataInputStream) phone.gameClass("z.playw.hangman2.GameMIDlet")
                .getMethod("readRecord", String.class).invoke(null, "hangman2contra")).readByte());
        // After the result screen the next word is dealt, and it must differ from the first.
        phone.waitForScreen(4, 29, 10000);
        assertNotEquals(first, phone.word());
    }

    @Test
    public void timeTrialWrongAndRepeatedLettersThenSixMissesEndIt() throws Exception {
        phone.startToMenu(null);
        phone.play("TIME TRIAL");
        // wrongLetter(0) must be a letter the word lacks. The miss shows screen 32, lists the
        // letter and cuts timeLimit from 300000 by 10000.
        char wrong = phone.wrongLetter(0);
        phone.guess(wrong);
        phone.waitForScreen(4, 32, 3000);
        assertEquals(wrong, ((char[]) phone.get("wrongLetters"))[0]);
        assertEquals(300000L - 10000L, phone.get("timeLimit"));
        phone.waitForScreen(4, 29, 5000);
        // Guessing the same letter again shows screen 36 and leaves wrongCount at 1, so a repeat
        // does not count as a miss.
        phone.guess(wrong);
        phone.waitForScreen(4, 36, 3000);
        assertEquals(1, phone.get("wrongCount"));
        phone.waitForScreen(4, 29, 5000);
        // Five more wrong letters make six misses. After the sixth, the test does not wait for
        // screen 29 but for the end screen 37.
        for (int i = 1; i < 6; i++) {
            phone.guess(phone.wrongLetter(i));
            Phone.waitFor(3000, () -> phone.screen() != 29);
            if (i < 5) {
                phone.waitForScreen(4, 29, 6000);
            }
        }
        phone.waitForScreen(4, 37, 6000);
        // Waits until the legs and banner dirty flags clear before expecting the main menu.
        Phone.waitFor(2000, () -> !(Boolean) phone.get("dirtyLegs") && !(Boolean) phone.get("dirtyBanner"));
        phone.waitForScreen(2, 3, 6000);
    }

    @Test
    public void timeTrialEndsWhenTheClockRunsOut() throws Exception {
        phone.startToMenu(null);
        phone.play("TIME TRIAL");
        // Setting activeTime to the full 300000 runs the clock out, ending the trial on screen 37.
        phone.set("activeTime", 300000L);
        phone.waitForScreen(4, 37, 5000);
    }

    @Test
    public void categoriesToggleAndOneMustStay() throws Exception {
        phone.startToMenu(null);
        String[] names = phone.toCategories();
        // Choosing the first six names toggles them all off, so CONTINUE is refused and the state
        // stays 2. Turning names[4] back on lets the game start in category 4.
        for (int i = 0; i < 6; i++) {
            phone.choose(names[i]);
        }
        phone.choose("CONTINUE");
        Thread.sleep(500);
        assertEquals(2, phone.state());
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.choose(names[4]);
        phone.choose("CONTINUE");
        phone.skipTexts();
        assertEquals(4, phone.get("categoryIndex"));
    }

    @Test
    public void pauseFromTheKeyAndWhenHidden() throws Exception {
        phone.startToMenu(null);
        phone.play("TIME TRIAL");
        // Right soft during play and hiding the phone both lead to the pause screen (state 5,
        // screen 47).
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(5, 47, 3000);
        phone.choose("CONTINUE");
        phone.waitForScreen(4, 29, 3000);
        phone.hide();
        phone.waitForScreen(5, 47, 3000);
        phone.choose("EXIT");
        phone.waitForScreen(2, 3, 3000);
    }

    @Test
    public void cheatKeysShowDebugSkipAndRevealTheWord() throws Exception {
        phone.startToMenu(null);
        // Typing 1980 on the main menu sets the cheated flag. A further 1 shows the statistics
        // text, all zero on a fresh phone.
        phone.type("1980");
        assertTrue((Boolean) phone.get("cheated"));
        phone.type("1");
        assertTrue((Boolean) phone.get("messageVisible"));
        assertEquals("TIME 0 WORDS 0 GAMES 0 N 0", phone.get("statusText"));
        phone.play("TIME TRIAL");
        String first = phone.word();
        // With the cheat on, '#' deals another word and '*' reveals every cell, setting each
        // cell's third entry to 1.
        phone.press('#');
        assertNotEquals(first, phone.word());
        phone.press('*');
        Phone.waitFor(2000, () -> java.util.Arrays.stream((int[][]) phone.get("cellPositions")).allMatch(c -> c[2] == 1));
    }

    /**
     * Starts again on the same records, so the saved language goes straight to screen 1, then
     * reaches the main menu.
     */
    private void restartToMenu() throws Exception {
        phone.stop();
        phone.start(NO_LANGUAGE, null);
        phone.waitForScreen(2, 1, 20000);
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 3, 5000);
    }

    private int score() {
        return ((Number) phone.get("totalScore")).intValue();
    }

    @Test
    public void competitionScoresWordsAndContinuesASavedGame() throws Exception {
        phone.startToMenu(null);
        phone.play("COMPETITION");
        assertEquals(2, ((Number) phone.get("gameMode")).intValue());
        int letters = (Integer) phone.get("wordLength");
        phone.guess(phone.wrongLetter(0));
        phone.waitForScreen(4, 29, 6000);
        solveWord();
        phone.waitForScreen(4, 39, 5000);
        // One miss out of six tries leaves a base of 90. Words of up to 5 letters add half of that
        // and words of 6 to 10 letters add a fifth. So a 4-letter word scores 90 + 45 = 135, and
        // an 8-letter word 90 + 18 = 108.
        int base = 100 - 10;
        assertEquals(base + (letters <= 5 ? 50 : letters <= 10 ? 20 : 0) * base / 100, score());
        phone.waitForScreen(4, 29, 10000);
        assertEquals(6, phone.get("maxTries"));
        String word = phone.word();
        // Keeps the word, its category's used flags and which categories have flags loaded, to
        // compare after the saved game is continued.
        boolean[][] flags = (boolean[][]) phone.get("wordUsed");
        int category = (Integer) phone.get("categoryIndex");
        boolean[] used = flags[category].clone();
        String loaded = java.util.Arrays.toString(java.util.Arrays.stream(flags).map(f -> f != null).toArray());
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(5, 47, 3000);
        phone.choose("SAVE AND QUIT");
        phone.waitForScreen(2, 3, 3000);
        int saved = score();

        // After a restart, COMPETITION offers CONTINUE, which must restore the word, score, flags
        // and a guess count of 1.
        restartToMenu();
        phone.choose("PLAY");
        phone.waitForScreen(2, 7, 5000);
        phone.choose("COMPETITION");
        phone.waitForScreen(2, 9, 5000);
        phone.choose("CONTINUE");
        phone.skipTexts();
        assertEquals(word, phone.word());
        assertEquals(saved, score());
        assertEquals(loaded, java.util.Arrays.toString((boolean[]) phone.get("categoryPlayed")));
        assertArrayEquals(used, ((boolean[][]) phone.get("wordUsed"))[category]);
        assertEquals(1, ((Number) phone.get("guessCount")).intValue());
    }

    @Test
    public void competitionNewGameDropsTheSavedOne() throws Exception {
        phone.startToMenu(null);
        phone.play("COMPETITION");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(5, 47, 3000);
        phone.choose("SAVE AND QUIT");
        phone.waitForScreen(2, 3, 3000);
        phone.choose("PLAY");
        phone.waitForScreen(2, 7, 5000);
        phone.choose("COMPETITION");
        phone.waitForScreen(2, 9, 5000);
        // NEW GAME must drop the save and start the score again at 0.
        phone.choose("NEW GAME");
        phone.waitForScreen(2, 18, 5000);
        phone.press(Phone.FIRE);
        phone.skipTexts();
        assertFalse((Boolean) phone.get("hasSave"));
        assertEquals(0, score());
    }

    @Test
    public void competitionEndsWithTheScorePanel() throws Exception {
        phone.startToMenu(null);
        phone.play("COMPETITION");
        // Six misses end the competition on screen 38, then show the score panel (screen 10) with
        // a title.
        phone.missSix();
        phone.waitForScreen(4, 38, 6000);
        phone.waitForScreen(2, 10, 6000);
        assertTrue((Boolean) phone.get("hasTitle"));
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 3, 3000);
    }

    @Test
    public void multiTapCyclesTheLettersOfAKeyAndAPauseStartsAnew() throws Exception {
        phone.startToMenu(null);
        phone.play("TIME TRIAL");
        // Three presses of 2 give C. After a pause of 1100 the next 2 starts again at A, and five
        // presses of 7 come back round to P.
        phone.type("222");
        assertEquals("C", phone.get("guessedText"));
        Thread.sleep(1100);
        phone.type("2");
        assertEquals("A", phone.get("guessedText"));
        phone.type("77777");
        assertEquals("P", phone.get("guessedText"));
    }

    @Test
    public void everyWordOfACategoryIsDealtOnceBeforeAnyComesAgain() throws Exception {
        phone.startToMenu(null);
        // The cheat lets '#' deal the next word. With the first five categories off, only list 5
        // is played. Pressing '#' once per word not starting with '#' must deal every one of them,
        // in each of two rounds.
        phone.type("1980");
        String[] names = phone.toCategories();
        for (int i = 0; i < 5; i++) {
            phone.choose(names[i]);
        }
        phone.choose("CONTINUE");
        phone.skipTexts();
        java.util.Set<String> words = new java.util.TreeSet<>();
        for (String w : ((String[][]) phone.get("wordLists"))[5]) {
            if (!w.startsWith("#")) {
                words.add(w);
            }
        }
        for (int round = 0; round < 2; round++) {
            java.util.Set<String> dealt = new java.util.TreeSet<>();
            for (int i = 0; i < words.size(); i++) {
                dealt.add((String) ((String[][]) phone.get("wordLists"))[5][(Integer) phone.get("currentWordIndex")]);
                phone.press('#');
            }
            assertEquals(words, dealt);
        }
    }

    @Test
    public void hurryMusicPlaysInTheLastHalfMinute() throws Exception {
        phone.start(NO_LANGUAGE, null);
        phone.waitForScreen(2, 0, 20000);
        phone.choose("ENGLISH");
        phone.waitForScreen(2, 1, 5000);
        phone.press(Phone.LEFT_SOFT);
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 3, 5000);
        phone.play("TIME TRIAL");
        assertNotEquals(phone.get("hurryTrack"), phone.get("currentTrack"));
        // Sound is on here. An activeTime of 275000 leaves 25000 of the 300000, inside the last
        // half minute, so the hurry tune must start.
        phone.set("activeTime", 275000L);
        Phone.waitFor(10000, () -> phone.get("hurryTrack").equals(phone.get("currentTrack")));
    }
}

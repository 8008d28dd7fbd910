package app.hangman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs that need no server, played through the real MIDlet in a headless phone. */
public class GameTest {

    static final String NO_LANGUAGE = "3517A3F09";
    private final Phone phone = new Phone();

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /** First start: English chosen, no sound, splash skipped: the main menu. */
    private void startToMenu() throws Exception {
        phone.start(NO_LANGUAGE, null);
        phone.waitForScreen(2, 0, 20000);
        phone.choose("ENGLISH");
        phone.waitForScreen(2, 1, 5000);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(2, 2, 5000);
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 3, 5000);
    }

    /** From the main menu into a game of the mode, through its instruction pages. */
    private void play(String mode) throws Exception {
        phone.choose("PLAY");
        phone.waitForScreen(2, 7, 5000);
        phone.choose(mode);
        if (mode.equals("TIME TRIAL")) {
            phone.waitForScreen(2, 8, 5000);
            phone.choose("CONTINUE");
        }
        skipTexts();
    }

    private void skipTexts() throws Exception {
        Phone.waitFor(20000, () -> phone.state() == 4 && (phone.screen() == 23 || phone.screen() == 24 || phone.screen() == 29));
        while (phone.screen() != 29) {
            if (phone.screen() == 23 || phone.screen() == 24) {
                phone.press(Phone.LEFT_SOFT);
            }
            Thread.sleep(200);
        }
        phone.waitForScreen(4, 29, 10000);
    }

    private String word() {
        return (String) phone.get("secretWord");
    }

    private char wrongLetter(int n) {
        for (char c = 'Z'; c >= 'A'; c--) {
            if (word().indexOf(c) < 0 && n-- == 0) {
                return c;
            }
        }
        throw new AssertionError();
    }

    private void solveWord() throws Exception {
        String done = "";
        for (char c : word().toCharArray()) {
            if (Character.isLetter(c) && done.indexOf(c) < 0) {
                done += c;
                phone.guess(c);
                Phone.waitFor(5000, () -> phone.screen() != 29);
                if (done.length() < word().chars().filter(Character::isLetter).distinct().count()) {
                    phone.waitForScreen(4, 29, 5000);
                }
            }
        }
    }

    @Test
    public void startsThroughIntroAndLoadingToTheLanguageMenu() throws Exception {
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
        phone.press(Phone.LEFT_SOFT);
        phone.waitForScreen(2, 2, 5000);
        assertTrue((Boolean) phone.get("confirmed2"));
        assertEquals(phone.get("menuTrack"), phone.get("currentTrack"));
        phone.waitForScreen(2, 3, 7000);
        phone.choose("OPTIONS");
        phone.waitForScreen(2, 5, 5000);
        phone.choose("SOUND");
        phone.waitForScreen(2, 6, 5000);
        phone.choose("NO");
        phone.waitForScreen(2, 5, 5000);
        assertFalse((Boolean) phone.get("confirmed2"));
        assertEquals(-1, phone.get("currentTrack"));
    }

    @Test
    public void chosenLanguageIsSavedAndChangedInOptions() throws Exception {
        phone.start(NO_LANGUAGE, null);
        phone.waitForScreen(2, 0, 20000);
        phone.choose("DEUTSCH");
        phone.waitForScreen(2, 1, 5000);
        assertEquals("SPIELEN", phone.texts()[6]);
        phone.stop();

        phone.start(NO_LANGUAGE, null);
        phone.waitForScreen(2, 1, 20000);
        assertEquals("SPIELEN", phone.texts()[6]);
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 3, 5000);
        phone.choose(phone.texts()[7]);
        phone.waitForScreen(2, 5, 5000);
        phone.choose(phone.texts()[13]);
        phone.waitForScreen(2, 4, 5000);
        phone.press(Phone.UP);
        phone.choose("ITALIANO");
        phone.waitForScreen(2, 5, 5000);
        assertEquals("GIOCA", phone.texts()[6]);
        assertEquals("ANIMALI", ((String[]) phone.get("wordList"))[0]);
    }

    @Test
    public void menusScrollHelpAndAbout() throws Exception {
        startToMenu();
        phone.choose("HELP");
        phone.waitForScreen(2, 15, 5000);
        phone.choose("TIME TRIAL");
        phone.waitForScreen(2, 16, 5000);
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
        startToMenu();
        phone.choose("EXIT");
        Phone.waitFor(5000, () -> !phone.running());
    }

    @Test
    public void timeTrialWordSolvedAddsTimeAndIsKept() throws Exception {
        startToMenu();
        play("TIME TRIAL");
        assertEquals(1, ((Number) phone.get("gameMode")).intValue());
        String first = word();
        solveWord();
        phone.waitForScreen(4, 39, 5000);
        assertEquals(1, ((Number) phone.get("guessCount")).intValue());
        assertTrue((Long) phone.get("timeRemaining") > 300000L - 10000L);
        assertEquals(1, ((java.io.DataInputStream) phone.gameClass("z.playw.hangman2.GameMIDlet")
                .getMethod("readRecord", String.class).invoke(null, "hangman2contra")).readByte());
        phone.waitForScreen(4, 29, 10000);
        assertNotEquals(first, word());
    }

    @Test
    public void timeTrialWrongAndRepeatedLettersThenSixMissesEndIt() throws Exception {
        startToMenu();
        play("TIME TRIAL");
        char wrong = wrongLetter(0);
        phone.guess(wrong);
        phone.waitForScreen(4, 32, 3000);
        assertEquals(wrong, ((char[]) phone.get("alphabet"))[0]);
        assertEquals(300000L - 10000L, phone.get("timeLimit"));
        phone.waitForScreen(4, 29, 5000);
        phone.guess(wrong);
        phone.waitForScreen(4, 36, 3000);
        assertEquals(1, phone.get("wrongCount"));
        phone.waitForScreen(4, 29, 5000);
        for (int i = 1; i < 6; i++) {
            phone.guess(wrongLetter(i));
            Phone.waitFor(3000, () -> phone.screen() != 29);
            if (i < 5) {
                phone.waitForScreen(4, 29, 6000);
            }
        }
        phone.waitForScreen(4, 37, 6000);
        phone.waitForScreen(2, 3, 6000);
    }

    @Test
    public void timeTrialEndsWhenTheClockRunsOut() throws Exception {
        startToMenu();
        play("TIME TRIAL");
        phone.set("activeTime", 300000L);
        phone.waitForScreen(4, 37, 5000);
    }

    @Test
    public void categoriesToggleAndOneMustStay() throws Exception {
        startToMenu();
        phone.choose("PLAY");
        phone.waitForScreen(2, 7, 5000);
        phone.choose("TIME TRIAL");
        phone.waitForScreen(2, 8, 5000);
        String[] names = (String[]) phone.get("wordList");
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
        skipTexts();
        assertEquals(4, phone.get("wordIndex"));
    }

    @Test
    public void pauseFromTheKeyAndWhenHidden() throws Exception {
        startToMenu();
        play("TIME TRIAL");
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
        startToMenu();
        phone.type("1980");
        assertTrue((Boolean) phone.get("cheated"));
        phone.type("1");
        assertTrue((Boolean) phone.get("messageVisible"));
        play("TIME TRIAL");
        String first = word();
        phone.press('#');
        assertNotEquals(first, word());
        phone.press('*');
        Phone.waitFor(2000, () -> java.util.Arrays.stream((int[][]) phone.get("cellPositions")).allMatch(c -> c[2] == 1));
    }
}

package app.hangman;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The game in a headless MicroEmulator phone, started from its JAD like the emulator starts it,
 * with keys pressed as a player presses them. The record stores outlive a restart of the game.
 * Each start loads the game's classes anew, so the game's fields are read by reflection.
 */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public final MemoryRecordStoreManager records = new MemoryRecordStoreManager();
    public final List<String> platformRequests = new Vector<>();
    private MIDlet midlet;
    private Thread gameThread;

    /** Starts the game with the JAD's properties; pgUrl null leaves the online items out. */
    public void start(String zedId, String pgUrl) throws Exception {
        // The emulator reads the game's properties from a JAD file, so one is written for each
        // start.
        File jad = File.createTempFile("hangman2", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("MIDlet-1: Hangman, , z.playw.hangman2.GameMIDlet\nMIDlet-Name: Hangman\n"
                    + "MIDlet-Vendor: Hangman developers\nMIDlet-Version: 2.0.0\nzedid: " + zedId + "\n"
                    + (pgUrl == null ? "" : "pg_url: " + pgUrl + "\nsflags: 11\n"));
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return Phone.class.getResourceAsStream(name);
            }

            // Records the link and reports it as not handled, so a test can read what the game
            // asked to open.
            public boolean platformRequest(String url) {
                platformRequests.add(url);
                return false;
            }
        };
        // The emulator may still report the previous start's MIDlet, so the wait is for a new one.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Common emulator = new Common(context);
        emulator.initParams(new ArrayList<>(Arrays.asList("--quiet", "--propertiesjad", jad.getPath(), "z.playw.hangman2.GameMIDlet")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The same record store across starts is what lets saved data outlive a restart.
        emulator.setRecordStoreManager(records);
        emulator.initMIDlet(true);
        waitFor(10000, () -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getCurrentMIDlet() != null);
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor(10000, () -> canvas() != null);
        gameThread = (Thread) get(midlet, "thread");
    }

    /** Ends a game that is still running, as the phone does when it takes the game down. */
    public void stop() throws Exception {
        if (midlet != null && running()) {
            set("gameRunning", false);
            gameThread.join(5000);
        }
    }

    public boolean running() {
        return gameThread.isAlive();
    }

    /** Presses a key once the game takes input again (after at most five seconds). */
    public void press(int keyCode) throws InterruptedException {
        // Waits up to five seconds for the game to take input, then presses anyway.
        for (long end = System.currentTimeMillis() + 5000; !(Boolean) get("canInput") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        // Each key is held 150 ms and followed by 250 ms, so the game's tick sees both the press
        // and the release.
        Thread.sleep(150);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(250);
    }

    /** Types the keys of a text ('1'..'9', '0', '*', '#' are the phone's keys). */
    public void type(String keys) throws InterruptedException {
        for (char c : keys.toCharArray()) {
            // A key character's own code is its key code, so '2' presses the phone's 2 key.
            press(c);
        }
    }

    public void hide() {
        MIDletBridge.getMIDletAccess().pauseApp();
    }

    public Object canvas() {
        return get(midlet.getClass(), "game");
    }

    public int state() {
        return ((Number) get("state")).intValue();
    }

    public int screen() {
        return ((Number) get("screenState")).intValue();
    }

    public void waitForScreen(int state, int screen, long millis) throws InterruptedException {
        try {
            waitFor(millis, () -> state() == state && screen() == screen);
        } catch (AssertionError e) {
            throw new AssertionError("screen " + state() + "/" + screen() + ", not " + state + "/" + screen);
        }
        // Gives the new screen 350 ms to settle before the next key.
        Thread.sleep(350);
    }

    /** A field of the canvas (or of its class), or of the class of that name in the game. */
    public Object get(String name) {
        return get(canvas(), name);
    }

    public Object get(String className, String name) throws ClassNotFoundException {
        return get(gameClass(className), name);
    }

    public Class<?> gameClass(String className) throws ClassNotFoundException {
        return Class.forName(className, true, midlet.getClass().getClassLoader());
    }

    public void set(String name, Object value) throws Exception {
        field(canvas().getClass(), name).set(canvas(), value);
    }

    public void set(String className, String name, Object value) throws Exception {
        field(gameClass(className), name).set(null, value);
    }

    public Object call(String method, Object... args) throws Exception {
        for (Method m : canvas().getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(canvas(), args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Moves the highlight to the menu entry that shows this text and selects it. */
    public void choose(String text) throws InterruptedException {
        // Up to 12 steps down and then 12 up; pendingCommand holds the text of the entry that is
        // highlighted.
        for (int i = 0; i < 24 && !text.equals(get("pendingCommand")); i++) {
            press(i < 12 ? DOWN : UP);
        }
        if (!text.equals(get("pendingCommand"))) {
            throw new AssertionError("no menu entry " + text);
        }
        press(FIRE);
    }

    /**
     * Types a letter by multi-tap on its digit key and confirms it with fire. The game copies its
     * entry to the letter it shows on the tick that counts the key, so a press counted before its
     * letter was entered leaves the old one shown: a player who sees that types the letter anew.
     */
    public void guess(char letter) throws InterruptedException {
        multiTap(letter);
        // A letter counted before it was entered shows the old one, so it is typed again after a
        // pause that ends the first entry.
        if (!String.valueOf(letter).equals(get("guessedText"))) {
            Thread.sleep(1100);
            multiTap(letter);
        }
        press(FIRE);
    }

    /** First start with the JAD's server address (or none): English, no sound, the main menu. */
    public void startToMenu(String pgUrl) throws Exception {
        start("3517A3F09", pgUrl);
        waitForScreen(2, 0, 20000);
        choose("ENGLISH");
        waitForScreen(2, 1, 5000);
        press(RIGHT_SOFT);
        waitForScreen(2, 2, 5000);
        press(FIRE);
        waitForScreen(2, 3, 5000);
    }

    /** From the main menu to the category toggles of the time trial; the category names. */
    public String[] toCategories() throws Exception {
        choose("PLAY");
        waitForScreen(2, 7, 5000);
        choose("TIME TRIAL");
        waitForScreen(2, 8, 5000);
        return (String[]) get("wordList");
    }

    /** From the main menu into a game of the mode, through its instruction pages. */
    public void play(String mode) throws Exception {
        if (mode.equals("TIME TRIAL")) {
            toCategories();
            choose("CONTINUE");
        } else {
            choose("PLAY");
            waitForScreen(2, 7, 5000);
            choose(mode);
        }
        skipTexts();
    }

    /** Pages through the instructions of a game that starts, to its play screen. */
    public void skipTexts() throws Exception {
        // A game may open on either instruction page or go straight to the play screen.
        waitFor(20000, () -> state() == 4 && (screen() == 23 || screen() == 24 || screen() == 29));
        while (screen() != 29) {
            if (screen() == 23 || screen() == 24) {
                press(LEFT_SOFT);
            }
            Thread.sleep(200);
        }
        waitForScreen(4, 29, 10000);
    }

    public String word() {
        return (String) get("secretWord");
    }

    /** The n-th letter from Z down that is not in the word. */
    public char wrongLetter(int n) {
        for (char c = 'Z'; c >= 'A'; c--) {
            // Counts down n letters missing from the word, starting at Z: with the word "ZOO", n =
            // 0 gives Y.
            if (word().indexOf(c) < 0 && n-- == 0) {
                return c;
            }
        }
        throw new AssertionError();
    }

    /** Six wrong letters in a row: the word is lost. */
    public void missSix() throws Exception {
        for (int i = 0; i < 6; i++) {
            guess(wrongLetter(i));
            waitFor(3000, () -> screen() != 29);
            if (i < 5) {
                waitForScreen(4, 29, 6000);
            }
        }
    }

    /** The text of the message box on screen, or null. */
    public String box() {
        Object box = get("currentScene");
        // A message box keeps its text in its field named word.
        return box == null ? null : (String) get(box, "word");
    }

    public void waitForBox(String text) throws InterruptedException {
        waitFor(10000, () -> text.equals(box()));
        Thread.sleep(200);
    }

    /** Types a name in the text-entry box: each letter or digit by multi-tap, a second apart. */
    public void typeName(String name) throws InterruptedException {
        for (char c : name.toCharArray()) {
            multiTap(c);
            Thread.sleep(1100);
        }
    }

    private void multiTap(char c) throws InterruptedException {
        String[] keys = {"0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
        for (int key = 0; key < keys.length; key++) {
            // indexOf is -1 for keys without the character, so those keys are never pressed; index
            // i needs i + 1 taps, so 'C' in "ABC2" is three taps and the digit 2 is four.
            for (int i = 0; i <= keys[key].indexOf(c); i++) {
                press('0' + key);
            }
        }
    }

    public String[] texts() {
        return (String[]) get("messages");
    }

    private static Object get(Object target, String name) {
        try {
            Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
            // A Class target reads a static field, so no instance is passed.
            return field(c, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(name);
        }
    }

    /** Waits for the condition; the time is tripled for a busy build machine. */
    public static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        // A wait of 5000 ms lasts up to 15000 ms.
        long end = System.currentTimeMillis() + 3 * millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}

package app.hangman;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmokeTest {
    @Test
    public void startsToLanguageMenu() throws Exception {
        Phone phone = new Phone();
        phone.start("3517A3F09", null);
        phone.waitForScreen(2, 0, 20000);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 1, 5000);
        assertEquals("ACTIVER LE SON ?", phone.texts()[5]);
        phone.stop();
    }
}

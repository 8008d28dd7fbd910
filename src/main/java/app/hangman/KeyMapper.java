package app.hangman;

/** Maps the device's key codes (MicroEmulator's default phone) to the game's key numbers. */
public final class KeyMapper {

    public static int map(int keyCode) {
        // Codes that are not listed map to -1, so the caller decides what to do with them. Game
        // keys 7 and 8 never come from here.
        switch (keyCode) {
        case -6: // left soft key
            return 0;
        case -7: // right soft key
            return 1;
        case -5: // fire
            return 2;
        case -4: // right
            return 3;
        case -3: // left
            return 4;
        case -1: // up
            return 5;
        case -2: // down
            return 6;
        case -8: // clear
            return 9;
        default: // digits, '*' and '#' are read from the key code itself
            return -1;
        }
    }
}

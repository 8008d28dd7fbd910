/*
 * Starts the game and keeps its user settings. The constructor records the singleton and starts a
 * worker thread whose run reads settings, builds the HangmanCanvas, runs it and then quits.
 * Settings come from application properties and from one record in the "userdata" record store,
 * which save and load write and read as length-prefixed strings, a long and an int. Records pass
 * through encrypt and decrypt, which apply the 64-bit block routine in xtea to zero-padded 8-byte
 * blocks with the shared static key.
 */
package z.playw.hangman2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import app.hangman.HangmanCanvas;

public class GameMIDlet extends MIDlet implements Runnable {

    private Thread thread;
    public Display display;
    public static GameMIDlet instance;
    public static String version;
    public boolean launchGame = true;
    public static HangmanCanvas game;

    public GameMIDlet() {
        instance = this;
        display = Display.getDisplay(this);
        // The game runs on this worker thread, so the constructor returns at once.
        thread = new Thread(this);
        thread.start();
    }

    public void startApp() throws MIDletStateChangeException {
        // startApp can come before the worker thread has built the canvas, so startGame also makes
        // the canvas current once it exists.
        display.setCurrent(game);
    }

    public void pauseApp() {
        // Before the worker thread has created the game there is nothing to pause.
        if (game == null) {
            return;
        }
        // Being in state 4 with screen 29 switches the game to phase 5 and screen 47 at its
        // current time. Every pause past the null check sets both redraw flags.
        if (HangmanCanvas.state == 4 && HangmanCanvas.screenState == 29) {
            game.setPhase((byte) 5, game.currentTime);
            game.setScreen((byte) 47, game.currentTime);
        }
        game.needsRepaint = true;
        game.redrawNeeded = true;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public void run() {
        readSettings();
        if (launchGame) {
            startGame();
        }
        // Quitting follows directly after game.runLoop() returns, so that call must run for the whole
        // session.
        quit();
    }

    private void startGame() {
        if (game == null) {
            game = new HangmanCanvas(this);
            display.setCurrent(game);
        }
        game.runLoop();
    }

    public final void quit() {
        try {
            destroyApp(true);
            notifyDestroyed();
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        }
    }

    public static String zedId = "";
    public static String playerName = "";
    public static String candidateName = "";
    public static String email = "";
    public static String miextUrl;
    public static String gwUrl;
    public static long lastTime = 0L;
    public static String pwCu;
    public static String pgUrl;
    public static boolean highScoresEnabled;
    public static boolean moreGamesEnabled;
    /**
     * -1 means no language chosen yet; other values index langSuffixes.
     */
    public static int language = -1;
    public static String[] langSuffixes = {"_EN", "_FR", "_DE", "_IT", "_ES"};

    public static void save() {
        try {
            ByteArrayOutputStream bos;
            DataOutputStream out = new DataOutputStream(bos = new ByteArrayOutputStream());

            // The record layout is a length-prefixed name, then a length-prefixed email, then a
            // long time and an int language. load() reads the fields back in the same order.
            out.write(encodeString(playerName));
            out.write(encodeString(email));

            out.writeLong(lastTime);
            out.writeInt(language);
            // writeRecord replaces whatever the store held with this one record. A failure is only
            // printed, leaving the earlier data in place or the store without a record.
            writeRecord("userdata", bos);
            out.close();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void load() {
        try {
            DataInputStream stream;
            if ((stream = readRecord("userdata")) != null) {
                playerName = readString(stream);
                email = readString(stream);
                lastTime = stream.readLong();
                language = stream.readInt();
            } else {
                // A missing or unreadable record resets the fields to defaults, with lastTime at
                // now, and saves them so the next load finds a record.
                zedId = playerName = email = "";
                lastTime = System.currentTimeMillis();
                language = -1;
                save();
            }
        } catch (Exception ex) {
            zedId = playerName = email = "";
            lastTime = System.currentTimeMillis();
            language = -1;
            save();
        }
    }

    public static void readSettings() {
        version = instance.getAppProperty("MIDlet-Version");
        load();
        // load runs before the properties are read, so the zedid property replaces whatever load
        // set zedId to, possibly with null.
        zedId = instance.getAppProperty("zedid");
        pgUrl = instance.getAppProperty("pg_url");
        pwCu = instance.getAppProperty("pw_cu");
        if (pwCu == null) {
            pwCu = "NONE";
        }
        String str;
        // sflags is read only when zedid and pg_url are both present. Char 0 enables high scores
        // and char 1 more games; otherwise both flags keep their previous values.
        if (zedId != null && pgUrl != null && (str = instance.getAppProperty("sflags")) != null) {
            highScoresEnabled = str.charAt(0) == '1';
            moreGamesEnabled = str.charAt(1) == '1';
        }
        miextUrl = buildUrl(0);
        gwUrl = buildUrl(1);
        // Detection runs only when no language was stored, and the result is saved only if a known
        // code was found. detectLanguage sets language itself.
        if (language == -1 && detectLanguage() != -1) {
            save();
        }
    }

    public static int detectLanguage() {
        if (zedId == null) {
            return -1;
        }
        // Calling code (the first three digits of zedId) mapped to a language index in
        // langSuffixes. Unknown codes leave language unchanged.
        switch (Integer.parseInt(zedId.substring(0, 3))) {
            case 1:
            case 27:
            case 44:
            case 353:
                language = 0;
                break;
            case 33:
                language = 1;
                break;
            case 49:
                language = 2;
                break;
            case 34:
                language = 4;
                break;
            case 39:
                language = 3;
                break;
        }
        return language;
    }

    public static String buildUrl(int i) {
        StringBuffer buffer;
        (buffer = new StringBuffer("http://")).append(pgUrl);
        buffer.append("/pg/");
        switch (i) {
            case 0:
                buffer.append("miext");
                break;
            case 1:
                buffer.append("gw");
                break;
        }
        return buffer.toString();
    }

    public static void writeRecord(String moduleName, ByteArrayOutputStream bos) {
        RecordStore store = null;
        try {
            // The store is created if absent and emptied first, so it holds at most the one record
            // added below.
            RecordEnumeration enumerator = (store = RecordStore.openRecordStore(moduleName, true)).enumerateRecords(null, null, false);
            while (enumerator.hasNextElement()) {
                store.deleteRecord(enumerator.nextRecordId());
            }
            byte data[] = encrypt(bos.toByteArray());
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            closeStore(store);
        }
    }

    public static DataInputStream readRecord(String moduleName) {
        RecordStore store = null;
        try {
            // Opening without create makes a missing store throw, which returns null. The
            // enumerated record is decrypted into a byte-array stream, which stays readable after
            // the store is closed.
            RecordEnumeration enumerator = (store = RecordStore.openRecordStore(moduleName, false)).enumerateRecords(null, null, false);
            ByteArrayInputStream bis = new ByteArrayInputStream(decrypt(enumerator.nextRecord()));
            DataInputStream stream = new DataInputStream(bis);
            store.closeRecordStore();
            return stream;
        } catch (Exception ex) {
            closeStore(store);
            return null;
        }
    }

    private static void closeStore(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
        }
    }

    public static String readString(ByteArrayInputStream bis) {
        String ret = null;
        try {
            DataInputStream in;
            ret = readString(in = new DataInputStream(bis));
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static String readString(DataInputStream in) {
        try {
            int n = in.readByte();
            // A zero or negative length byte yields an empty string, as does a read failure. Bytes
            // become a String with the platform default encoding, matching getBytes in
            // encodeString.
            if (n <= 0) {
                return "";
            }
            byte chars[] = new byte[n];
            for (int i = 0; i < n; ++i) {
                chars[i] = in.readByte();
            }
            return new String(chars);
        } catch (Exception ex) {
        }
        return "";
    }

    public static byte[] encodeString(String str) {
        byte[] chars = str.getBytes();
        // The prefix holds the byte count, which readString reads back, so non-ASCII text fits.
        byte[] buffer = new byte[chars.length + 1];
        buffer[0] = (byte) chars.length;
        for (int i = 0; i < chars.length; ++i) {
            buffer[i + 1] = chars[i];
        }
        return buffer;
    }
    // XTEA key for the record store (placeholder)
    public static int key[] = {0x00000000, 0x00000000, 0x00000000, 0x00000000};

    public static final byte[] encrypt(byte[] in) {
        // Input is zero-padded to a multiple of 8 bytes: 21 bytes become 3 blocks of 24 bytes, and
        // an empty array gives an empty result. load reads its fields in order and never reaches
        // the padding.
        int len = in.length / 8;
        if (in.length % 8 > 0) {
            len++;
        }
        byte[] buf;
        byte[] out = new byte[(buf = new byte[len * 8]).length];
        System.arraycopy(in, 0, buf, 0, in.length);
        for (int i = 0; i < len; ++i) {
            System.arraycopy(xtea(buf, i * 8, false), 0, out, i * 8, 8);
        }
        return out;
    }

    public static final byte[] xtea(byte[] in, int off, boolean decrypt) {
        int result[] = new int[2];

        // Each block is read as two little-endian ints. The top byte needs no mask because the
        // 24-bit shift drops its sign-extended bits.
        result[0] = (0xff & in[off++]) | ((0xff & in[off++]) << 8)
                | ((0xff & in[off++]) << 16) | (in[off++] << 24);
        result[1] = (0xff & in[off++]) | ((0xff & in[off++]) << 8)
                | ((0xff & in[off++]) << 16) | (in[off] << 24);

        int sum = 0;
        // decryptSum is delta * 32 wrapped to 32 bits (0x9E3779B9 * 32 = 0x13C6EF3720), the value
        // sum reaches after the 32 encryption rounds. Decryption can therefore undo the rounds
        // from the last one back.
        int decryptSum = 0xC6EF3720;
        int delta = 0x9e3779b9;
        int iter = 32;

        if (!decrypt) {
            while (iter-- > 0) {
                result[0] += (((result[1] << 4) ^ (result[1] >> 5)) + result[1])
                        ^ (sum + key[sum & 3]);
                sum += delta;
                result[1] += (((result[0] << 4) ^ (result[0] >> 5)) + result[0])
                        ^ (sum + key[(sum >> 11) & 3]);
            }
        } else {
            while (iter-- > 0) {
                // Decryption subtracts the same terms in reverse order. Each half's update depends
                // only on the other half, so the term can be recomputed and removed.
                result[1] -= (((result[0] << 4) ^ (result[0] >> 5)) + result[0])
                        ^ (decryptSum + key[(decryptSum >> 11) & 3]);
                decryptSum -= delta;
                result[0] -= (((result[1] << 4) ^ (result[1] >> 5)) + result[1])
                        ^ (decryptSum + key[decryptSum & 3]);
            }
        }

        byte[] out = new byte[8];

        out[0] = (byte) result[0];
        out[1] = (byte) (result[0] >>> 8);
        out[2] = (byte) (result[0] >>> 16);
        out[3] = (byte) (result[0] >>> 24);

        out[4] = (byte) result[1];
        out[5] = (byte) (result[1] >>> 8);
        out[6] = (byte) (result[1] >>> 16);
        out[7] = (byte) (result[1] >>> 24);

        return out;
    }

    public static byte[] decrypt(byte[] in) {
        byte[] out = new byte[in.length];
        int len = in.length / 8;
        // Only whole 8-byte blocks are decrypted, and a trailing partial block would be left as
        // zeros. encrypt always writes whole blocks.
        for (int i = 0; i < len; ++i) {
            System.arraycopy(xtea(in, i * 8, true), 0, out, i * 8, 8);
        }
        return out;
    }
}

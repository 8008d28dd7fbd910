package app.hangman;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import z.playw.hangman2.GameMIDlet;

/**
 * One request to the game's server, run on its own thread, and the play statistics that go with
 * every request. The request is posted to GameMIDlet.gwUrl as the type byte, the statistics and
 * the request bytes; the answer is a status byte followed by the response.
 */
public final class Feedback implements Runnable {

    /** Debug texts shown after the cheat: the statistics, and the last server exchange. */
    public static final StringBuffer infoText = new StringBuffer();
    public static final StringBuffer statusText = new StringBuffer();

    private static long playTime;
    private static int words;
    private static int games;
    private static int n;

    static {
        // The kept statistics are loaded as soon as the class is first used.
        loadStats();
    }

    private final int type;
    public final ByteArrayOutputStream request;
    public int status = -1;
    public ByteArrayInputStream response;
    public HttpConnection connection;

    public Feedback(int type, ByteArrayOutputStream request) {
        this.type = type;
        this.request = request;
    }

    public void run() {
        try {
            connection = (HttpConnection) Connector.open(GameMIDlet.gwUrl);
            connection.setRequestMethod(HttpConnection.POST);
            DataOutputStream out = connection.openDataOutputStream();
            out.writeByte(type);
            // The stored values are reloaded right before writing, so the request carries what was
            // last recorded.
            loadStats();
            writeStats(out);
            out.write(request.toByteArray());
            out.close();
            DataInputStream in = connection.openDataInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // The answer is read byte by byte until the server closes the stream.
            for (int b; (b = in.read()) != -1;) {
                answer.write(b);
            }
            in.close();
            byte[] data = answer.toByteArray();
            // An empty answer throws here. The catch below then records it, leaving status at -1
            // and response null.
            status = data[0];
            response = new ByteArrayInputStream(data, 1, data.length - 1);
            setText(statusText, "GW " + type + ": " + status);
        } catch (Exception e) {
            setText(statusText, "GW " + type + ": " + e);
        }
    }

    /** Adds play time and counts of solved words, started games and n to the kept statistics. */
    public static void recordStats(long time, int solved, int started, int count) {
        // The totals are reloaded first, so the additions go onto what is stored.
        loadStats();
        playTime += time;
        words += solved;
        games += started;
        n += count;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            writeStats(new DataOutputStream(bos));
            GameMIDlet.writeRecord("hangman2stats", bos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void loadStats() {
        // With no stored record, the values in memory are kept as they are.
        DataInputStream in = GameMIDlet.readRecord("hangman2stats");
        if (in != null) {
            try {
                playTime = in.readLong();
                words = in.readInt();
                games = in.readInt();
                n = in.readInt();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // playTime is kept in milliseconds and shown in whole seconds.
        setText(infoText, "TIME " + playTime / 1000 + " WORDS " + words + " GAMES " + games + " N " + n);
    }

    /**
     * The field order must match loadStats: one long, then three ints, 20 bytes in all.
     */
    public static void writeStats(DataOutputStream out) throws IOException {
        out.writeLong(playTime);
        out.writeInt(words);
        out.writeInt(games);
        out.writeInt(n);
    }

    private static void setText(StringBuffer buffer, String text) {
        buffer.setLength(0);
        buffer.append(text);
    }
}

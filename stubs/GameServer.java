/*
 * Stand-in for the game's server: a plain HTTP server on 127.0.0.1 that speaks the protocol the
 * game's Feedback sends, keeps in memory what it is sent (names, scores) and answers from it. It
 * is not the real server. Run: java stubs/GameServer.java PORT
 *
 * POST /pg/gw, body: type byte, statistics (long play time, int words, int games, int n), then
 *   type 3 (go online): nothing          -> status 0: no name is registered here, enter one
 *   type 2 (register): the name's bytes  -> 0 registered, 2 not valid (3 to 8 letters
 *     or digits, a letter first), 3 + proposed name: in use
 *   type 0 (score): table byte, statistics, 5, name length byte, name, 1, score int, words byte,
 *     perfect-words byte                 -> 0 + table, 7 name unknown, 6 + error byte: no such table
 *   The answer is the status byte and the response; a table is a row count byte, the player's rank
 *   int, and per row the name (length byte and bytes), a 3-byte tag (the month of the score), the
 *   score, words and perfect words (ints). Table 1 holds the best score of each player, table 2
 *   the best of this month.
 * GET /pg/miext?dat=...: the "more games" page.
 * Each request is logged on one line with the statistics it carried.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GameServer {

    record Score(String name, int score, int words, int perfect, YearMonth month) {}

    private final Set<String> names = new TreeSet<>();
    private final List<Score> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        GameServer game = new GameServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/pg/gw", game::gateway);
        server.createContext("/pg/miext", game::moreGames);
        server.start();
        System.out.println("game server stand-in on 127.0.0.1:" + args[0]);
    }

    private synchronized void gateway(HttpExchange exchange) throws IOException {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(answer);
        int type = in.readByte();
        String stats = readStats(in);
        String detail;
        if (type == 3) {
            out.writeByte(0);
            detail = "go online";
        } else if (type == 2) {
            String name = new String(in.readAllBytes(), "ISO-8859-1");
            detail = "register " + name;
            if (!name.matches("[A-Z][A-Z0-9]{2,7}")) {
                out.writeByte(2);
            } else if (names.contains(name)) {
                String free = proposal(name);
                out.writeByte(3);
                out.writeByte(free.length());
                out.writeBytes(free);
            } else {
                names.add(name);
                out.writeByte(0);
            }
        } else if (type == 0) {
            int table = in.readByte();
            detail = "score table " + table + " " + readStats(in);
            in.readByte();
            String name = new String(in.readNBytes(in.readUnsignedByte()), "ISO-8859-1");
            in.readByte();
            Score score = new Score(name, in.readInt(), in.readByte(), in.readByte(), YearMonth.now());
            detail += " " + score;
            if (!names.contains(name)) {
                out.writeByte(7);
            } else if (table != 1 && table != 2) {
                out.writeByte(6);
                out.writeByte(-table);
            } else {
                if (score.score() > 0) {
                    scores.add(score);
                }
                out.writeByte(0);
                writeTable(out, table, name);
            }
        } else {
            detail = "unknown type";
            out.writeByte(6);
            out.writeByte(-100);
        }
        System.out.println("gw type " + type + " stats " + stats + " " + detail + " -> status " + answer.toByteArray()[0]);
        exchange.sendResponseHeaders(200, answer.size());
        exchange.getResponseBody().write(answer.toByteArray());
        exchange.close();
    }

    private static String readStats(DataInputStream in) throws IOException {
        return "time=" + in.readLong() + " words=" + in.readInt() + " games=" + in.readInt() + " n=" + in.readInt();
    }

    private String proposal(String name) {
        String stem = name.length() < 8 ? name : name.substring(0, 7);
        for (int i = 1; ; i++) {
            String free = stem + i;
            if (free.length() > 8) {
                stem = stem.substring(0, stem.length() - 1);
            } else if (!names.contains(free)) {
                return free;
            }
        }
    }

    private void writeTable(DataOutputStream out, int table, String player) throws IOException {
        Map<String, Score> best = new LinkedHashMap<>();
        scores.stream()
                .filter(s -> table == 1 || s.month().equals(YearMonth.now()))
                .sorted(Comparator.comparingInt(Score::score).reversed())
                .forEach(s -> best.putIfAbsent(s.name(), s));
        List<Score> rows = new ArrayList<>(best.values());
        int rank = new ArrayList<>(best.keySet()).indexOf(player) + 1;
        int count = Math.min(rows.size(), 10);
        out.writeByte(count);
        if (count == 0) {
            return;
        }
        out.writeInt(rank);
        for (Score s : rows.subList(0, count)) {
            out.writeByte(s.name().length());
            out.writeBytes(s.name());
            out.writeBytes(s.month().getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase());
            out.writeInt(s.score());
            out.writeInt(s.words());
            out.writeInt(s.perfect());
        }
    }

    private void moreGames(HttpExchange exchange) throws IOException {
        System.out.println("miext " + exchange.getRequestURI().getQuery());
        byte[] page = "<html><body><h1>More games</h1><p>Nothing more here: this is the server stand-in.</p></body></html>".getBytes("UTF-8");
        exchange.sendResponseHeaders(200, page.length);
        exchange.getResponseBody().write(page);
        exchange.close();
    }
}

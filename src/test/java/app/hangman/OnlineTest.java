/*
 * Plays the online menus of the MIDlet against a ServerStandIn on a local port. Most tests start a
 * server, point the game at it through startToMenu, and step through the online boxes by their
 * onlineTexts entries. They then check the player name, the high-score table or the server log.
 * The After hook stops the phone and any server that was started.
 */
package app.hangman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

/** The online jobs, played through the real MIDlet against the server stand-in. */
public class OnlineTest {

    private final Phone phone = new Phone();
    private ServerStandIn server;

    @After
    public void stop() throws Exception {
        phone.stop();
        if (server != null) {
            server.stop();
        }
    }

    private String[] online() throws Exception {
        return (String[]) phone.get("onlineTexts");
    }

    private String playerName() throws Exception {
        return (String) phone.get("z.playw.hangman2.GameMIDlet", "playerName");
    }

    /** Opens table 1 from the high-score menu and says yes to going online. */
    private void openTableOne() throws Exception {
        // Goes through HIGH SCORES only from the main menu (screen 3), so the helper also works
        // when the high-score menu is already showing.
        if (phone.screen() == 3) {
            phone.choose("HIGH SCORES");
            phone.waitForScreen(2, 13, 5000);
        }
        phone.choose("BEST EVER");
        phone.waitForBox(online()[2]);
        phone.press(Phone.FIRE);
    }

    private void register(String name) throws Exception {
        phone.waitForBox(online()[5]);
        phone.typeName(name);
        phone.press(Phone.FIRE);
    }

    @Test
    public void registersANameThroughTheTextEntryAndShowsTableOne() throws Exception {
        server = new ServerStandIn().start();
        phone.startToMenu("127.0.0.1:" + server.port);
        openTableOne();
        phone.waitForBox(online()[5]);
        // Right soft on the name box goes back to the high-score menu with no name stored.
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(2, 13, 5000);
        assertEquals("", playerName());

        openTableOne();
        phone.waitForBox(online()[5]);
        // A two-letter name is refused and the box stays open. The third letter makes ANN, which
        // the server logs as registered with status 0.
        phone.typeName("AN");
        phone.press(Phone.FIRE);
        assertEquals(online()[5], phone.box());
        phone.typeName("N");
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 11, 10000);
        assertEquals("ANN", playerName());
        assertTrue(server.log.stream().anyMatch(l -> l.contains("register ANN -> status 0")));
    }

    @Test
    public void competitionScoreIsSubmittedWithItsRankAndStats() throws Exception {
        server = new ServerStandIn().start();
        phone.startToMenu("127.0.0.1:" + server.port);
        phone.play("COMPETITION");
        // Setting totalScore to 375 before six misses gives a known score. It must reach the
        // server with statistics showing one game, and come back as rank 1 of a one-row table.
        phone.set("totalScore", 375);
        phone.missSix();
        phone.waitForScreen(2, 10, 12000);
        phone.press(Phone.FIRE);
        phone.waitForBox(online()[0]);
        phone.press(Phone.FIRE);
        phone.waitForBox(online()[2]);
        phone.press(Phone.FIRE);
        register("BOB");
        phone.waitForScreen(2, 11, 10000);
        Object[] table = (Object[]) phone.get("highScores");
        assertEquals(1, table.length);
        assertEquals(1, phone.get("currentScore"));
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("gw type 0 stats time=") && l.contains("games=1")
                && l.contains("Score[name=BOB, score=375") && l.endsWith("status 0")));

        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 3, 5000);
        phone.choose("HIGH SCORES");
        phone.waitForScreen(2, 13, 5000);
        // The monthly table must also hold only the one row, with the player at rank 1.
        phone.choose("THIS MONTH");
        phone.waitForScreen(2, 11, 10000);
        assertEquals(1, ((Object[]) phone.get("highScores")).length);
        assertEquals(1, phone.get("currentScore"));
    }

    @Test
    public void moreGamesOpensTheLinkAndEndsTheGame() throws Exception {
        server = new ServerStandIn().start();
        phone.startToMenu("127.0.0.1:" + server.port);
        phone.choose("MORE GAMES");
        phone.waitForBox(online()[16]);
        phone.press(Phone.FIRE);
        Phone.waitFor(5000, () -> !phone.running());
        assertEquals(1, phone.platformRequests.size());
        String url = phone.platformRequests.get(0);
        // The opened address must be the server's /pg/miext, with dat made of one or more groups
        // of 16 upper-case hex digits.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:" + server.port + "/pg/miext\\?dat=([0-9A-F]{16})+"));
    }

    @Test
    public void nameInUseTakesTheProposedOne() throws Exception {
        server = new ServerStandIn().start();
        // Takes the name ANN first with a type 2 post. Twenty zero bytes fill the statistics slot,
        // the size of writeStats output (one long, 8, plus three ints, 12). The first answer byte
        // 0 is the status.
        HttpURLConnection taken = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + "/pg/gw").openConnection();
        taken.setDoOutput(true);
        try (DataOutputStream out = new DataOutputStream(taken.getOutputStream())) {
            out.writeByte(2);
            out.write(new byte[20]);
            out.writeBytes("ANN");
        }
        assertEquals(0, taken.getInputStream().read());
        phone.startToMenu("127.0.0.1:" + server.port);
        openTableOne();
        register("ANN");
        // The game then offers the server's proposed name ANN1 after online()[11], and fire
        // accepts it.
        phone.waitForBox(online()[11] + " ANN1");
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 11, 10000);
        assertEquals("ANN1", playerName());
    }

    @Test
    public void invalidNameAsksForAnother() throws Exception {
        server = new ServerStandIn().start();
        phone.startToMenu("127.0.0.1:" + server.port);
        openTableOne();
        // 1AB is refused with online()[10], and the next name, CAT, registers and leads back to
        // the high-score menu.
        register("1AB");
        phone.waitForBox(online()[10]);
        phone.press(Phone.FIRE);
        register("CAT");
        phone.waitForScreen(2, 13, 10000);
        assertEquals("CAT", playerName());
    }

    @Test
    public void droppedNameIsForgottenAndSaved() throws Exception {
        server = new ServerStandIn().start();
        phone.startToMenu("127.0.0.1:" + server.port);
        openTableOne();
        register("DAN");
        phone.waitForScreen(2, 11, 10000);
        phone.press(Phone.FIRE);
        phone.waitForScreen(2, 3, 5000);
        // A fresh server no longer knows DAN. gwUrl is pointed at the new port, the game shows
        // online()[1], and right soft must clear the kept name.
        server.stop();
        server = new ServerStandIn().start();
        phone.set("z.playw.hangman2.GameMIDlet", "gwUrl", "http://127.0.0.1:" + server.port + "/pg/gw");
        phone.choose("HIGH SCORES");
        phone.waitForScreen(2, 13, 5000);
        phone.choose("BEST EVER");
        phone.waitForBox(online()[1]);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(2, 13, 5000);
        assertEquals("", playerName());
    }

    @Test
    public void connectionErrorOffersToTryAgain() throws Exception {
        // The server is created but never started, so the connection fails and the game shows the
        // error text joined with the offer to try again.
        phone.startToMenu("127.0.0.1:" + new ServerStandIn().port);
        openTableOne();
        phone.waitForBox(online()[7] + ". " + online()[14]);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForScreen(2, 13, 5000);
    }
}

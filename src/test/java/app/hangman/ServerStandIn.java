package app.hangman;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;

/** The game's server stand-in (stubs/GameServer.java) in its own process, and the lines it logs. */
public final class ServerStandIn {

    public final int port;
    public final List<String> log = new Vector<>();
    private Process process;

    public ServerStandIn() throws IOException {
        // Binding port 0 lets the system pick an unused port; the socket closes again so the child
        // process can bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
    }

    public ServerStandIn start() throws Exception {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null;) {
                    log.add(line);
                }
            } catch (IOException e) {
                // the process ended
            }
        });
        // A daemon reader does not keep the test JVM alive after the tests finish.
        reader.setDaemon(true);
        reader.start();
        // waitFor triples its time, so this waits up to 90 seconds for the startup line.
        Phone.waitFor(30000, () -> log.stream().anyMatch(l -> l.startsWith("game server stand-in")));
        return this;
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}

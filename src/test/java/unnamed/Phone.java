package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import app.core.GameController;
import org.microemu.app.Headless;

// Starts the MIDlet in this JVM as MicroEmulator's application manager does, once.
public class Phone {
    public static template start() {
        // The MIDlet is launched only once a JVM; later calls return the running one.
        if (GameController.midlet == null) {
            // Record stores are kept in memory, so each JVM starts with no saved scores or level.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "unnamed.template"});
        }
        // Waits until the MIDlet has registered itself and shown a first screen.
        await(() -> GameController.midlet != null && GameController.getCurrentScreen() != null);
        return (template) GameController.midlet;
    }

    // Back to the main menu, the marker down to the item, fire.
    public static void open(MainCanvas menu, int item) {
        menu.keyPressed(-7);
        // item must be 0 to 6, or this loop never ends.
        while (menu.selectedIndex != item) {
            menu.keyPressed(-2);
        }
        menu.keyPressed(-5);
    }

    public static void await(BooleanSupplier condition) {
        // Polls every 20 ms and gives up after 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A Vector, as the reader thread adds lines while tests read them; serverSaid still locks it
     * because iterating is not atomic.
     */
    static final List<String> serverLog = new Vector<>();

    // Starts stubs/server/StandInServer.java on a free port and points this JVM's HTTP at it.
    public static void startServer() throws IOException {
        int port;
        // Port 0 picks a free port; it is released so the server can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The server's source path is relative, so tests must run from the project root.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/StandInServer.java", "" + port)
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        Thread reader = new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    serverLog.add(line);
                }
            } catch (IOException e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // No request is sent until the server has printed that it listens.
        await(() -> serverSaid("stand-in server on"));
    }

    // Whether one line of the server's log holds all the given parts.
    public static boolean serverSaid(String... parts) {
        synchronized (serverLog) {
            for (String line : serverLog) {
                boolean all = true;
                for (String part : parts) {
                    // All parts must appear in the same line, not spread over several.
                    all &= line.contains(part);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }
}

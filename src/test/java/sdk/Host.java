package sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.plugin.unity.v1903.UnityPlayerActivity;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import gameserver.GameServer;

/**
 * What the tests share: the game-server stand-in on this machine, behind a first url that is down,
 * UnityPlayerActivity launched as the host does, and what the game received (printed by the engine stand-ins).
 */
public class Host {
    public static GameServer server;
    public static String serverUrl;
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Starts the server once for the test class (each runs in a JVM of its own). */
    public static void startServer() throws Exception {
        if (server != null) {
            return;
        }
        server = new GameServer();
        serverUrl = server.start();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("game.server.urls", "ws://localhost:" + closed.getLocalPort() + "/," + serverUrl);
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true));
    }

    /** Launches the activity as the host does; what was printed before is forgotten. */
    public static UnityPlayerActivity launch() {
        printed.reset();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** All that was printed since the last launch. */
    public static String printed() {
        return printed.toString();
    }

    /** How often the text was printed since the last launch. */
    public static int count(String text) {
        return printed().split(Pattern.quote(text), -1).length - 1;
    }
}

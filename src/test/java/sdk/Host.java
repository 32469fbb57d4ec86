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

import gameserver.GameServer;

/**
 * What the tests share: the game-server stand-in on this machine, behind a first url that is down,
 * UnityPlayerActivity launched as the host does, and what the game received (printed by the engine stand-ins).
 */
public class Host {
    public static GameServer server;
    public static String serverUrl;
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public static void startServer() throws Exception {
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

    public static UnityPlayerActivity launch() {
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

    /** All that was printed since the server started. */
    public static String printed() {
        return printed.toString();
    }
}

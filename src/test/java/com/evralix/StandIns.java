package com.evralix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evralix.config.GduConfig;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.GduSocketManager;
import com.evralix.gdusocket.ce.GduCESocket3;
import com.evralix.stub.StandInDrone;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-ins from stubs/ once per test JVM and connects the SDK to the drone, and waits
 * while idling the main looper.
 */
public final class StandIns {
    private static StandInDrone sDrone;

    private StandIns() {
    }

    public static synchronized StandInDrone drone() throws IOException {
        if (sDrone == null) {
            sDrone = new StandInDrone(GduConfig.DronePort, GduConfig.LocalPort, 7068,
                    new File("target/standin-drone")).start();
            GduSocketManager.getInstance();
        }
        return sDrone;
    }

    /** A link to a port where no drone answers. */
    public static GduCommunication3 deadLink() throws IOException {
        GduCESocket3 socket = new GduCESocket3("127.0.0.1", freePort(), 0);
        socket.start();
        return new GduCommunication3(socket);
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts stubs/caster.sh; the caller destroys the process. */
    public static Process caster(int port, String user, String password, File ggaLog) throws IOException {
        Process process = new ProcessBuilder("bash", "stubs/caster.sh", String.valueOf(port), user, password,
                ggaLog.getPath()).inheritIO().start();
        await(() -> {
            try (java.net.Socket ignored = new java.net.Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 10000);
        return process;
    }

    public static void await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    /** Lets background threads work for a while, running what they post to the main looper. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

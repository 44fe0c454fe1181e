package com.renrorex.dingding;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvovan.base.architecture.data.WDSpfHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * What every test shares: the stand-in server on the port the build points the app at
 * (system property dingding.server), and a clean start for the app's process-wide state.
 */
public final class TestEnv {
    private static StubServer server;

    private TestEnv() {
    }

    /** The stand-in server, started once and reset to its data file for each test. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(URI.create(BuildConfig.SERVER).getPort());
        }
        return server;
    }

    /** A fresh server state, no stored login and a fresh event bus, as after a new install. */
    public static StubServer reset() throws Exception {
        StubServer s = server();
        s.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        if (WDSpfHelper.getInstance() != null) {
            WDSpfHelper.getInstance().deleteAll();
        }
        return s;
    }

    /** Runs the main looper until the condition holds, while the app's IO threads work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}

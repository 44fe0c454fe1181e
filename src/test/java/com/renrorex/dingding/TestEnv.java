package com.renrorex.dingding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity;

import com.telvovan.base.architecture.data.WDSpfHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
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

    /** Asserts that an upload is a compressed copy the app wrote into its external cache folder, not the picked file. */
    public static void assertCompressedCopy(byte[] picked, byte[] uploaded) throws IOException {
        assertFalse(Arrays.equals(picked, uploaded));
        for (File f : RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles(File::isFile)) {
            if (Arrays.equals(uploaded, Files.readAllBytes(f.toPath()))) {
                return;
            }
        }
        fail("the upload is no copy in the cache folder");
    }

    /**
     * A fresh server state, no stored login and a fresh event bus, as after a new install; the
     * device's location fix is Shanghai unless a test sets another.
     */
    public static StubServer reset() throws Exception {
        if (System.getProperty("dingding.location") == null) {
            System.setProperty("dingding.location", "31.2304,121.4737,上海市,上海市,黄浦区,310101");
        }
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

    /**
     * Runs the main looper, and its clock in steps of 50 ms, until the condition holds, while the
     * app's IO threads work.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Logs in as a user does: the login screen, an SMS code from the server, the login button. */
    public static void login(String phone) throws Exception {
        ActivityController<DDOldLoginActivity> controller = Robolectric.buildActivity(DDOldLoginActivity.class).setup();
        DDOldLoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> server.lastCode(phone) != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.lastCode(phone));
        activity.findViewById(R.id.btn_next).performClick();
        await(() -> DDDataManager.Companion.isLogin(RuntimeEnvironment.getApplication()));
        controller.pause().stop().destroy();
    }

    /**
     * After a test: lets the app's background work end and its answers reach the main looper,
     * so that nothing of this test runs in the next one's setup. The calm must hold for three looks
     * in a row: a worker just handed a request may still show as waiting at the first look.
     */
    public static void quiet() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int calm = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                String name = thread.getName();
                busy |= thread.getState() == Thread.State.RUNNABLE && (name.startsWith("Rx") || name.startsWith("AsyncTask")
                        || name.startsWith("OkHttp") || name.startsWith("fifo-pool"));
            }
            calm = !busy && shadowOf(Looper.getMainLooper()).isIdle() ? calm + 1 : 0;
            if (calm == 3) {
                return;
            }
            Thread.sleep(20);
        }
    }
}

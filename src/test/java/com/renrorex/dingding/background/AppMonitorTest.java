/*
 * Checks the app monitor from outside. A crash on a worker thread, or a 503 from the member
 * endpoint, must be written as JSON text into the monitor's directory. A simulated next launch
 * must then zip those files, upload them to the report server under the kind crashException or
 * networkException, and remove the directory. Each test starts from TestEnv.reset, waits for the
 * monitor's event thread to reach a marker task, and grants both storage permissions. The last
 * test denies one of them and checks that nothing is written. TestEnv.quiet runs after each test
 * so that leftover background work does not reach the next one.
 */
package com.renrorex.dingding.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.NetListInfo;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;
import com.telvovan.appmonitor.monitor.network.NetworkMonitor;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.StubServer;

/**
 * The app monitor DDApplication starts: what goes wrong is written to its files, and the next start
 * zips them and uploads them to the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMonitorTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.reset();
        // The uploads this start queued have found no storage permission and sent nothing.
        CountDownLatch drained = new CountDownLatch(1);
        // The latch counts down only when EventThread runs this task, so awaiting it waits until
        // that thread has reached it.
        EventThread.exec(drained::countDown);
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        // Both storage permissions are granted here; the last test then denies the read permission
        // to check that a crash is not recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The next launch: the application's init chain runs again. */
    private static void nextStart() {
        // Calling onCreate again on the same Application reruns its start logic in the same
        // process, which stands in for a new launch.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The text of the files in dir. */
    private static String text(File dir) {
        // Joins the contents of all files with no separator. A missing directory makes listFiles
        // return null, and the loop then appends nothing.
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            try {
                sb.append(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sb.toString();
    }

    /** Every entry of every zip the report server was sent under kind, as text. */
    private String uploaded(String kind) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each row of the reports table is one upload with its kind and files, and every file in
        // it must be named monitor_info.zip.
        for (JsonObject report : server.table("reports")) {
            if (!kind.equals(report.get("kind").getAsString())) {
                continue;
            }
            for (JsonElement f : report.getAsJsonArray("files")) {
                assertEquals("monitor_info.zip", f.getAsJsonObject().get("name").getAsString());
                // The zip bytes are fetched from the server under the url stored in the report.
                byte[] zip = server.file(f.getAsJsonObject().get("url").getAsString());
                try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] b = new byte[8192];
                        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                        // Each entry is appended as its name, a newline and its content, so the
                        // checks can search entry names as well as text.
                        sb.append(e.getName()).append('\n').append(out.toString("UTF-8"));
                    }
                }
            }
        }
        return sb.toString();
    }

    /** Whether the monitor's database holds the failed member request. */
    private static boolean failedRequestStored() {
        for (NetListInfo info : DBManager.getInstance().queryErrorNetworkInfo()) {
            // A row matches only when it has status 503 and a URL ending in the member path.
            if ("503".equals(info.getResponseStatusCode()) && info.getRequestURLString().endsWith("queryCurMember")) {
                return true;
            }
        }
        return false;
    }

    /** A thread of the app dies of an exception no one catches. */
    private static void crash(String message) throws InterruptedException {
        // Nothing catches this exception, so it reaches the thread's uncaught-exception path,
        // where the test expects the monitor to record it.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "worker");
        worker.start();
        // Java runs the uncaught-exception handler before the thread terminates, so after join the
        // crash handling is finished and the directory can be read.
        worker.join();
    }

    @Test
    public void aCrashIsWrittenAndUploadedAtTheNextStart() throws Exception {
        crash("worker broke");
        File dir = new File(ExceptionMonitor.DIR_PATH);
        String written = text(dir);
        // The record is JSON with the type, the thread name and the exception message, and with an
        // empty userId because no one is logged in.
        assertTrue(written.contains("\"type\":\"Crash\""));
        assertTrue(written.contains("App Crash happened in thread worker: java.lang.IllegalStateException: worker broke"));
        assertTrue(written.contains("\"userId\":\"\""));

        nextStart();
        // The directory disappearing marks the upload as done, and only then is the reports table
        // read.
        TestEnv.await(() -> !dir.exists());
        String sent = uploaded("crashException");
        // crash_ is matched in the zip entry names that uploaded appends.
        assertTrue(sent.contains("crash_"));
        assertTrue(sent.contains("worker broke"));
    }

    @Test
    public void aFailingRequestIsWrittenAndUploadedAtTheNextStart() throws Exception {
        // After this login, the assertions below expect the record to carry userId m1.
        TestEnv.login("13800000001");
        // From here on the server answers this path with 503, so opening the main screen produces
        // a failing member request.
        server.failPath("api/app/member/queryCurMember", 503);
        Robolectric.buildActivity(DDMainActivity.class).setup();
        File dir = new File(NetworkMonitor.DIR_PATH);
        // The request runs off the main thread, so await keeps running the looper until the record
        // shows up in the directory.
        TestEnv.await(() -> text(dir).contains("queryCurMember"));
        assertTrue(text(dir).contains("\"type\":\"NetError\""));
        assertTrue(text(dir).contains("\"userId\":\"m1\""));
        assertTrue(text(dir).contains("App network error: 503 " + server.baseUrl() + "api/app/member/queryCurMember"));
        // The failure is also kept in the monitor's database, not only in the file.
        assertTrue(failedRequestStored());

        nextStart();
        TestEnv.await(() -> !dir.exists());
        assertTrue(uploaded("networkException").contains("App network error: 503"));
        // After the upload, the stored failure has been removed from the database as well.
        assertFalse(failedRequestStored());
    }

    @Test
    public void withoutBothStoragePermissionsACrashIsNotWritten() throws Exception {
        // Write stays granted and only read is denied; the check looks just for this message,
        // because the directory may be absent or hold no files.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        crash("broke without storage");
        assertFalse(text(new File(ExceptionMonitor.DIR_PATH)).contains("broke without storage"));
    }
}

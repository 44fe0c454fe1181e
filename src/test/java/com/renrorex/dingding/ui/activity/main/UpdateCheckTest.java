/*
 * Starts DDMainActivity against version data set on the server and checks both start-up checks.
 * The H5 check may download a zip and unpack it into the folder FileStorageHelper names. The app
 * check may show the update dialog, whose confirm button downloads the apk and starts an install
 * intent. setUp resets the server and the update library's static init field before each test.
 * checks reads the versionChecks rows the server recorded, updateDialog finds the showing dialog
 * by its title, publish uploads bytes and returns their url, and read drains a stream to UTF-8
 * text.
 */
package com.renrorex.dingding.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrorex.dingding.BuildConfig;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.zalbelor.update.commupdate.http.HttpRequestVersionAsyncTask;
import com.zalbelor.update.commupdate.manager.UpdateManager;

import org.apache.cordova.FileStorageHelper;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.StubServer;

/**
 * The update checks the main screen makes at its start: the H5 resources, then the app itself.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.reset();
        // A new process: the update library keeps the last screen that asks it.
        Field init = UpdateManager.class.getDeclaredField("init");
        init.setAccessible(true);
        // The field is static, so set takes null as its target; the second null is the value
        // written.
        init.set(null, null);
    }

    /**
     * Returns the rows of the server's versionChecks table whose kind matches, in table order;
     * kind is h5 or app here.
     */
    private List<JsonObject> checks(String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : server.table("versionChecks")) {
            if (kind.equals(c.get("kind").getAsString())) {
                l.add(c);
            }
        }
        return l;
    }

    /** The app's update dialog, if one is showing. */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog that is no longer showing is skipped, so a dismissed update dialog is never
            // returned. Shown dialogs without a tv_title view give null and are passed over too.
            TextView title = d.isShowing() ? d.findViewById(R.id.tv_title) : null;
            if (title != null && title.getText().toString().startsWith("发现新版本")) {
                return d;
            }
        }
        return null;
    }

    /** Puts a file on the stand-in server's file host and returns its url. */
    private static String publish(String name, byte[] data) throws Exception {
        // The bytes go into a multipart form field named file. The server's JSON reply lists the
        // stored file's url as the first item of data.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
        String json = new OkHttpClient().newCall(new Request.Builder().url(BuildConfig.SERVER + "files/upload").post(body).build())
                .execute().body().string();
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Reads in 8192-byte chunks until read stops returning bytes. The stream is closed here,
        // so callers pass ownership of it.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void withNoNewerVersionTheMainScreenGoesOnAsItIs() throws Exception {
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        // The app check runs after the H5 one, so once it is recorded both are done. The extra
        // second of wall time gives a late dialog the chance to appear before asserting that none
        // did.
        TestEnv.await(() -> checks("app").size() == 1);
        long settled = System.currentTimeMillis() + 1000;
        TestEnv.await(() -> System.currentTimeMillis() > settled);

        JsonObject h5 = checks("h5").get(0);
        // The H5 check sent resource version 1.0 with app version 2.5.2, and both answers say no
        // update.
        assertEquals("1.0", h5.get("version").getAsString());
        assertEquals("2.5.2", h5.get("appVersion").getAsString());
        assertFalse(h5.get("update").getAsBoolean());
        assertEquals("2.5.2", checks("app").get(0).get("version").getAsString());
        assertFalse(checks("app").get(0).get("update").getAsBoolean());
        assertNull(updateDialog());
        // With no update, the stored index.html matches the bundled assets/www/index.html.
        assertEquals(read(main.getAssets().open("www/index.html")),
                read(Files.newInputStream(new File(FileStorageHelper.getHtmlFileName(main), "index.html").toPath())));
    }

    @Test
    public void aNewerH5IsUnzippedIntoWwwAndANewerAppIsOfferedAndInstalled() throws Exception {
        // Builds a two-entry zip in memory, one of them in a subfolder. Try-with-resources
        // finishes the zip before its bytes are taken.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>H5 1.1</html>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("js/app.js"));
            out.write("var v = '1.1';".getBytes(StandardCharsets.UTF_8));
        }
        server.offerH5Version("1.1", publish("www.zip", zip.toByteArray()));
        server.offerAppVersion("2.6.0", publish("dingding.apk", "new app".getBytes(StandardCharsets.UTF_8)), "修复已知问题");

        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        // The dialog appears after the H5 step, so by then the zip is unpacked and version 1.1 is
        // stored under resource_version_name.
        TestEnv.await(() -> updateDialog() != null);
        File www = new File(FileStorageHelper.getHtmlFileName(main));
        assertEquals("<html>H5 1.1</html>", read(Files.newInputStream(new File(www, "index.html").toPath())));
        assertEquals("var v = '1.1';", read(Files.newInputStream(new File(www, "js/app.js").toPath())));
        assertEquals("1.1", main.getSharedPreferences(HttpRequestVersionAsyncTask.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("resource_version_name", null));

        Dialog dialog = updateDialog();
        assertEquals("发现新版本 2.6.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the loop passes over any other
        // started screen until a view intent appears. The one-element array lets the lambda keep
        // that intent.
        TestEnv.await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        // The install intent carries the apk mime type and a content uri from the app's .provider
        // authority. The download is saved as update.apk in the cache folder, and the dialog is
        // gone.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(main.getPackageName() + ".provider", install[0].getData().getAuthority());
        assertEquals("new app", read(Files.newInputStream(new File(main.getCacheDir(), "update.apk").toPath())));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedH5DownloadKeepsThePagesAndTheStartGoesOnToTheAppCheck() throws Exception {
        // The H5 version points at a file the server does not have. The app offer is still
        // reached, as the dialog shows, while the pages stay the bundled ones and no resource
        // version is stored.
        server.offerH5Version("1.1", BuildConfig.SERVER + "files/0/missing.zip");
        server.offerAppVersion("2.6.0", publish("dingding.apk", "new app".getBytes(StandardCharsets.UTF_8)), "修复已知问题");

        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        TestEnv.await(() -> updateDialog() != null);
        assertEquals(read(main.getAssets().open("www/index.html")),
                read(Files.newInputStream(new File(FileStorageHelper.getHtmlFileName(main), "index.html").toPath())));
        assertNull(main.getSharedPreferences(HttpRequestVersionAsyncTask.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("resource_version_name", null));
    }
}

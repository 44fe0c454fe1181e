package com.renrorex.dingding.evidence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.tools.OssServiceUtil;
import com.renrorex.dingding.ui.activity.ComCordovaWebActivity;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/** How the web pages open these screens, and how a user picks media and confirms a dialog on them. */
final class Native {
    /** The web page that opened the last screen. */
    static ComCordovaWebActivity page;

    private Native() {
    }

    /** A fresh start: the stand-in server's data, and no OSS token left from an earlier test's server. */
    static StubServer reset() throws Exception {
        OssServiceUtil.ossUtils = null;
        return TestEnv.reset();
    }

    /** A web page that calls the native route with {"extendObject": extend}, as RoutePlugin does; returns the started screen. */
    static <T extends Activity> T open(String route, String extend, Class<T> type) {
        ComCordovaWebActivity web = page = Robolectric.buildActivity(ComCordovaWebActivity.class,
                new Intent().putExtra("url", "file:///android_asset/www/index.html")).setup().get();
        web.startWithNativePage(web, route, "{\"extendObject\":" + extend + "}", null);
        return start(web, type);
    }

    /** The screen the activity started last, built and shown. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the commit button of the iOS-style dialog the screen shows. */
    static void confirm(FragmentActivity activity) throws InterruptedException {
        TestEnv.await(() -> activity.getSupportFragmentManager().findFragmentByTag("IosStyleFragmentDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IosStyleFragmentDialog");
        dialog.getDialog().findViewById(R.id.btn_commit).performClick();
        TestEnv.await(() -> true);
    }

    /** A file in the gallery: listed in MediaStore, written where the media provider puts it. */
    static File media(String name, String mime, byte[] data) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.SIZE, data.length);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File file;
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** In the picker the host opened, ticks the file, confirms, and hands the result back to the host. */
    static void pick(Activity host, File file) throws InterruptedException {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), request.intent.getComponent().getClassName());
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).setup().get();
        AdapterView<?> grid = picker.findViewById(android.R.id.list);
        for (int i = 0; i < grid.getCount(); i++) {
            if (file.getPath().equals(((Item) grid.getItemAtPosition(i)).content)) grid.performItemClick(null, i, i);
        }
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestEnv.await(() -> true);
    }
}

/*
 * Drives two upload screens that a web page opens through native routes, under Robolectric against
 * a StubServer. One is a clue screen with a GPS platform chosen from a number wheel, account
 * fields and two photos; the other is the seek-order picture screen. Each test fills the screen,
 * presses next and waits for the screen to finish, then reads the server's tables and stored
 * files. setUp resets the server, grants camera, storage and fine-location permissions, sets a
 * location system property and logs in; tearDown clears that property.
 */
package com.renrorex.dingding.evidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.clueupload.DDClueUploadActivity;
import com.renrorex.dingding.ui.activity.clueupload.DDFindUploadActivity;
import com.renrorex.dingding.ui.activity.uploadresult.DDUploadResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.StubServer;

/** A clue with its photos, and the pictures of a seek order. */
@RunWith(RobolectricTestRunner.class)
public class ClueSeekTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    /**
     * Replaced by Native.reset before every test; the tests read its tables and files.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Native.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The city and latitude that the clue test expects on the server are fields of this value.
        System.setProperty("dingding.location", "31.2304,121.4737,上海市,上海市,黄浦区,310101");
        TestEnv.login("13800000001");
    }

    @After
    public void tearDown() {
        // Cleared so the location does not carry over into other tests run in the same JVM.
        System.clearProperty("dingding.location");
    }

    /**
     * The photo's content is the bytes of its own name. The slot must be clicked before
     * Native.pick, because pick reads the activity the slot started for a result.
     */
    private static void pickPhoto(android.app.Activity screen, int slot, String name) throws Exception {
        File photo = Native.media(name, "image/jpeg", name.getBytes());
        screen.findViewById(slot).performClick();
        Native.pick(screen, photo);
    }

    /**
     * Depth-first search that returns the first NumberPicker in the tree, or null if there is
     * none. The loop condition also ends at once on a view that is not a ViewGroup.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aClueWithTwoPhotosAndTheGpsAccountIsUploadedAndItsResultShown() throws Exception {
        DDClueUploadActivity clue = Native.open("native://clueUpload", "{\"caseId\":\"s101\"}", DDClueUploadActivity.class);
        TextView brand = clue.findViewById(R.id.et_gpsName);
        // The field is clicked again on every check until a dialog exists, so the test does not
        // depend on when the field starts responding.
        TestEnv.await(() -> {
            brand.performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker wheel = wheel(picker.getWindow().getDecorView());
        // Index 1 is the entry whose label the next assert checks and whose code "GM" the server
        // stores as gpsPlatform.
        wheel.setValue(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.await(() -> true);
        assertEquals("谷米", brand.getText().toString());
        ((EditText) clue.findViewById(R.id.et_gpsAccount)).setText("gm0001");
        ((EditText) clue.findViewById(R.id.et_gpsPw)).setText("pw0001");
        pickPhoto(clue, R.id.iv_photo1, "vin.jpg");
        // The second photo is picked only after the first slot's take-photo prompt has hidden, so
        // the two picks do not overlap.
        TestEnv.await(() -> clue.findViewById(R.id.ll_takePhoto1).getVisibility() == View.GONE);
        pickPhoto(clue, R.id.iv_photo2, "shot.jpg");
        TestEnv.await(() -> clue.findViewById(R.id.btn_next).isEnabled());

        clue.findViewById(R.id.btn_next).performClick();
        TestEnv.await(clue::isFinishing);
        JsonObject stored = server.table("intelligences").get(0);
        assertEquals("s101", stored.get("orderSeekId").getAsString());
        assertEquals("GM", stored.get("gpsPlatform").getAsString());
        assertEquals("上海市", stored.get("city").getAsString());
        assertEquals("31.2304", stored.get("scanLatitude").getAsString());
        // Index 1 of _files holds the second photo, shot.jpg.
        JsonObject shot = stored.getAsJsonArray("_files").get(1).getAsJsonObject();
        // The server keeps a compressed copy of the picked bytes, so the check uses
        // TestEnv.assertCompressedCopy instead of an equality test.
        TestEnv.assertCompressedCopy("shot.jpg".getBytes(), server.file(shot.get("url").getAsString()));

        // The result screen is the activity the clue screen started last. The test waits for the
        // plate text before reading the other fields.
        DDUploadResultActivity result = Native.start(clue, DDUploadResultActivity.class);
        TestEnv.await(() -> "沪A12345".contentEquals(((TextView) result.findViewById(R.id.tv_car_num)).getText()));
        assertEquals("情报审核中", ((TextView) result.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("gm0001", ((TextView) result.findViewById(R.id.tv_gpsAccount)).getText().toString());
    }

    @Test
    public void seekPicturesGoToTheFilesHostThenToTheOrderAndTheWebPageCloses() throws Exception {
        // The extend JSON carries the seek order, its catcher id and its type; the plate and VIN
        // shown on screen come straight from it.
        DDFindUploadActivity seek = Native.open("native://seekOrderPicUpload", "{\"orderSeekId\":\"s104\",\"plateNumber\":\"苏E44556\","
                + "\"carModel\":\"别克君威\",\"vin\":\"LSGZS83L5HS000104\",\"engineNumber\":\"LTG104\",\"orderSeekCatcherId\":\"c201\",\"orderSeekType\":\"4\"}",
                DDFindUploadActivity.class);
        assertEquals("苏E44556", ((TextView) seek.findViewById(R.id.tv_car_num)).getText().toString());
        assertEquals("LSGZS83L5HS000104", ((TextView) seek.findViewById(R.id.tv_carId)).getText().toString());
        pickPhoto(seek, R.id.iv_photo1, "seek-vin.jpg");
        TestEnv.await(() -> seek.findViewById(R.id.ll_takePhoto1).getVisibility() == View.GONE);
        pickPhoto(seek, R.id.iv_photo2, "seek-plate.jpg");
        TestEnv.await(() -> seek.findViewById(R.id.btn_next).isEnabled());

        seek.findViewById(R.id.btn_next).performClick();
        TestEnv.await(seek::isFinishing);
        // Submitting also finishes the web page that opened the screen.
        assertTrue(Native.page.isFinishing());
        JsonObject catcher = server.table("seekCatchers").get(0);
        assertEquals(4, catcher.get("status").getAsInt());
        // Index 1 of _pics is the second picture, tagged with the plate-shot node type.
        JsonObject plate = catcher.getAsJsonArray("_pics").get(1).getAsJsonObject();
        assertEquals("INTELLIGENCE_PLATE_SHOT", plate.get("nodeType").getAsString());
        TestEnv.assertCompressedCopy("seek-plate.jpg".getBytes(), server.file(plate.get("url").getAsString()));
    }
}

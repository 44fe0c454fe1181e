/*
 * Walks the car collection and delivery evidence flow under Robolectric. It covers a choice screen
 * for how the car is collected or delivered, upload screens whose rows are found by node-type tag,
 * and the audit result screen. Tests open screens through Native routes, pick gallery media into
 * rows and confirm dialogs, then check the StubServer's collectCatchers, collectOrders and
 * attachments tables. Besides the main paths, they cover how required rows drive the submit
 * button, deleting an attachment, repeated or out-of-order submissions refused with a toast, and
 * retrying after a failed audit. setUp resets the server, grants camera, storage and network-state
 * permissions and logs in.
 */
package com.renrorex.dingding.evidence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrorex.dingding.NumberProgressBar.NumberProgressBar;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.videoresult.DDVideoUploadResultActivity;
import com.renrorex.dingding.ui.activity.videotype.DDVideoTypeActivity;
import com.renrorex.dingding.ui.activity.videoupload1.DDVideoUploadActivity;
import com.renrorex.dingding.ui.activity.videoupload2.DDVideoUploadActivity2;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The evidence of collecting and of delivering a car, and the audit result. */
@RunWith(RobolectricTestRunner.class)
public class CollectDeliverTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    /**
     * Replaced by Native.reset before every test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Native.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        TestEnv.login("13800000001");
    }

    /** The upload row of a node type. */
    static View row(android.app.Activity screen, String nodeType) {
        // Looks only inside ll_file_content. findViewWithTag returns null when no row has the tag,
        // which the tests use both to wait for rows and to check that a row is absent.
        return ((ViewGroup) screen.findViewById(R.id.ll_file_content)).findViewWithTag(nodeType);
    }

    /**
     * Keeps the server's order, so tests can index the result by upload order.
     */
    static List<JsonObject> attachments(StubServer server, String businessId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : server.table("attachments")) if (businessId.equals(a.get("businessId").getAsString())) l.add(a);
        return l;
    }

    @Test
    public void collectWithTheDoorOpenedUploadsEachPhotoAndAVideoThenSubmits() throws Exception {
        // orderStatus 1 with userOderType 0 opens the collection choice, whose label the next line
        // checks.
        DDVideoTypeActivity type = Native.open("native://openCarChoose",
                "{\"orderStatus\":\"1\",\"businessId\":\"k401\",\"orderId\":\"o303\",\"userOderType\":\"0\"}", DDVideoTypeActivity.class);
        assertEquals("请选择您的保全方式", ((TextView) type.findViewById(R.id.tv_type_label)).getText().toString());
        type.findViewById(R.id.ll_open).performClick();
        // The chosen way reaches the server only after the dialog is confirmed; the choice screen
        // then finishes.
        Native.confirm(type);
        TestEnv.await(type::isFinishing);
        // The door-open option is stored as _trailerWay 2; the retry test confirms ll_close and
        // gets 1.
        assertEquals(2, server.table("collectCatchers").get(0).get("_trailerWay").getAsInt());

        DDVideoUploadActivity upload = Native.start(type, DDVideoUploadActivity.class);
        TestEnv.await(() -> row(upload, "TRAILER_VIDEO") != null);
        View submit = upload.findViewById(R.id.btn_next);
        // Submit stays off before each of the three required photos and turns on only after the
        // last one.
        for (String node : new String[]{"TRAILER_FRONT", "TRAILER_BACK", "TRAILER_INSIDE"}) {
            assertFalse(submit.isEnabled());
            uploadPhoto(upload, node);
        }
        assertTrue(submit.isEnabled());
        // A 300 KiB video with one nonzero byte at index 7, so the byte comparison below can tell
        // it apart from an all-zero file.
        byte[] video = new byte[300 * 1024];
        video[7] = 7;
        File tow = Native.media("tow.mp4", "video/mp4", video);
        View videoRow = row(upload, "TRAILER_VIDEO");
        videoRow.findViewById(R.id.ll_takePhoto).performClick();
        Native.confirm(upload); // the Wi-Fi warning: upload over mobile data
        Native.pick(upload, tow);
        // The delete icon shows once the upload has finished, and the progress bar must then read
        // 100.
        TestEnv.await(() -> videoRow.findViewById(R.id.iv_file_delete).getVisibility() == View.VISIBLE);
        assertEquals(100, ((NumberProgressBar) videoRow.findViewById(R.id.number_progress_bar)).getProgress());
        List<JsonObject> saved = attachments(server, "k401");
        // Four attachments: the three photos at indexes 0 to 2 in upload order, and the video at
        // index 3.
        assertEquals(4, saved.size());
        // Photos are stored as compressed copies, while the video must arrive unchanged, byte for
        // byte.
        TestEnv.assertCompressedCopy("TRAILER_INSIDE photo".getBytes(), server.file(saved.get(2).get("url").getAsString()));
        assertEquals("TRAILER_VIDEO", saved.get(3).get("nodeType").getAsString());
        assertArrayEquals(video, server.file(saved.get(3).get("url").getAsString()));

        submit.performClick();
        TestEnv.await(upload::isFinishing);
        // Submitting closes the upload screen and the web page that started the flow; the result
        // screen is the activity the upload screen started.
        assertTrue(Native.page.isFinishing());
        DDVideoUploadResultActivity result = Native.start(upload, DDVideoUploadResultActivity.class);
        assertEquals("资料上传成功", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        JsonObject catcher = server.table("collectCatchers").get(0);
        assertEquals("待交车", catcher.get("statusDesc").getAsString());
        // The first catcher moves to stage 2, with a new status text.
        assertEquals(2, catcher.get("_stage").getAsInt());
    }

    /** Uploads a photo into the row of the node type, as a user picks it from the gallery. */
    static void uploadPhoto(android.app.Activity screen, String node) throws Exception {
        // The content is the node name followed by " photo". The collection test rebuilds this
        // text to check the stored copy of TRAILER_INSIDE.
        File photo = Native.media(node + ".jpg", "image/jpeg", (node + " photo").getBytes());
        row(screen, node).findViewById(R.id.ll_takePhoto).performClick();
        Native.pick(screen, photo);
        // The row is looked up again on every check, and the helper returns only once that row
        // shows its delete icon.
        TestEnv.await(() -> row(screen, node).findViewById(R.id.iv_file_delete).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deliverWithTheDoorClosedUploadsThePhotosThenSubmitsAndTellsTheWebPage() throws Exception {
        // A one-element array lets the anonymous receiver set a flag the test can read. The
        // receiver is registered before the flow starts, so the givenCarSucceed broadcast cannot
        // be missed.
        boolean[] told = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("givenCarSucceed"));
        // orderStatus 4 with userOderType 1 opens the delivery choice.
        DDVideoTypeActivity type = Native.open("native://openCarChoose",
                "{\"orderStatus\":\"4\",\"businessId\":\"k402\",\"orderId\":\"o305\",\"userOderType\":\"1\"}", DDVideoTypeActivity.class);
        assertEquals("请选择您的交车方式", ((TextView) type.findViewById(R.id.tv_type_label)).getText().toString());
        type.findViewById(R.id.ll_close).performClick();
        Native.confirm(type);
        TestEnv.await(type::isFinishing);
        // Delivery writes _deliverWay on the second catcher (index 1); the door-closed option is
        // 4.
        assertEquals(4, server.table("collectCatchers").get(1).get("_deliverWay").getAsInt());

        DDVideoUploadActivity2 upload = Native.start(type, DDVideoUploadActivity2.class);
        TestEnv.await(() -> row(upload, "DELIVERY_RECEIPT") != null);
        // The delivery screen has three rows; the test uploads two of them and submit still
        // finishes the screen.
        assertEquals(3, ((ViewGroup) upload.findViewById(R.id.ll_file_content)).getChildCount());
        uploadPhoto(upload, "DELIVERY_PHOTO");
        uploadPhoto(upload, "DELIVERY_RECEIPT");
        upload.findViewById(R.id.btn_next).performClick();
        TestEnv.await(upload::isFinishing);

        // The givenCarSucceed broadcast has been sent by the time the screen finishes.
        assertTrue(told[0]);
        List<JsonObject> saved = attachments(server, "k402");
        assertEquals(2, saved.size());
        assertEquals("DELIVERY", saved.get(1).get("businessType").getAsString());
        assertEquals("待结算", server.table("collectCatchers").get(1).get("statusDesc").getAsString());
        // The fifth collectOrders row must now have status 3.
        assertEquals(3, server.table("collectOrders").get(4).get("status").getAsInt());
    }

    @Test
    public void aMissingRequiredAttachmentKeepsSubmitOffAndADeletedOneIsGoneFromTheServer() throws Exception {
        // Opens the upload screen directly through the shoucheSuccessed route, with openCarFlag 1.
        DDVideoUploadActivity upload = Native.open("native://shoucheSuccessed",
                "{\"businessId\":\"k401\",\"orderId\":\"o303\",\"userOderType\":\"0\",\"openCarFlag\":\"1\"}", DDVideoUploadActivity.class);
        TestEnv.await(() -> row(upload, "TRAILER_VIDEO") != null);
        // TRAILER_BACK is marked required and TRAILER_VIDEO optional; only the required rows
        // decide whether submit is on.
        assertEquals("(必填)", ((TextView) row(upload, "TRAILER_BACK").findViewById(R.id.tv_file_isRequired)).getText().toString());
        assertEquals("(选填)", ((TextView) row(upload, "TRAILER_VIDEO").findViewById(R.id.tv_file_isRequired)).getText().toString());
        View submit = upload.findViewById(R.id.btn_next);
        uploadPhoto(upload, "TRAILER_FRONT");
        assertFalse(submit.isEnabled());
        uploadPhoto(upload, "TRAILER_BACK");
        assertTrue(submit.isEnabled());

        // Deleting asks for confirmation. Once confirmed, the row shows its take-photo prompt
        // again, submit turns off and the server keeps only TRAILER_FRONT.
        row(upload, "TRAILER_BACK").findViewById(R.id.iv_file_delete).performClick();
        Native.confirm(upload);
        TestEnv.await(() -> row(upload, "TRAILER_BACK").findViewById(R.id.ll_takePhoto).getVisibility() == View.VISIBLE);
        assertFalse(submit.isEnabled());
        List<JsonObject> left = attachments(server, "k401");
        assertEquals(1, left.size());
        assertEquals("TRAILER_FRONT", left.get(0).get("nodeType").getAsString());
    }

    @Test
    public void evidenceSentTwiceOrADeliveryBeforeTheCollectionClosesTheScreenWithTheServersWord() throws Exception {
        // Each businessId gets the attachments its screen needs, so both screens open with submit
        // already on and nothing is uploaded.
        for (String[] a : new String[][]{{"k402", "TRAILER_FRONT"}, {"k402", "TRAILER_BACK"}, {"k401", "DELIVERY_PHOTO"}, {"k401", "DELIVERY_RECEIPT"}}) {
            JsonObject saved = new JsonObject();
            saved.addProperty("businessId", a[0]);
            saved.addProperty("nodeType", a[1]);
            // The URL points into the server's own files path, so the screen loads it as an
            // existing picture.
            saved.addProperty("url", server.baseUrl() + "files/1/" + a[1] + ".jpg");
            server.table("attachments").add(saved);
        }
        DDVideoUploadActivity collect = Native.open("native://shoucheSuccessed",
                "{\"businessId\":\"k402\",\"orderId\":\"o305\",\"userOderType\":\"0\",\"openCarFlag\":\"1\"}", DDVideoUploadActivity.class);
        TestEnv.await(() -> collect.findViewById(R.id.btn_next).isEnabled());
        assertEquals(View.VISIBLE, row(collect, "TRAILER_BACK").findViewById(R.id.iv_photo).getVisibility());
        collect.findViewById(R.id.btn_next).performClick();
        TestEnv.await(collect::isFinishing);
        // The server refuses the collection as already submitted. The screen shows the server's
        // message as a toast, finishes and starts no other screen.
        assertEquals("该订单已提交收车资料", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(collect).getNextStartedActivity());

        DDVideoUploadActivity2 deliver = Native.open("native://jiaocheSuccessed",
                "{\"businessId\":\"k401\",\"orderId\":\"o303\",\"userOderType\":\"0\",\"openCarFlag\":\"4\"}", DDVideoUploadActivity2.class);
        TestEnv.await(() -> deliver.findViewById(R.id.btn_next).isEnabled());
        deliver.findViewById(R.id.btn_next).performClick();
        TestEnv.await(deliver::isFinishing);
        // The delivery for k401 is refused with the server's message that collection must be
        // finished first.
        assertEquals("请先完成收车", ShadowToast.getTextOfLatestToast());
        // Neither refusal changes a stage: the first catcher stays at 1 and the second at 2.
        assertEquals(1, server.table("collectCatchers").get(0).get("_stage").getAsInt());
        assertEquals(2, server.table("collectCatchers").get(1).get("_stage").getAsInt());
    }

    @Test
    public void theAuditResultPagesShowWaitingOrTheFailureAndRetryOpensTheChoiceAgain() throws Exception {
        // An empty extend object is enough for the waiting page, which hides its retry button.
        DDVideoUploadResultActivity waiting = Native.open("native://dataUploadWaitAudit", "{}", DDVideoUploadResultActivity.class);
        assertEquals("资料上传成功", ((TextView) waiting.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, waiting.findViewById(R.id.btn_again).getVisibility());

        DDVideoUploadResultActivity failed = Native.open("native://dataUploadAuditFail",
                "{\"orderStatus\":\"3\",\"businessId\":\"k401\",\"orderId\":\"o303\",\"userOderType\":\"0\",\"openCarFlag\":\"1\",\"failReason\":\"车尾照片不清晰\"}",
                DDVideoUploadResultActivity.class);
        assertEquals("很遗憾，资料上传失败", ((TextView) failed.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("车尾照片不清晰", ((TextView) failed.findViewById(R.id.tv_msg)).getText().toString());
        // Retry starts the choice screen again with the failure page's order data.
        failed.findViewById(R.id.btn_again).performClick();
        DDVideoTypeActivity type = Native.start(failed, DDVideoTypeActivity.class);
        assertEquals("请选择您的保全方式", ((TextView) type.findViewById(R.id.tv_type_label)).getText().toString());
        type.findViewById(R.id.ll_close).performClick();
        Native.confirm(type);
        TestEnv.await(type::isFinishing);
        // This time ll_close is chosen, so _trailerWay is 1 and the upload screen has no
        // TRAILER_INSIDE row, unlike the door-open case.
        assertEquals(1, server.table("collectCatchers").get(0).get("_trailerWay").getAsInt());
        DDVideoUploadActivity upload = Native.start(type, DDVideoUploadActivity.class);
        TestEnv.await(() -> row(upload, "TRAILER_VIDEO") != null);
        assertNull(row(upload, "TRAILER_INSIDE"));
    }
}

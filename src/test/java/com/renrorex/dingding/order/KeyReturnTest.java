/*
 * Drives the key order screens through Robolectric. setUp logs in, opens the user tab, taps its
 * key entry and builds the KeyOrderListActivity that the tap started. Each test then works a
 * detail screen and checks both the views and the record in the stub server's keyOrders table. The
 * rows, detail and key helpers read the list, open a row's detail once it has loaded, and find a
 * server record by id. Loads are asynchronous, so every check on fresh data waits through
 * TestEnv.await instead of reading the views at once.
 */
package com.renrorex.dingding.order;

import static com.renrorex.dingding.order.MyOrdersTest.next;
import static com.renrorex.dingding.order.MyOrdersTest.tabView;
import static com.renrorex.dingding.order.MyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.key.KeyOrderListActivity;
import com.renrorex.dingding.ui.activity.keydetail.DDKeyDetailActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.fragment.user.DDUserFragment;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import server.StubServer;

/** My key orders, open and finished, and returning a key by courier or at a garage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class KeyReturnTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    /**
     * JUnit builds a new instance for each test, so setUp fills these fields again for every test.
     */
    private StubServer server;
    private DDMainActivity main;
    private KeyOrderListActivity list;

    @Before
    public void setUp() throws Exception {
        // Gives a fresh stub server and app and grants the permissions that the photo picker test
        // needs.
        MyOrdersTest.reset();
        server = TestEnv.server();
        // Tab index 4 is the fifth child of the bottom bar, where the user fragment lives.
        main = MyOrdersTest.mainAt(4);
        tabView(main, DDUserFragment.class).findViewById(R.id.ll_key).performClick();
        // next consumes the intent that the tap started and builds the activity it targets,
        // failing if the target class differs.
        list = next(main, KeyOrderListActivity.class);
    }

    /**
     * Joins each adapter position as "name status", separated by commas, e.g. "浙C33333-马自达6
     * 申请中,…". A position whose holder is not yet laid out gives "?", so the text cannot match an
     * expected list until every row is bound. The tall h1500dp screen keeps all rows on screen.
     */
    private static String rows(KeyOrderListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            s.append(i == 0 ? "" : ",").append(h == null ? "?" : text(h.itemView, R.id.tv_name) + " " + text(h.itemView, R.id.tv_status));
        }
        return s.toString();
    }

    /** The detail of the key order in the given row of the list, once loaded. */
    private static DDKeyDetailActivity detail(KeyOrderListActivity list, int row) throws Exception {
        RecyclerView rv = list.findViewById(R.id.rv);
        // The list fills asynchronously, so the row's holder may not exist yet when this is
        // called.
        TestEnv.await(() -> rv.findViewHolderForAdapterPosition(row) != null);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        DDKeyDetailActivity detail = next(list, DDKeyDetailActivity.class);
        // A non-empty status is the sign that the detail request has answered.
        TestEnv.await(() -> !text(detail.findViewById(android.R.id.content), R.id.tv_status).isEmpty());
        return detail;
    }

    /**
     * Scans the stub server's keyOrders table for an integer id. An unknown id fails the test with
     * an AssertionError that carries the id.
     */
    private JsonObject key(int id) {
        for (JsonObject k : server.table("keyOrders")) if (k.get("id").getAsInt() == id) return k;
        throw new AssertionError(id);
    }

    @Test
    public void openAndFinishedKeyOrdersAreListedApart() throws Exception {
        // The open list holds three orders in server order, each with its own status, and none of
        // them finished.
        TestEnv.await(() -> rows(list).equals("浙C33333-马自达6 申请中,苏D55555-雪佛兰迈锐宝 待归还,浙D66666-起亚K5 归还审核中"));
        // The count on the user tab must agree with the three open rows.
        TestEnv.await(() -> "3".equals(text(tabView(main, DDUserFragment.class), R.id.tv_key_num)));
        // tv_Right is searched from the window's root view, so it is found wherever it sits in the
        // window.
        assertEquals("已完成", text(list.findViewById(android.R.id.content).getRootView(), R.id.tv_Right));
        list.findViewById(R.id.tv_Right).performClick();
        // The toggle opens a second list activity that shows only finished orders.
        KeyOrderListActivity done = next(list, KeyOrderListActivity.class);
        TestEnv.await(() -> rows(done).equals("浙D66666-起亚K5 归还成功"));
        DDKeyDetailActivity detail = detail(done, 0);
        assertEquals("松江停车库", text(detail.findViewById(android.R.id.content), R.id.tv_kuguan_name));
        // A finished garage return shows the garage section, with the garage name read from the
        // server record.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_kuguan_view).getVisibility());
    }

    @Test
    public void aKeyIsReturnedByCourier() throws Exception {
        // Row 1 is the order awaiting return. The checks below expect it to be server record 501.
        DDKeyDetailActivity detail = detail(list, 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_upload_view).getVisibility());
        detail.findViewById(R.id.btn_submit_deliver).performClick();
        // getLatestDialog picks up the courier form that the button has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_deliver_company)).setText("顺丰速运");
        ((EditText) dialog.findViewById(R.id.et_deliver_number)).setText("SF9000000501");
        dialog.findViewById(R.id.tv_submit_deliver).performClick();
        // The status changes only after the server has answered. The dialog is then closed, and
        // the tracking number is shown in the deliver section.
        TestEnv.await(() -> "归还审核中".equals(text(detail.findViewById(android.R.id.content), R.id.tv_status)));
        assertFalse(dialog.isShowing());
        assertEquals("SF9000000501", text(detail.findViewById(android.R.id.content), R.id.tv_deliver_number2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_deliver_view).getVisibility());
        JsonObject k = key(501);
        // The courier path stores returnType "2", while the garage path in the next test stores
        // "1".
        assertEquals("2", k.get("returnType").getAsString());
        assertEquals("顺丰速运", k.get("returnLogistics").getAsString());
    }

    @Test
    public void aKeyIsReturnedByLeavingTheCarAtAGarageWithAPhoto() throws Exception {
        // Encodes a 40×30 RGB image as JPEG. The bytes are seeded into the gallery and later
        // compared with the uploaded file.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] photo = jpeg.toByteArray();
        // Must run before the picker opens, so that its list has this picture as item 0.
        media("receipt.jpg", photo);
        DDKeyDetailActivity detail = detail(list, 1);
        detail.findViewById(R.id.btn_upload_car).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_kuguan_name)).setText("周涛");
        ((EditText) dialog.findViewById(R.id.et_kuguan_name2)).setText("闵行停车库");
        ((EditText) dialog.findViewById(R.id.et_kuguan_phone)).setText("13900000009");
        ImageView preview = dialog.findViewById(R.id.iv_take_picture);
        // The original drawable is kept so the wait below can tell, by identity, when the chosen
        // photo replaces it.
        Drawable before = preview.getDrawable();
        preview.performClick();
        // A one-slot array lets the lambda store the request it finds. The preview tap starts the
        // picker for a result, possibly after a delay.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestEnv.await(() -> (started[0] = shadowOf(detail).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult request = started[0];
        // Builds the picker from the very intent the detail sent, picks list item 0 (the seeded
        // picture), and confirms with button1.
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).setup().get();
        ((AdapterView<?>) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        picker.findViewById(android.R.id.button1).performClick();
        // Hands the picker's result code and intent back to the detail, as the framework would on
        // return.
        shadowOf(detail).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestEnv.await(() -> preview.getDrawable() != before);
        dialog.findViewById(R.id.tv_submit_car).performClick();
        TestEnv.await(() -> "归还审核中".equals(text(detail.findViewById(android.R.id.content), R.id.tv_status)));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_kuguan_view).getVisibility());
        assertEquals("闵行停车库", text(detail.findViewById(android.R.id.content), R.id.tv_kuguan_name));
        JsonObject k = key(501);
        assertEquals("1", k.get("returnType").getAsString());
        assertEquals("周涛", k.get("keeperName").getAsString());
        // Compares the original JPEG bytes with the file that the stub server holds under the
        // uploaded certificatesUrl.
        TestEnv.assertCompressedCopy(photo, server.file(k.get("certificatesUrl").getAsString()));
    }

    @Test
    public void theReturnAddressIsCopied() throws Exception {
        DDKeyDetailActivity detail = detail(list, 1);
        // The tap is repeated inside the wait, so a tap made before the detail can show its dialog
        // is tried again until a dialog is showing.
        TestEnv.await(() -> {
            detail.findViewById(R.id.tv_get_address).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views are read from its window decor, since they are not part of the
        // activity's content.
        assertEquals("4000000000", text(dialog.getWindow().getDecorView(), R.id.tv_address_phone));
        dialog.findViewById(R.id.tv_copy_address).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("叮叮钥匙管理中心上海市闵行区虹桥路1000号钥匙管理中心", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A picture in the gallery: a MediaStore row, and the file where the media provider puts it. */
    private static void media(String name, byte[] data) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.MediaColumns.SIZE, data.length);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The insert returns only the row's Uri, so the assigned file path must be read back with
        // a query.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            // The provider assigns a path but does not create its directories, so the write would
            // fail without this.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        }
    }
}

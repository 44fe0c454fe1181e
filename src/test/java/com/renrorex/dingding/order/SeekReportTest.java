/*
 * Drives the seek-order reports. setUp opens the orders tab, switches to seek orders and waits for
 * the five rows. Each test then opens a row's GPS report, submits it, skips it or reports a
 * failure. The test checks the catcher record in the stub server's seekCatchers table, meaning its
 * status number and the _gps, _submitGps and _fail entries, along with the status text of the row
 * in the list. answer taps the confirm dialog once it shows the expected title, and awaitStatus
 * waits for the list to refresh afterwards.
 */
package com.renrorex.dingding.order;

import static com.renrorex.dingding.order.MyOrdersTest.awaitRows;
import static com.renrorex.dingding.order.MyOrdersTest.next;
import static com.renrorex.dingding.order.MyOrdersTest.row;
import static com.renrorex.dingding.order.MyOrdersTest.tabView;
import static com.renrorex.dingding.order.MyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.gpsupload.DDGpsUploadActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.activity.pastefail.DDPasteFailActivity;
import com.renrorex.dingding.ui.fragment.order.DDOrderFragment;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Report GPS for a found car, then collect it or not; skip GPS; report a failed seek. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class SeekReportTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    private StubServer server;
    private DDMainActivity main;
    private View orders;

    @Before
    public void setUp() throws Exception {
        MyOrdersTest.reset();
        server = TestEnv.server();
        main = MyOrdersTest.mainAt(3);
        orders = tabView(main, DDOrderFragment.class);
        awaitRows(orders, "浙C33333", "苏D55555", "浙D66666");
        orders.findViewById(R.id.tv_find).performClick();
        awaitRows(orders, "沪B67890", "苏E44556", "浙A77889", "浙B99001", "沪C24680");
    }

    /** The GPS report of my seek order in the given row, once its detail has loaded. */
    private DDGpsUploadActivity report(int row) throws Exception {
        // The row must already be bound, which setUp's awaitRows ensures.
        row(orders, row).performClick();
        DDGpsUploadActivity gps = next(main, DDGpsUploadActivity.class);
        // The car number shows "--" until the detail has loaded, so a changed text means the form
        // is ready.
        TestEnv.await(() -> !text(gps.findViewById(android.R.id.content), R.id.tv_car_num).equals("--"));
        return gps;
    }

    /**
     * Fills the three fields and taps next. Any check on the input happens on that tap, as the
     * test without a password shows.
     */
    private static void fill(DDGpsUploadActivity gps, String platform, String account, String password) {
        ((EditText) gps.findViewById(R.id.et_gpsName)).setText(platform);
        ((EditText) gps.findViewById(R.id.et_gpsAccount)).setText(account);
        ((EditText) gps.findViewById(R.id.et_gpsPw)).setText(password);
        gps.findViewById(R.id.btn_next).performClick();
    }

    /** Taps a button of the iOS-style dialog once it shows the given title. */
    private static void answer(FragmentActivity activity, String title, int button) throws Exception {
        // The dialog fragment is looked up by its tag and may not yet be added or have its dialog.
        // So the wait retries until it exists and shows this title, then clicks the given button.
        DialogFragment[] d = new DialogFragment[1];
        TestEnv.await(() -> (d[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IosStyleFragmentDialog")) != null
                && d[0].getDialog() != null && title.equals(text(d[0].getDialog().getWindow().getDecorView(), R.id.tv_title)));
        d[0].getDialog().findViewById(button).performClick();
    }

    /**
     * Finds the record by its string orderSeekCatcherId. An unknown id fails the test.
     */
    private JsonObject catcher(String id) {
        for (JsonObject c : server.table("seekCatchers")) if (id.equals(c.get("orderSeekCatcherId").getAsString())) return c;
        throw new AssertionError(id);
    }

    /** Waits until the row of the plate shows the status. */
    private void awaitStatus(String plate, String status) throws Exception {
        // Only laid-out children are scanned, and rows are matched by the plate at the start of
        // the name. The status wait succeeds once any such row shows the status.
        RecyclerView rv = orders.findViewById(R.id.rv);
        TestEnv.await(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View r = rv.getChildAt(i);
                if (text(r, R.id.tv_name).startsWith(plate) && text(r, R.id.tv_status).equals(status)) return true;
            }
            return false;
        });
    }

    @Test
    public void gpsReportedThenTheCarIsCollected() throws Exception {
        // Row 0 is 沪B67890, whose record is c203. Its report offers the btn_more skip.
        DDGpsUploadActivity gps = report(0);
        assertEquals(View.VISIBLE, gps.findViewById(R.id.btn_more).getVisibility());
        fill(gps, "途强", "gps001", "pw123");
        answer(gps, "资料已提交，审核中", R.id.btn_commit);
        // Confirming makes a server call first, so the screen's finishing is awaited.
        TestEnv.await(gps::isFinishing);
        JsonObject c = catcher("c203");
        assertEquals(5, c.get("status").getAsInt());
        assertEquals("途强", c.getAsJsonObject("_gps").get("gpsPlatform").getAsString());
        assertTrue(c.get("_submitGps").getAsBoolean());
        awaitStatus("沪B67890", "收车中");
    }

    @Test
    public void gpsReportedThenCollectingIsGivenUp() throws Exception {
        DDGpsUploadActivity gps = report(0);
        fill(gps, "途强", "gps001", "pw123");
        // Cancelling finishes the screen at once. The record then gets status 12 and no _submitGps
        // entry.
        answer(gps, "资料已提交，审核中", R.id.btn_cancel);
        assertTrue(gps.isFinishing());
        assertEquals(12, catcher("c203").get("status").getAsInt());
        assertNull(catcher("c203").get("_submitGps"));
        awaitStatus("沪B67890", "审核中");
    }

    @Test
    public void gpsSkippedTheCarIsCollectedWithoutIt() throws Exception {
        DDGpsUploadActivity gps = report(0);
        // btn_more skips the GPS form. Confirming its notice gives the same status as the full
        // report, but stores _submitGps false and no _gps.
        gps.findViewById(R.id.btn_more).performClick();
        answer(gps, "温馨提醒", R.id.btn_commit);
        TestEnv.await(gps::isFinishing);
        assertEquals(5, catcher("c203").get("status").getAsInt());
        assertFalse(catcher("c203").get("_submitGps").getAsBoolean());
        assertNull(catcher("c203").get("_gps"));
        awaitStatus("沪B67890", "收车中");
    }

    @Test
    public void aFailedSeekIsReportedWithItsReasonAndASecondReportCountsAsDone() throws Exception {
        // Row 2, 浙A77889 with record c202, has no skip button.
        DDGpsUploadActivity gps = report(2);
        assertEquals(View.GONE, gps.findViewById(R.id.btn_more).getVisibility());
        // Two taps start two fail screens. getNextStartedActivity takes the first one's intent,
        // which is kept for later, and next builds the second.
        gps.findViewById(R.id.ll_fail).performClick();
        gps.findViewById(R.id.ll_fail).performClick();
        Intent twice = shadowOf(gps).getNextStartedActivity();
        DDPasteFailActivity fail = next(gps, DDPasteFailActivity.class);
        fail.findViewById(R.id.rb_reason3).performClick();
        // Picking reason 3 alone keeps btn_next disabled until a remark is entered.
        assertFalse(fail.findViewById(R.id.btn_next).isEnabled());
        ((EditText) fail.findViewById(R.id.et_remark)).setText("车已被转卖");
        fail.findViewById(R.id.btn_next).performClick();
        TestEnv.await(fail::isFinishing);
        // Finishing the fail screen also finishes the GPS report behind it.
        assertTrue(gps.isFinishing());
        JsonObject c = catcher("c202");
        assertEquals(7, c.get("status").getAsInt());
        assertEquals(3, c.getAsJsonObject("_fail").get("seekFailReason").getAsInt());
        assertEquals("车已被转卖", c.getAsJsonObject("_fail").get("seekFaiRemark").getAsString());
        awaitStatus("浙A77889", "找车失败");

        // The leftover screen from the first tap submits with nothing chosen. It finishes as done,
        // and the stored reason stays 3.
        DDPasteFailActivity again = Robolectric.buildActivity(DDPasteFailActivity.class, twice).setup().get();
        again.findViewById(R.id.btn_next).performClick();
        TestEnv.await(again::isFinishing);
        assertEquals(3, c.getAsJsonObject("_fail").get("seekFailReason").getAsInt());
    }

    @Test
    public void aReportWithoutThePasswordIsNotSent() throws Exception {
        DDGpsUploadActivity gps = report(0);
        fill(gps, "途强", "gps001", "");
        // The toast is already there right after the tap, because the check runs before any
        // request.
        assertEquals("请输入GPS密码", ShadowToast.getTextOfLatestToast());
        // A wait that succeeds at once. It gives any pending work one turn before the record is
        // checked as unchanged.
        TestEnv.await(() -> true);
        assertFalse(gps.isFinishing());
        assertEquals(4, catcher("c203").get("status").getAsInt());
        assertNull(catcher("c203").get("_gps"));
    }
}

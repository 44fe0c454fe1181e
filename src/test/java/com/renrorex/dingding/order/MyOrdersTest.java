/*
 * Tests the my-orders tab, and provides the shared helpers that KeyReturnTest and SeekReportTest
 * import: reset, mainAt, tabView, awaitRows, plates, row, text and next. reset prepares a fresh
 * app with permissions, and mainAt logs in and opens a tab. tabView finds the fragment's view, and
 * awaitRows waits until the list shows exact plates and outstanding requests have settled. The
 * tests check the collect list, its count chips and filters, the switch to seek orders, and which
 * screen each kind of row opens.
 */
package com.renrorex.dingding.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.ComCordovaWebActivity;
import com.renrorex.dingding.ui.activity.gpsupload.DDGpsUploadActivity;
import com.renrorex.dingding.ui.activity.keydetail.DDKeyDetailActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.fragment.order.DDOrderFragment;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My seek and collect orders, their counts and status chips, and where a row leads (a tall screen shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class MyOrdersTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** A fresh server and app, with the permissions the main screen and the photo picker ask for. */
    static void reset() throws Exception {
        TestEnv.reset();
        // Granted up front so that neither the main screen nor the picker stops at a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in as the company that owns the seeded orders and opens the main screen on the given tab. */
    static DDMainActivity mainAt(int tab) throws Exception {
        // Stores a login for this phone before the activity is built, so the main screen starts
        // logged in.
        TestEnv.login("13800000001");
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(tab).performClick();
        return main;
    }

    static View tabView(DDMainActivity main, Class<? extends Fragment> type) {
        // Looks through the attached fragments and returns the view of the first one of the given
        // type. If none is attached, the test fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type + " not shown");
    }

    /**
     * The my-orders tab once its list shows the given plates in order, and the requests still out have
     * landed: a late list or count answer of an earlier tap would otherwise overwrite the next filter's.
     */
    static View awaitRows(View orders, String... plates) throws InterruptedException {
        // On a timeout, the error is wrapped with the rows actually shown, so the failure message
        // says what the list held.
        try {
            TestEnv.await(() -> plates(orders).equals(String.join(",", plates)));
        } catch (AssertionError e) {
            throw new AssertionError("rows shown: " + plates(orders), e);
        }
        // Runs only after the rows match, so a late answer from an earlier filter cannot replace
        // the list before the next tap.
        TestEnv.quiet();
        return orders;
    }

    static String plates(View orders) {
        RecyclerView rv = orders.findViewById(R.id.rv);
        StringBuilder s = new StringBuilder();
        // An adapter that is not yet set gives zero rows and an empty string.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // If any position is not yet bound, the result is "", so a half-laid-out list never
            // matches.
            if (h == null) return "";
            String name = text(h.itemView, R.id.tv_name);
            // The plate is the name before its first '-', e.g. "浙C33333-马自达6" gives "浙C33333". A
            // name with no '-' makes indexOf return -1, and substring then throws.
            s.append(s.length() == 0 ? "" : ",").append(name.substring(0, name.indexOf('-')));
        }
        return s.toString();
    }

    static View row(View orders, int i) {
        // There is no null check, so callers first wait with awaitRows until the row is bound.
        return ((RecyclerView) orders.findViewById(R.id.rv)).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent from the queue of started activities, so each call consumes one
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void myCollectAndSeekOrdersShowTheirCountsAndFilterByTheFourChips() throws Exception {
        // Tab 3 shows the collect orders by default.
        DDMainActivity main = mainAt(3);
        View orders = awaitRows(tabView(main, DDOrderFragment.class), "浙C33333", "苏D55555", "浙D66666");
        // The count arrives in a separate answer, so it is awaited even after the rows are shown.
        TestEnv.await(() -> text(orders, R.id.tv_ing).equals("进行中(2)"));
        assertEquals("待结算(0)", text(orders, R.id.tv_wait_over));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_feedback).getVisibility());
        assertTrue(text(((ViewGroup) orders.findViewById(R.id.xMarqueeView)).getChildAt(0), R.id.tv_marquee).contains("浙C33333"));
        // The in-progress chip leaves the two rows that its count (2) announces.
        orders.findViewById(R.id.tv_ing).performClick();
        awaitRows(orders, "浙C33333", "苏D55555");

        // tv_find switches to seek orders. Their chips then count 3 in progress and 1 awaiting
        // settlement, matching the filtered rows below.
        orders.findViewById(R.id.tv_find).performClick();
        awaitRows(orders, "沪B67890", "苏E44556", "浙A77889", "浙B99001", "沪C24680");
        TestEnv.await(() -> text(orders, R.id.tv_ing).equals("进行中(3)"));
        assertEquals("待结算(1)", text(orders, R.id.tv_wait_over));
        orders.findViewById(R.id.tv_ing).performClick();
        awaitRows(orders, "沪B67890", "苏E44556", "浙A77889");
        orders.findViewById(R.id.tv_wait_over).performClick();
        awaitRows(orders, "浙B99001");
        orders.findViewById(R.id.tv_over).performClick();
        awaitRows(orders, "沪C24680");
        orders.findViewById(R.id.tv_all).performClick();
        awaitRows(orders, "沪B67890", "苏E44556", "浙A77889", "浙B99001", "沪C24680");
    }

    @Test
    public void aRowOpensTheGpsReportItsPageOrTheKeyDetail() throws Exception {
        DDMainActivity main = mainAt(3);
        View orders = awaitRows(tabView(main, DDOrderFragment.class), "浙C33333", "苏D55555", "浙D66666");
        row(orders, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ComCordovaWebActivity.class.getName(), page.getComponent().getClassName());
        // A collect row opens the web page on OrderDetail, with the order and assign ids in the
        // URL fragment.
        assertTrue(page.getExtras().getString("url").endsWith("#/OrderDetail?collectOrderId=o303&assignId=k401"));
        ((ViewGroup) orders.findViewById(R.id.xMarqueeView)).getChildAt(1).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getExtras().getString("url").endsWith("#/OrderDetail?collectOrderId=o305&assignId=k402"));
        // Only rows whose order has a key show iv_key. Tapping it opens the key detail instead of
        // the web page.
        assertEquals(View.VISIBLE, row(orders, 1).findViewById(R.id.iv_key).getVisibility());
        row(orders, 1).findViewById(R.id.iv_key).performClick();
        DDKeyDetailActivity key = next(main, DDKeyDetailActivity.class);
        TestEnv.await(() -> "待归还".equals(text(key.findViewById(android.R.id.content), R.id.tv_status)));

        orders.findViewById(R.id.tv_find).performClick();
        awaitRows(orders, "沪B67890", "苏E44556", "浙A77889", "浙B99001", "沪C24680");
        // Among the seek orders, row 1 opens the CaseDetail web page and row 0 opens the GPS
        // report, so the target depends on the row.
        row(orders, 1).performClick();
        page = shadowOf(main).getNextStartedActivity();
        assertEquals(ComCordovaWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getExtras().getString("url").contains("#/CaseDetail?orderSeekId=s104&orderSeekCatcherId=c201&pageFrom=MY_ORDER"));
        row(orders, 0).performClick();
        DDGpsUploadActivity gps = next(main, DDGpsUploadActivity.class);
        TestEnv.await(() -> "沪B67890".equals(text(gps.findViewById(android.R.id.content), R.id.tv_car_num)));
    }
}

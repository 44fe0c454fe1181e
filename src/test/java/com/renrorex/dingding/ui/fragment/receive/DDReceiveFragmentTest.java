/*
 * Tests the collect tab of the main screen (bottom tab 2) for an authorised member, a logged-out
 * user and a member without collect authorisation. The expected names come from orders, which
 * reads the stub server's collectOrders table, so the checks follow whatever data the server
 * holds. Filters are set through the header dialogs and the city picker's result, and taps on a
 * row's button are checked through the screen that opens next.
 */
package com.renrorex.dingding.ui.fragment.receive;

import static com.renrorex.dingding.ui.fragment.TabScreen.open;
import static com.renrorex.dingding.ui.fragment.TabScreen.pick;
import static com.renrorex.dingding.ui.fragment.TabScreen.row;
import static com.renrorex.dingding.ui.fragment.TabScreen.started;
import static com.renrorex.dingding.ui.fragment.TabScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.ui.activity.ComCordovaWebActivity;
import com.renrorex.dingding.ui.activity.found.DDFoundActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity;
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity;
import com.renrorex.dingding.ui.fragment.TabScreen;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.http.City;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** The collect tab lists the orders to grab, then the normal ones; filters; the grab page. */
@RunWith(RobolectricTestRunner.class)
public class DDReceiveFragmentTest {

    /**
     * Runs after every test, even one that failed.
     */
    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    /** The server's collect orders of a status (and region), compete ones first, as "model-plate". */
    static List<String> orders(StubServer server, int status, String region) {
        // Two passes, compete orders first and then the rest, each keeping table order. The region
        // is matched as a prefix of _adCode, so "" matches every row and "31" matches codes
        // starting with 31. Every row must have the four fields read here, or get returns null and
        // the next call throws.
        List<String> l = new ArrayList<>();
        for (boolean compete : new boolean[]{true, false}) {
            for (JsonObject o : server.table("collectOrders")) {
                if (o.get("_compete").getAsBoolean() == compete && o.get("status").getAsInt() == status
                        && o.get("_adCode").getAsString().startsWith(region)) {
                    l.add(o.get("carModel").getAsString() + "-" + o.get("plateNumber").getAsString());
                }
            }
        }
        return l;
    }

    @Test
    public void anAuthorisedMemberFiltersTheOrdersAndOpensTheOneToGrab() throws Exception {
        StubServer server = TestEnv.reset();
        DDMainActivity main = open("13800000001", 2);
        View tab = TabScreen.fragment(main, DDReceiveFragment.class).getView();
        RecyclerView rv = tab.findViewById(R.id.rv);
        // The list loads asynchronously, so the count is awaited before any row is read.
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals(orders(server, 1, ""), texts(rv, R.id.tv_name));
        // The first three rows carry a different button text from the last one.
        assertEquals(Arrays.asList("去抢单", "去抢单", "去抢单", "查看"), texts(rv, R.id.btn_find));

        // no order to grab in this status: the list is emptied and holds only the normal ones
        tab.findViewById(R.id.statusLL).performClick();
        pick("收车成功");
        // Status 3 leaves one row, the same one orders(server, 3, "") gives.
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(orders(server, 3, ""), texts(rv, R.id.tv_name));

        // only the orders to grab, a divider, then the normal ones
        tab.findViewById(R.id.intelligentLL).performClick();
        pick("待抢单");
        // Each step is awaited by count because the list reloads after every filter change.
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 2);
        tab.findViewById(R.id.statusLL).performClick();
        pick("待派单");
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 5);
        tab.findViewById(R.id.provinceLL).performClick();
        // The picker must be started asking for province level as its lowest level; a one-entry
        // path with a single province is then returned as its result.
        Intent picker = started(main, CityPickerActivity.class);
        assertEquals(City.Companion.getLEVEL_PROVINCE(), picker.getIntExtra("minLevel", 0));
        City shanghai = new City("310000", "上海市");
        shanghai.setRegionCode("310000");
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("result", new ArrayList<>(Arrays.asList(shanghai))));
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("上海市", ((TextView) tab.findViewById(R.id.provinceTV)).getText().toString());
        // The expected list puts null at index 2 for the divider row that has no name, so this
        // relies on the first two orders of the region being compete ones.
        List<String> names = new ArrayList<>(orders(server, 1, "31"));
        names.add(2, null);
        assertEquals(names, texts(rv, R.id.tv_name));

        // the notice marquee shows for a collect-authorised member and opens the notices
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_notice).getVisibility());
        // The marquee text arrives later than the list, so it is awaited rather than read at once.
        TestEnv.await(() -> ((TextView) tab.findViewById(R.id.tv_marquee)).getText().toString().equals("收车资料要求"));
        tab.findViewById(R.id.ll_notice).performClick();
        assertEquals(2, started(main, DDFoundActivity.class).getIntExtra("position", 0));

        // Row 3 comes after the divider, so both a compete order and a normal one open the same
        // page, each with its own collectOrderId.
        row(rv, 0).findViewById(R.id.btn_find).performClick();
        String url = started(main, ComCordovaWebActivity.class).getStringExtra("url");
        assertTrue(url, url.endsWith("/index.html#/PlatOrderDetail?collectOrderId=o301"));
        row(rv, 3).findViewById(R.id.btn_find).performClick();
        url = started(main, ComCordovaWebActivity.class).getStringExtra("url");
        assertTrue(url, url.endsWith("/index.html#/PlatOrderDetail?collectOrderId=o304"));
    }

    @Test
    public void aLoggedOutUserIsSentToLogInAndAMemberWithoutCollectAuthorisationToAuthenticate() throws Exception {
        TestEnv.reset();
        // No phone, so no login: the list still loads, but tapping a row's button sends the user
        // to log in.
        DDMainActivity main = open(null, 2);
        View tab = TabScreen.fragment(main, DDReceiveFragment.class).getView();
        RecyclerView rv = tab.findViewById(R.id.rv);
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 4);
        row(rv, 0).findViewById(R.id.btn_find).performClick();
        started(main, DDOldLoginActivity.class);

        // The member is logged in while the same screen stays open; the wait makes sure the next
        // tap sees the new member and not the logged-out state.
        TestEnv.login("13800000003");
        TestEnv.await(() -> "13800000003".equals(DDDataManager.Companion.getMember(main).getMobile()));
        row(rv, 0).findViewById(R.id.btn_find).performClick();
        // commitPrompt taps the prompt's commit button, and that tap is what starts the recruit
        // screen checked on the next line.
        assertTrue(TabScreen.commitPrompt(main).contains("请完成收车/找车认证"));
        started(main, DDRecruitActivity.class);
    }
}

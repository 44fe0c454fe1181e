/*
 * Drives the asset-orders tab of the main screen (bottom tab 0) for a logged-in member against the
 * stub server, and checks the list after each filter change by reading the tv_name text of every
 * row in order. openTab resets the server, opens the screen and caches the fragment's view and
 * list in fields the helpers read, so each test must call it first. Region filters are answered by
 * giving the city picker's start intent a result instead of running the picker.
 */
package com.renrorex.dingding.ui.fragment.assets;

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

import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.model.event.DDHomeQuickEvent;
import com.renrorex.dingding.ui.activity.ComCordovaWebActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.fragment.TabScreen;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.http.City;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The assets tab lists the platform orders with GPS or without, filtered, and opens their pages. */
@RunWith(RobolectricTestRunner.class)
public class DDNewOrderFragmentTest {

    /**
     * JUnit runs this after every test, including one that failed, so TestEnv.quiet always follows
     * a test.
     */
    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    /**
     * Set by openTab and read by await, label and pickRegion; they are null until openTab has run.
     */
    private DDMainActivity main;
    private View tab;
    private RecyclerView rv;

    private void openTab() throws Exception {
        TestEnv.reset();
        main = open("13800000001", 0);
        tab = TabScreen.fragment(main, DDNewOrderFragment.class).getView();
        rv = tab.findViewById(R.id.rv);
    }

    /**
     * The order of names matters, since the list is compared with equals; the item count is
     * checked first so that the per-row scroll and layout in texts only run once the size already
     * fits.
     */
    private void await(String... names) throws Exception {
        List<String> want = Arrays.asList(names);
        TestEnv.await(() -> rv.getAdapter().getItemCount() == want.size() && want.equals(texts(rv, R.id.tv_name)));
    }

    /**
     * Reads a filter header's caption, which shows the chosen option or region, or the default
     * caption after a reset.
     */
    private String label(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Picks a region in the city picker the filter opened. */
    private void pickRegion(String... idAndNames) {
        // Arguments alternate code and name, one pair per level; for example ("310000", "上海市",
        // "310100", "上海市") builds a two-entry path, province then city. An odd count throws at
        // idAndNames[i + 1].
        ArrayList<City> path = new ArrayList<>();
        for (int i = 0; i < idAndNames.length; i += 2) {
            City c = new City(idAndNames[i], idAndNames[i + 1]);
            c.setRegionCode(idAndNames[i]);
            path.add(c);
        }
        // started takes the picker's intent off the queue of started screens, so every pickRegion
        // call needs the filter to have started a new picker since the last one.
        shadowOf(main).receiveResult(started(main, CityPickerActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", path));
    }

    /**
     * The steps build on each other: each filter is added on top of the earlier ones, so every
     * expected list depends on the steps before it.
     */
    @Test
    public void theAssetOrdersAreFilteredAndOpenTheirPages() throws Exception {
        openTab();
        // without GPS, highest commission first; the page shows the case
        await("日产轩逸-苏L50***", "吉利博越-浙K60***", "别克英朗-沪K40***");
        assertEquals("最近出现时间", ((TextView) row(rv, 0).findViewById(R.id.tv_time_type)).getText().toString());
        row(rv, 0).performClick();
        // Only the end of the URL is checked, so the host part may be anything.
        String url = started(main, ComCordovaWebActivity.class).getStringExtra("url");
        assertTrue(url, url.endsWith("/index.html#/CaseDetail?caseId=CASE605"));

        tab.findViewById(R.id.tv_gps_yes).performClick();
        await("本田思域-浙J30***", "丰田卡罗拉-苏H20***", "大众朗逸-沪G10***");
        assertEquals("债权发布时间", ((TextView) row(rv, 0).findViewById(R.id.tv_time_type)).getText().toString());

        tab.findViewById(R.id.intelligentLL).performClick();
        pick("时间降序");
        await("大众朗逸-沪G10***", "丰田卡罗拉-苏H20***", "本田思域-浙J30***");

        tab.findViewById(R.id.ascriptionLL).performClick();
        // The two region filters stack: the first leaves two rows, and the second, added on top,
        // leaves one; each header keeps the name that was picked.
        pickRegion("310000", "上海市", "310100", "上海市");
        await("大众朗逸-沪G10***", "丰田卡罗拉-苏H20***");
        tab.findViewById(R.id.appearLL).performClick();
        pickRegion("320000", "江苏省");
        await("丰田卡罗拉-苏H20***");
        assertEquals("上海市", label(R.id.ascriptionTV));
        assertEquals("江苏省", label(R.id.appearTV));

        // nothing in the band: the server recommends the others, under a blank row that opens nothing
        tab.findViewById(R.id.priceLL).performClick();
        pick("3-5万");
        // Only the count is awaited here, because the first row has no tv_name text and texts
        // reports it as null.
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList(null, "大众朗逸-沪G10***", "丰田卡罗拉-苏H20***", "本田思域-浙J30***"), texts(rv, R.id.tv_name));
        // The queue is emptied so that, if the blank row started a web page, started would return
        // it and the suffix check below would fail.
        TabScreen.clearStarted(main);
        row(rv, 0).performClick();
        row(rv, 1).performClick();
        url = started(main, ComCordovaWebActivity.class).getStringExtra("url");
        assertTrue(url, url.endsWith("/index.html#/PlatOrderDetail?orderId=a601"));
    }

    @Test
    public void resetClearsEveryFilterButTheGpsChoice() throws Exception {
        // The GPS choice is made first, so the list after the reset must still be the GPS set.
        openTab();
        tab.findViewById(R.id.tv_gps_yes).performClick();
        TestEnv.quiet();
        tab.findViewById(R.id.priceLL).performClick();
        pick("1-3万");
        await("丰田卡罗拉-苏H20***", "大众朗逸-沪G10***");
        tab.findViewById(R.id.appearLL).performClick();
        pickRegion("330000", "浙江省");
        // Only the count is checked after both filters are set, since the reset below is what this
        // test is about.
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 4);

        tab.findViewById(R.id.tv_reset).performClick();
        await("本田思域-浙J30***", "丰田卡罗拉-苏H20***", "大众朗逸-沪G10***");
        // All four captions return to their defaults while the list stays the GPS one, so the
        // reset keeps the GPS choice.
        assertEquals(Arrays.asList("智能筛选", "归属地点", "出现地点", "佣金"),
                Arrays.asList(label(R.id.intelligentTV), label(R.id.ascriptionTV), label(R.id.appearTV), label(R.id.priceTV)));
    }

    @Test
    public void aQuickEventSetsTheFilters() throws Exception {
        openTab();
        await("日产轩逸-苏L50***", "吉利博越-浙K60***", "别克英朗-沪K40***");
        tab.findViewById(R.id.priceLL).performClick();
        pick("1万以下");
        await("别克英朗-沪K40***");

        // Price band, sort and appearance region arrive together in one event, and the tab applies
        // them all, as the list and the three captions show.
        DDHomeQuickEvent event = new DDHomeQuickEvent();
        event.minPrice = "50000";
        event.maxPrice = "1000000";
        event.sortType = "3";
        event.cityCX = new City("320000", "江苏省");
        event.cityCX.setRegionCode("320000");
        EventBus.getDefault().post(event);
        await("日产轩逸-苏L50***");
        assertEquals(Arrays.asList("时间降序", "江苏省", "5万以上"),
                Arrays.asList(label(R.id.intelligentTV), label(R.id.appearTV), label(R.id.priceTV)));

        // An event that sets only sortType brings the appearance and price captions back to their
        // defaults, so fields left unset clear the earlier filters rather than keep them.
        event = new DDHomeQuickEvent();
        event.sortType = "3";
        EventBus.getDefault().post(event);
        await("别克英朗-沪K40***", "日产轩逸-苏L50***", "吉利博越-浙K60***");
        assertEquals(Arrays.asList("出现地点", "佣金"), Arrays.asList(label(R.id.appearTV), label(R.id.priceTV)));

        // An event with only areaCodeType narrows the list to one row.
        event = new DDHomeQuickEvent();
        event.areaCodeType = "330000";
        EventBus.getDefault().post(event);
        await("吉利博越-浙K60***");
    }
}

/*
 * Robolectric tests that open the main screen's second bottom tab against a stub server, which
 * TestEnv.reset gives back before each test, and check the screens, dialogs, toasts and web pages
 * it leads to. Each test builds the main activity through findTab or findTabAs, taps views, and
 * compares what shows with the server's tables. Expected ids come from those tables, so tests that
 * add rows must do so before the tab loads. setUp grants permissions and sets a fixed location in
 * a system property that tearDown clears. started takes intents off the application's
 * started-activity queue, so each call consumes what it passes over.
 */
package com.renrorex.dingding.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.kernal.plateid.MemoryCameraActivity;
import com.kernal.plateid.RecogService;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.DDSpfKey;
import com.renrorex.dingding.ui.activity.ComCordovaWebActivity;
import com.renrorex.dingding.ui.activity.found.DDFoundActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity;
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity;
import com.renrorex.dingding.ui.activity.search.DDSearchActivity;
import com.renrorex.dingding.ui.fragment.find.DDFindFragment;
import com.renrorex.dingding.ui.view.NoMoreLoadMoreView;
import com.stx.xmarqueeview.XMarqueeView;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.http.City;
import com.telvovan.libcore.model.OrderSeekClientVO;
import com.telvovan.libcore.model.TitleListBean;
import com.telvovan.wdrefreshlayout.WDRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import server.StubServer;

/**
 * The find tab from the main screen: seek orders, filters, plate search, plate scan,
 * news and notices, and who may open an order.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    /**
     * The stub server from TestEnv.reset; its tables give the expected rows, and tests may add
     * rows before the tab loads.
     */
    private StubServer server;
    private Application app;
    /**
     * The main screen last built by findTab; the province filter reads its started-for-result
     * intents and delivers the picker's result to it.
     */
    private ActivityController<DDMainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.reset();
        app = RuntimeEnvironment.getApplication();
        // With these granted, the screens' permission checks pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // the device's fix: Suzhou
        System.setProperty("dingding.location", "31.30,120.62,江苏省,苏州市,姑苏区,320508");
    }

    @After
    public void tearDown() {
        // System properties outlive the test, so the location is cleared after each one.
        System.clearProperty("dingding.location");
    }

    /** The main screen with the find tab tapped, once its first page of orders is in. */
    private DDFindFragment findTab() throws Exception {
        // setup() takes the activity through create, start, resume and visible before the tab is
        // tapped.
        main = Robolectric.buildActivity(DDMainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottom_navigation_bar)).getChildAt(1).performClick();
        // Child 1 of the bar is the second item; the pager on page 1 proves the tap switched tabs.
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.vp_ContentPager)).getCurrentItem());
        DDFindFragment tab = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DDFindFragment) tab = (DDFindFragment) f;
        }
        // The lambda below needs an effectively final variable, and tab is reassigned in the loop.
        DDFindFragment found = tab;
        // Callers get a tab whose adapter already holds rows, so they can read or click row 0 at
        // once.
        TestEnv.await(() -> !found.getAdapter().getData().isEmpty());
        return tab;
    }

    /** A member who logged in, opened the app once (which stores the profile) and opens it again. */
    private DDFindFragment findTabAs(String phone) throws Exception {
        TestEnv.login(phone);
        ActivityController<DDMainActivity> first = Robolectric.buildActivity(DDMainActivity.class).setup();
        // The first launch fetches the profile; waiting until the stored member has this mobile
        // means it is in storage before this screen is destroyed.
        TestEnv.await(() -> phone.equals(DDDataManager.Companion.getMember(app).getMobile()));
        first.pause().stop().destroy();
        return findTab();
    }

    private static List<String> ids(DDFindFragment tab) {
        List<String> ids = new ArrayList<>();
        // Ids follow adapter order and keep null for rows without an id, such as the marker row
        // the filter test expects.
        for (OrderSeekClientVO.Bean b : tab.getAdapter().getData()) ids.add(b.getOrderSeekId());
        return ids;
    }

    private static View row(RecyclerView rv, int position) throws InterruptedException {
        // A holder exists only for a laid-out position, so the list is scrolled there and the test
        // waits until it is bound.
        rv.scrollToPosition(position);
        TestEnv.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next started screen of this class (others started meanwhile are passed over). */
    private static Intent started(Class<?> type) throws InterruptedException {
        // One-element array so the lambda can hand the intent back.
        Intent[] hit = new Intent[1];
        TestEnv.await(() -> {
            // Each poll removes the intent from the queue, so non-matching intents are dropped for
            // good; implicit intents with no component are skipped too.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    /** Confirms the showing dialog whose commit button reads this. */
    private static void confirm(String commit) throws InterruptedException {
        Dialog[] d = new Dialog[1];
        // The assignment inside the condition keeps the latest dialog for the click; it must be
        // showing and its commit button must read the given text.
        TestEnv.await(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && d[0].findViewById(R.id.btn_commit) != null
                && commit.equals(((TextView) d[0].findViewById(R.id.btn_commit)).getText().toString()));
        d[0].findViewById(R.id.btn_commit).performClick();
    }

    private Set<String> seekOrders(String key, String value) {
        Set<String> ids = new TreeSet<>();
        // A TreeSet makes the comparison ignore order; each row must have the key, since its value
        // is read as a string.
        for (JsonObject o : server.table("seekOrders")) if (o.get(key).getAsString().equals(value)) ids.add(o.get("orderSeekId").getAsString());
        return ids;
    }

    @Test
    public void anAuthorisedMemberPagesThroughTheOpenSeekOrdersAndOpensOnesPage() throws Exception {
        // Eight copies of the first row get new ids, plates and rising appear times.
        JsonObject open = server.table("seekOrders").get(0);
        for (int i = 0; i < 8; i++) {
            JsonObject o = open.deepCopy();
            o.addProperty("orderSeekId", "t" + i);
            o.addProperty("plateNumber", "沪D1000" + i);
            o.addProperty("appearTime", 1700000000000L + i);
            server.table("seekOrders").add(o);
        }
        DDFindFragment tab = findTabAs("13800000001");
        RecyclerView rv = tab.getView().findViewById(R.id.rv);
        // The first page holds 10 rows; the rest arrive only after scrolling.
        assertEquals(10, tab.getAdapter().getData().size());

        TestEnv.await(() -> rv.getChildCount() > 0);
        // Scrolling far past the end reaches the last row and triggers loading the next page.
        rv.scrollBy(0, 100000);
        // 10 on the first page plus 2 more makes 12, all the rows with status 1.
        TestEnv.await(() -> tab.getAdapter().getData().size() == 12);
        assertEquals(seekOrders("status", "1"), new TreeSet<>(ids(tab)));
        WDRefreshLayout refresh = tab.getView().findViewById(R.id.listview_ptr_frame);
        // The short second page ends the list, so the footer becomes the no-more view.
        assertTrue(refresh.getBottomView() instanceof NoMoreLoadMoreView);

        // the member already has a catcher row (c203) on s102: its page opens with both ids
        row(rv, ids(tab).indexOf("s102")).findViewById(R.id.btn_find).performClick();
        String url = started(ComCordovaWebActivity.class).getStringExtra("url");
        // The url is the failure message, so a mismatch shows what was opened.
        assertTrue(url, url.startsWith("file:///") && url.endsWith("/index.html#/CaseDetail?orderSeekId=s102&orderSeekCatcherId=c203"));
    }

    /**
     * Taps a filter bar, clicks the dialog row whose text equals option, then checks that the
     * dialog closed, that the bar shows the option and that the list equals expected in order,
     * nulls included; with no matching row nothing is clicked and assertFalse fails.
     */
    private static void pick(DDFindFragment tab, int filter, String option, String... expected) throws InterruptedException {
        ViewGroup bar = tab.getView().findViewById(filter);
        bar.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup rows = dialog.findViewById(R.id.ll_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (option.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_content)).getText().toString())) rows.getChildAt(i).performClick();
        }
        assertFalse(dialog.isShowing());
        assertEquals(option, ((TextView) bar.getChildAt(0)).getText().toString());
        TestEnv.await(() -> ids(tab).equals(Arrays.asList(expected)));
    }

    @Test
    public void theSeekOrdersFilterByTimeStatusTypeAndProvince() throws Exception {
        DDFindFragment tab = findTab();
        assertEquals(seekOrders("status", "1"), new TreeSet<>(ids(tab)));

        // GPS orders: the open ones, a marker row, then every order being sought (statuses 2-5)
        pick(tab, R.id.intelligentLL, "贴G单", "s101", "s108", null, "s104", "s105");
        // Choices add up: the all-vehicles status widens this to three orders, and the price
        // option then keeps two of them.
        pick(tab, R.id.intelligentLL, "普通单", "s102", "s103");
        pick(tab, R.id.statusLL, "全部车辆", "s102", "s103", "s106");
        pick(tab, R.id.priceLL, "找收", "s102", "s106");

        tab.getView().findViewById(R.id.provinceLL).performClick();
        // The fragment starts the picker for a result through its host, so the request is recorded
        // on the main activity.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(CityPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // The current city comes from the location property set in setUp.
        assertEquals("苏州市", request.intent.getStringExtra("currentCityName"));
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, request.intent).setup().get();
        GridView[] hot = new GridView[1];
        // The hot-city grid fills later, so the test waits until it has items.
        TestEnv.await(() -> (hot[0] = picker.findViewById(R.id.gridview_hot_city)) != null && hot[0].getAdapter().getCount() > 0);
        for (int i = 0; i < hot[0].getAdapter().getCount(); i++) {
            if ("浙江省".equals(((City) hot[0].getAdapter().getItem(i)).getName())) hot[0].performItemClick(hot[0].getChildAt(i), i, i);
        }
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results back itself; receiveResult hands the picker's result
        // to the main screen.
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("浙江省", ((TextView) tab.getView().findViewById(R.id.provinceTV)).getText().toString());
        TestEnv.await(() -> ids(tab).equals(Arrays.asList("s106")));
        // s106 is the only row left, and its stub province code is 330000.
        assertEquals("330000", server.table("seekOrders").stream().filter(o -> o.get("orderSeekId").getAsString().equals("s106"))
                .findFirst().get().get("_provinceCode").getAsString());
    }

    @Test
    public void aLoggedOutUserIsSentToLoginAndAMemberWithoutSeekAuthorisationToAuthentication() throws Exception {
        DDFindFragment tab = findTab();
        View screen = tab.getView();
        RecyclerView rv = screen.findViewById(R.id.rv);
        // Hidden while logged out.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_notice).getVisibility());
        // Search, scan and a row's find button each send a logged-out user to login.
        screen.findViewById(R.id.ll_search).performClick();
        started(DDOldLoginActivity.class);
        screen.findViewById(R.id.iv_scan).performClick();
        started(DDOldLoginActivity.class);
        row(rv, 0).findViewById(R.id.btn_find).performClick();
        started(DDOldLoginActivity.class);

        // a new member logs in there and comes back to the main screen, which loads the profile
        main.pause();
        TestEnv.login("13900000009");
        main.resume();
        TestEnv.await(() -> "13900000009".equals(DDDataManager.Companion.getMember(app).getMobile()));
        // The new member has no seek authorisation, so each entry below asks them to authenticate.
        assertEquals(0, server.member("13900000009").get("seekAuth").getAsInt());

        // The array is built once, so row 0's button is looked up before any click.
        for (View v : new View[]{screen.findViewById(R.id.ll_search), screen.findViewById(R.id.iv_scan), row(rv, 0).findViewById(R.id.btn_find)}) {
            v.performClick();
            confirm("去认证");
            started(DDRecruitActivity.class);
        }
        // It stays hidden for this member after login.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_notice).getVisibility());
    }

    private static void search(DDSearchActivity screen, String plate) {
        EditText et = screen.findViewById(R.id.et);
        et.setText(plate);
        // Sends the keyboard search action, as pressing the search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @SuppressWarnings("unchecked")
    private static List<String> history(DDSearchActivity screen) {
        // A copy, so later changes to the adapter do not change the returned list.
        return new ArrayList<>(((BaseQuickAdapter<String, ?>) ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter()).getData());
    }

    @Test
    public void aPlateSearchOpensTheCarsPageOrSaysThereIsNoneAndKeepsItsHistoryUntilCleared() throws Exception {
        DDFindFragment tab = findTabAs("13800000001");
        tab.getView().findViewById(R.id.ll_search).performClick();
        Intent open = started(DDSearchActivity.class);
        DDSearchActivity screen = Robolectric.buildActivity(DDSearchActivity.class, open).setup().get();

        search(screen, "沪a12345");
        // The lower-case entry finds the row stored under the upper-case plate, and history keeps
        // the upper-case form.
        String id = seekOrders("plateNumber", "沪A12345").iterator().next();
        String url = started(ComCordovaWebActivity.class).getStringExtra("url");
        assertTrue(url, url.endsWith("/index.html#/CaseDetail?orderSeekId=" + id));

        assertTrue(seekOrders("plateNumber", "京A99999").isEmpty());
        search(screen, "京A99999");
        // No such plate gives a toast and no page.
        TestEnv.await(() -> "暂无该车辆信息".equals(ShadowToast.getTextOfLatestToast()));

        DDSearchActivity again = Robolectric.buildActivity(DDSearchActivity.class, open).setup().get();
        // A new screen reads the saved history, newest search first.
        assertEquals(Arrays.asList("京A99999", "沪A12345"), history(again));
        again.findViewById(R.id.iv_delete).performClick();
        confirm("确认");
        assertTrue(history(again).isEmpty());
        // Clearing also empties the stored history, so a fresh screen shows none.
        assertTrue(((List<?>) DDDataManager.Companion.Instance(app).getSpfHelper().getObject(DDSpfKey.SEARCH_HISTORY)).isEmpty());
        assertTrue(history(Robolectric.buildActivity(DDSearchActivity.class, open).setup().get()).isEmpty());
    }

    @Test
    public void aScannedPlateIsStoredAsASightingAndTheAnswerShownOnTheScanScreen() throws Exception {
        DDFindFragment tab = findTabAs("13800000001");
        tab.getView().findViewById(R.id.iv_scan).performClick();
        // The scan tap opens the camera screen and sets the recognition flag.
        Intent scan = started(MemoryCameraActivity.class);
        assertTrue(RecogService.recogModel);
        MemoryCameraActivity camera = Robolectric.buildActivity(MemoryCameraActivity.class, scan).setup().get();
        // The content view's first child holds the tip, the plate field and the submit button, at
        // indexes 0, 1 and 2.
        ViewGroup screen = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) screen.getChildAt(1)).setText("浙a77889");
        screen.getChildAt(2).performClick();

        TextView tip = (TextView) screen.getChildAt(0);
        // The entered "浙a77889" comes back upper-cased in the tip.
        TestEnv.await(() -> tip.getText().toString().equals("浙A77889 匹配成功，线索已上报"));
        List<JsonObject> sightings = server.table("intelligences");
        // The newest sighting is the table's last row, linked to member m1 and order s105.
        JsonObject sighting = sightings.get(sightings.size() - 1);
        assertEquals("浙A77889", sighting.get("plateNumber").getAsString());
        assertEquals("m1", sighting.get("memberId").getAsString());
        assertEquals("s105", sighting.get("orderSeekId").getAsString());
    }

    private List<String> notices(String kind, String field) {
        // Rows of one kind, newest updateTime first, as the lists are expected to show them.
        return server.table("notices").stream().filter(n -> kind.equals(n.get("_kind").getAsString()))
                .sorted(Comparator.comparingLong((JsonObject n) -> n.get("updateTime").getAsLong()).reversed())
                .map(n -> n.get(field).getAsString()).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(Fragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.rv);
        // A hidden list counts as empty, so the wait keeps polling until the rows show.
        if (rv.getVisibility() != View.VISIBLE) return new ArrayList<>();
        return ((BaseQuickAdapter<TitleListBean.Bean, ?>) rv.getAdapter()).getData().stream().map(TitleListBean.Bean::getMainTitle).collect(Collectors.toList());
    }

    @Test
    public void theNoticeMarqueeOpensTheNewsAndBothNoticeLists() throws Exception {
        DDFindFragment tab = findTabAs("13800000001");
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_notice).getVisibility());
        XMarqueeView marquee = tab.getView().findViewById(R.id.xMarqueeView);
        List<String> seek = notices("seekNotice", "mainTitle");
        // The marquee has two items, and the first shows the newest seek notice's title.
        TestEnv.await(() -> marquee.getChildCount() == 2
                && seek.get(0).equals(((TextView) marquee.getChildAt(0).findViewById(R.id.tv_marquee)).getText().toString()));
        marquee.getChildAt(0).performClick();
        Intent open = started(DDFoundActivity.class);
        DDFoundActivity found = Robolectric.buildActivity(DDFoundActivity.class, open).setup().get();
        ViewPager pages = found.findViewById(R.id.vp_order);
        // A tap on the marquee opens the found screen on page 1, the seek notices.
        assertEquals(1, pages.getCurrentItem());

        TabLayout tabs = found.findViewById(R.id.tl_title);
        String[] kinds = {"news", "seekNotice", "collectNotice"};
        // Tabs are visited 1, 2, then 0; kinds is indexed by page.
        for (int i : new int[]{1, 2, 0}) {
            tabs.getTabAt(i).select();
            Fragment list = ((FragmentPagerAdapter) pages.getAdapter()).getItem(i);
            List<String> expected = notices(kinds[i], "mainTitle");
            TestEnv.await(() -> titles(list).equals(expected));
        }
        RecyclerView news = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.rv);
        row(news, 0).performClick();
        // The first news row opens the newest news item's link.
        assertEquals(notices("news", "linkUrl").get(0), started(ComCordovaWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void collectNoticesAskAMemberWithoutCollectAuthorisationToAuthenticate() throws Exception {
        DDFindFragment tab = findTabAs("13800000003");
        // This member lacks collect authorisation.
        assertEquals(0, server.member("13800000003").get("collectAuth").getAsInt());
        XMarqueeView marquee = tab.getView().findViewById(R.id.xMarqueeView);
        TestEnv.await(() -> marquee.getChildCount() == 2);
        marquee.getChildAt(0).performClick();
        DDFoundActivity found = Robolectric.buildActivity(DDFoundActivity.class, started(DDFoundActivity.class)).setup().get();
        ViewPager pages = found.findViewById(R.id.vp_order);
        ((TabLayout) found.findViewById(R.id.tl_title)).getTabAt(2).select();
        View collect = ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView();
        TestEnv.await(() -> collect.findViewById(R.id.ll_auth).getVisibility() == View.VISIBLE);
        // The auth panel replaces the list, and its button starts the recruit screen.
        assertEquals(View.GONE, collect.findViewById(R.id.listview_ptr_frame).getVisibility());
        collect.findViewById(R.id.btn_auth).performClick();
        started(DDRecruitActivity.class);
    }
}

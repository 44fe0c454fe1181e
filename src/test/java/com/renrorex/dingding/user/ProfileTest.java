/*
 * Checks the profile screen reached from the me tab's header for two kinds of login. The company
 * login sees the company block filled from the stub server's member record and can open its
 * find-area screen. The person login sees the person block, and its find areas are handed on as an
 * extra. A third test finishes and destroys the main screen while the tab's pull-to-refresh runs,
 * then advances the main looper so late callbacks fire against a destroyed screen; it passes if
 * nothing throws.
 */
package com.renrorex.dingding.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.info.DDUserAreaActivity;
import com.renrorex.dingding.ui.activity.info.DDUserInfoActivity;
import com.telvovan.wdrefreshlayout.WDRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.StubServer;

/** The profile behind the me tab's header, in its company and person layouts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    /**
     * Reads the text of a view by id; a view that is not a TextView fails with a
     * ClassCastException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCompanySeesItsDataAndOpensItsAreas() throws Exception {
        StubServer server = TestEnv.reset();
        MeTab tab = MeTab.open("13800000001");
        // The header masks the login phone by keeping the first three and last four digits, so
        // 13800000001 is shown as 138****0001.
        assertEquals("138****0001", ((TextView) tab.find(R.id.tv_login)).getText().toString());
        tab.find(R.id.ll_islogin).performClick();
        DDUserInfoActivity info = MeTab.next(tab.main, DDUserInfoActivity.class);
        // The info screen fills its fields asynchronously, so the company block must become
        // visible before any field is read.
        TestEnv.await(() -> info.findViewById(R.id.ll_company).getVisibility() == View.VISIBLE);

        JsonObject m = server.member("13800000001");
        assertEquals(m.get("memberName").getAsString(), text(info, R.id.tv_company_name));
        assertEquals(m.get("certNo").getAsString(), text(info, R.id.tv_company_code));
        // Several areas are shown as one string joined by '|', here two provinces.
        assertEquals("上海市|江苏省", text(info, R.id.tv_company_receive));
        assertEquals(View.GONE, info.findViewById(R.id.ll_person).getVisibility());

        info.findViewById(R.id.ll_find).performClick();
        DDUserAreaActivity area = MeTab.next(info, DDUserAreaActivity.class);
        // The find-area screen shows a different pair from the receive areas above, so a mix-up
        // between the two lists would fail here.
        assertEquals("找车区域", text(area, R.id.tv_TitleName));
        assertEquals("上海市|浙江省", text(area, R.id.tv_area));
    }

    @Test
    public void leavingTheMainScreenWhileTheMeTabRefreshesEndsQuietly() throws Exception {
        TestEnv.reset();
        MeTab tab = MeTab.open("13800000001");
        ((WDRefreshLayout) tab.find(R.id.rl)).startRefresh();
        // finish followed by pause, stop and destroy takes the screen through full teardown while
        // the refresh started above may still be pending.
        tab.main.finish();
        tab.screen.pause().stop().destroy();
        // Advancing the looper by 1.5 s runs the delayed work that was still queued after the
        // screen was destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void aPersonSeesThePersonLayoutWithItsFindAreas() throws Exception {
        StubServer server = TestEnv.reset();
        MeTab tab = MeTab.open("13800000003");
        // The team row stays hidden for this person login, unlike the company login TeamTest uses.
        assertEquals(View.GONE, tab.find(R.id.ll_team).getVisibility());
        tab.find(R.id.ll_islogin).performClick();
        DDUserInfoActivity info = MeTab.next(tab.main, DDUserInfoActivity.class);
        TestEnv.await(() -> info.findViewById(R.id.ll_person).getVisibility() == View.VISIBLE);

        assertEquals(server.member("13800000003").get("memberName").getAsString(), text(info, R.id.tv_person_name));
        assertEquals("13800000003", text(info, R.id.tv_person_mobile));
        assertEquals("江苏省", text(info, R.id.tv_person_find));
        assertEquals(View.GONE, info.findViewById(R.id.ll_company).getVisibility());
        info.findViewById(R.id.ll_person_find).performClick();
        // Tapping the person's find row starts a screen that carries the shown area string as its
        // "area" extra.
        assertEquals("江苏省", shadowOf(info).getNextStartedActivity().getStringExtra("area"));
    }
}

/*
 * Checks the followed-cars list opened from the me tab. TabScreen.open shows the main screen for a
 * phone number on tab index 4, and the care row's started intent is then built into
 * DDCareActivity, whose list fills from the server. Row 1 serves two checks. Its find button opens
 * the web screen for its case. Its unfollow button, once the prompt is committed, removes the car
 * from the list and from the server's attentions table.
 */
package com.renrorex.dingding.ui.activity.care;

import static com.renrorex.dingding.ui.fragment.TabScreen.row;
import static com.renrorex.dingding.ui.fragment.TabScreen.started;
import static com.renrorex.dingding.ui.fragment.TabScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.ComCordovaWebActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.fragment.TabScreen;
import com.renrorex.dingding.ui.fragment.user.DDUserFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** The followed cars, from the me tab's "我关注的" row; unfollowing one. */
@RunWith(RobolectricTestRunner.class)
public class DDCareActivityTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    @Test
    public void theFollowedCarsAreListedAndAnUnfollowedOneLeavesTheListAndTheServer() throws Exception {
        StubServer server = TestEnv.reset();
        DDMainActivity main = TabScreen.open("13800000001", 4);
        TabScreen.fragment(main, DDUserFragment.class).getView().findViewById(R.id.ll_care).performClick();
        // started returns the intent the main screen launched, and that intent is built and set up
        // directly.
        DDCareActivity care = Robolectric.buildActivity(DDCareActivity.class, started(main, DDCareActivity.class)).setup().get();
        RecyclerView rv = care.findViewById(R.id.rv);
        // Waits for the three followed cars the server returns for this account, then checks their
        // names in list order.
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("大众途观-沪D11111", "大众帕萨特-沪A12345", "大众朗逸-沪G10001"), texts(rv, R.id.tv_name));

        row(rv, 1).findViewById(R.id.btn_find).performClick();
        String url = started(care, ComCordovaWebActivity.class).getStringExtra("url");
        // Row 1 is the second car. Its find button passes a url whose fragment carries orderSeekId
        // s101.
        assertTrue(url, url.endsWith("/index.html#/CaseDetail?orderSeekId=s101"));

        row(rv, 1).findViewById(R.id.btn_unCare).performClick();
        // Unfollowing first shows a prompt containing the confirm text. The list only shrinks to
        // two after commitPrompt has returned.
        assertTrue(TabScreen.commitPrompt(care).contains("确认取消关注"));
        TestEnv.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("大众途观-沪D11111", "大众朗逸-沪G10001"), texts(rv, R.id.tv_name));
        List<String> left = new ArrayList<>();
        for (JsonObject a : server.table("attentions")) {
            left.add(a.get("attentionId").getAsString());
        }
        // The server keeps the other two attentions in their order, showing the deletion reached
        // it and removed only the tapped car.
        assertEquals(Arrays.asList("t702", "t703"), left);
    }
}

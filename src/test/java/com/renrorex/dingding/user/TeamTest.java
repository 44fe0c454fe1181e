/*
 * Exercises a company's team screen, opened from the me tab's team row, against the stub server.
 * The first test adds a member, edits that member's name and mobile, then deletes the original
 * member. After each step it checks both the names listed in the RecyclerView and the server's
 * member records. The second test shows that an ID number failing validation raises a toast, keeps
 * the add form open and stores nothing, while the same number ending in a lowercase x is accepted.
 */
package com.renrorex.dingding.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.addteam.DDAddTeamActivity;
import com.renrorex.dingding.ui.activity.modifyteam.DDModifyTeamActivity;
import com.renrorex.dingding.ui.activity.team.DDTeamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** A company's team, from the me tab's team row. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    static DDTeamActivity openTeam() throws Exception {
        MeTab tab = MeTab.open("13800000001");
        // MeTab.open waits only for the care number, so the team row's visibility is awaited
        // separately before it is tapped.
        TestEnv.await(() -> tab.find(R.id.ll_team).getVisibility() == View.VISIBLE);
        tab.find(R.id.ll_team).performClick();
        return MeTab.next(tab.main, DDTeamActivity.class);
    }

    /**
     * Joins the tv_name texts of the RecyclerView's attached children with commas, so two rows
     * give "A,B". Only rows currently laid out count, and a list with no children gives an empty
     * string.
     */
    static String names(DDTeamActivity team) {
        RecyclerView rv = team.findViewById(R.id.rv);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            s.append(s.length() == 0 ? "" : ",").append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText());
        }
        return s.toString();
    }

    /**
     * Fills the name, mobile and ID fields, then submits through the title bar's right button,
     * which the add and modify screens share.
     */
    static void fill(android.app.Activity a, String name, String mobile, String certNo) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_idcardNo)).setText(certNo);
        a.findViewById(R.id.tv_Right).performClick();
    }

    @Test
    public void aCompanyListsAddsModifiesAndDeletesItsMembers() throws Exception {
        StubServer server = TestEnv.reset();
        DDTeamActivity team = openTeam();
        // The company's seeded team holds exactly one member before anything is added.
        TestEnv.await(() -> names(team).equals("李明"));

        team.findViewById(R.id.tv_Right).performClick();
        DDAddTeamActivity add = MeTab.next(team, DDAddTeamActivity.class);
        fill(add, "王芳", "13900000011", "11010519491231002X");
        TestEnv.await(add::isFinishing);
        TestEnv.await(() -> names(team).equals("李明,王芳"));
        JsonObject added = server.member("13900000011");
        assertEquals("王芳", added.get("memberName").getAsString());
        assertEquals("11010519491231002X", added.get("certNo").getAsString());
        // The added member is stored under the logged-in company's parent id, m1 in the stub data.
        assertEquals("m1", added.get("_parentId").getAsString());

        ((RecyclerView) team.findViewById(R.id.rv)).getChildAt(1).performClick();
        DDModifyTeamActivity modify = MeTab.next(team, DDModifyTeamActivity.class);
        assertEquals("13900000011", ((EditText) modify.findViewById(R.id.et_mobile)).getText().toString());
        fill(modify, "王芳芳", "13900000012", "11010519491231002X");
        TestEnv.await(modify::isFinishing);
        TestEnv.await(() -> names(team).equals("李明,王芳芳"));
        // Changing the mobile replaces the record: nothing remains under the old number, and the
        // renamed member is found under the new one.
        assertNull(server.member("13900000011"));
        assertEquals("王芳芳", server.member("13900000012").get("memberName").getAsString());

        ((RecyclerView) team.findViewById(R.id.rv)).getChildAt(0).performClick();
        // Deleting goes through the modify screen of the first row, its delete button and a
        // confirmation dialog. The member then disappears from both the list and the server.
        DDModifyTeamActivity delete = MeTab.next(team, DDModifyTeamActivity.class);
        delete.findViewById(R.id.tv_delete).performClick();
        MeTab.commitDialog();
        TestEnv.await(delete::isFinishing);
        TestEnv.await(() -> names(team).equals("王芳芳"));
        assertNull(server.member("13800000002"));
    }

    @Test
    public void anIdNumberWithAWrongCheckDigitIsRefusedAndTheFormStays() throws Exception {
        StubServer server = TestEnv.reset();
        DDTeamActivity team = openTeam();
        team.findViewById(R.id.tv_Right).performClick();
        DDAddTeamActivity add = MeTab.next(team, DDAddTeamActivity.class);
        // The last character differs from the accepted number used below; the form must stay open
        // and no member record may appear.
        fill(add, "王芳", "13900000011", "110105194912310021");
        TestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("身份证号码有误", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertNull(server.member("13900000011"));

        // The same number as the first test but with a lowercase x, which is accepted like the
        // uppercase form.
        fill(add, "王芳", "13900000011", "11010519491231002x");
        TestEnv.await(add::isFinishing);
        assertTrue(server.member("13900000011") != null);
    }
}

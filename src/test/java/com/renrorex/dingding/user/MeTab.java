package com.renrorex.dingding.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.fragment.user.DDUserFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab as a user reaches it: logged in, the main screen, a tap on the fifth bottom tab. */
final class MeTab {
    final ActivityController<DDMainActivity> screen;
    final DDMainActivity main;
    final View view;

    private MeTab(ActivityController<DDMainActivity> screen, View view) {
        this.screen = screen;
        this.main = screen.get();
        this.view = view;
    }

    /** Logs in with phone, starts the main screen (location granted) and opens the me tab once it shows the member. */
    static MeTab open(String phone) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestEnv.login(phone);
        ActivityController<DDMainActivity> screen = Robolectric.buildActivity(DDMainActivity.class).setup();
        DDMainActivity main = screen.get();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(4).performClick();
        View view = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DDUserFragment) view = f.getView();
        }
        TextView care = view.findViewById(R.id.tv_care_num);
        TestEnv.await(() -> care.getText().length() > 0);
        return new MeTab(screen, view);
    }

    View find(int id) {
        return view.findViewById(id);
    }

    /** The intent of the next screen the app starts, which must be of type cls. */
    static Intent nextIntent(Activity from, Class<?> cls) throws Exception {
        Intent[] next = new Intent[1];
        TestEnv.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), String.valueOf(next[0].getComponent() == null ? next[0] : next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The next screen the app starts, set up as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, nextIntent(from, cls)).setup().get();
    }

    /** Taps the commit button of the dialog on screen. */
    static void commitDialog() throws Exception {
        TestEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
    }
}

/*
 * Tests the launch flow through Robolectric: the splash leads to the welcome guide on a first
 * start and then to the main screen with five tabs, while a second start goes straight to main.
 * Other tests post EventBus events to switch tabs or reload lists after the stub server has been
 * reset. They also refuse the storage permission on the splash and press back twice on the main
 * screen. splashNext and start chain the screens by taking each started intent and building its
 * activity.
 */
package com.renrorex.dingding.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.event.DDMainPositionEvent;
import com.renrorex.dingding.model.event.DDRefreshOrderEvent;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity;
import com.renrorex.dingding.ui.activity.splash.DDSplashActivity;
import com.renrorex.dingding.ui.activity.welcome.DDWelcomeActivity;


import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start as a phone runs it: the launcher's splash, the guide on a first start, then the main
 * screen with its five tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The splash asks for storage permission, so granting it lets the splash move on. One test
        // denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the splash until it has started its next screen, and returns that screen's intent. */
    static Intent splashNext() throws Exception {
        DDSplashActivity splash = Robolectric.buildActivity(DDSplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestEnv.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails if the intent leads elsewhere, so each step of the flow is checked as well as
        // performed.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstStartShowsTheGuideThenTheMainScreenAndASecondStartGoesStraightToMain() throws Exception {
        DDWelcomeActivity welcome = start(DDWelcomeActivity.class, splashNext());
        ViewPager guide = welcome.findViewById(R.id.viewpager);
        // Jumps to the third guide page and clicks the pager's last child. That click is what
        // starts the main screen.
        guide.setCurrentItem(2);
        ViewGroup pages = guide;
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        DDMainActivity main = start(DDMainActivity.class, shadowOf(welcome).getNextStartedActivity());
        ViewPager tabs = main.findViewById(R.id.vp_ContentPager);
        assertEquals(5, tabs.getAdapter().getCount());
        assertEquals(0, tabs.getCurrentItem());

        // On the second start the splash must target the main screen. start fails if it opens the
        // guide again.
        start(DDMainActivity.class, splashNext());
    }

    @Test
    public void aPositionEventSwitchesTheTab() throws Exception {
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        // The event is delivered on the posting thread, so the tab has changed by the next line.
        EventBus.getDefault().post(new DDMainPositionEvent(2));
        ViewPager tabs = main.findViewById(R.id.vp_ContentPager);
        assertEquals(2, tabs.getCurrentItem());
    }

    @Test
    public void aRefusedStoragePermissionLeavesTheSplashWhereItIs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DDSplashActivity splash = Robolectric.buildActivity(DDSplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The permission answer is handed to the splash directly, as a denial from the prompt.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        TestEnv.await(() -> ShadowDialog.getLatestDialog() != null);
        // Runs the main looper five seconds ahead, so that any delayed move would have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The only recorded start is the permission request itself. The second read being null
        // shows nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anExpiredLoginIsClearedAndTheLoginScreenOpensOnceWhenSeveralListsReload() throws Exception {
        TestEnv.login("13800000001");
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        // Lets the first loads settle and clears their starts, so only what follows counts.
        TestEnv.quiet();
        shadowOf(main).clearNextStartedActivities();
        // Resetting the stub server makes the saved login unknown to it. The refresh event then
        // sends several list requests that all get refused.
        TestEnv.server().reset();
        EventBus.getDefault().post(new DDRefreshOrderEvent());
        Intent[] next = new Intent[1];
        TestEnv.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(DDOldLoginActivity.class.getName(), next[0].getComponent().getClassName());
        TestEnv.quiet();
        // After everything has settled, the login screen was started just once, even though
        // several requests failed.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(DDDataManager.Companion.isLogin(main));
    }

    @Test
    public void backLeavesOnlyWhenPressedTwice() {
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        // The first back shows the toast and keeps the screen open. A second back, sent with no
        // time passing, finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}

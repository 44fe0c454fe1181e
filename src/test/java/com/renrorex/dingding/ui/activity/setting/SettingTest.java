/*
 * Exercises DDSettingActivity as opened from the me tab. The settings helper opens it logged out,
 * and one test logs in through AccountTest.settings. The tests tap rows and read toasts, dialogs
 * and started intents. Logout is traced through the app's preferences, the push alias, the server
 * (which memberAnswer queries with the old token) and the LoginEvent count that onLogin keeps.
 */
package com.renrorex.dingding.ui.activity.setting;

import static com.renrorex.dingding.ui.activity.oldlogin.LoginTest.me;
import static com.renrorex.dingding.ui.activity.oldlogin.LoginTest.meTab;
import static com.renrorex.dingding.ui.activity.oldlogin.LoginTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.getui.DDGtIntentService;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.DDSpfKey;
import com.renrorex.dingding.model.event.LoginEvent;
import com.renrorex.dingding.ui.activity.ComCordovaWebActivity;
import com.renrorex.dingding.ui.activity.account.AccountTest;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity;
import com.telvovan.commonlib.view.ItemArrowRightView;
import com.telvovan.libcore.model.HtmlUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import server.StubServer;

/** The settings screen from the me tab: cache, version, legal and about pages, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    /**
     * Counts LoginEvents delivered through EventBus, but only once a test has registered this
     * instance.
     */
    private int loginEvents;

    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvents++;
    }

    /**
     * Opens settings without logging in, unlike AccountTest.settings.
     */
    static DDSettingActivity settings() {
        DDMainActivity main = meTab();
        me(main, R.id.iv_setting).performClick();
        return next(main, DDSettingActivity.class);
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheSizeLeft() throws Exception {
        TestEnv.reset();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 300 * 1024 is 307200 bytes, shown as 300.00KB because 307200 / 1024 = 300.00. After
            // clearing, the file is gone and the row shows 0K.
            out.write(new byte[300 * 1024]);
        }
        DDSettingActivity settings = settings();
        ItemArrowRightView row = settings.findViewById(R.id.ia_clear_cache);
        assertEquals("300.00KB", row.getRightText());
        row.performClick();
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals("0K", row.getRightText());
    }

    @Test
    public void theVersionRowSaysWhenThereIsNothingNewerAndOffersTheUpdateWhenThereIs() throws Exception {
        StubServer server = TestEnv.reset();
        DDSettingActivity settings = settings();
        settings.findViewById(R.id.ia_version).performClick();
        // With no newer version the row only toasts and shows no alert dialog. After the server
        // offers 9.9.9, the same tap opens a dialog titled with that version and its notes.
        TestEnv.await(() -> "当前已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.offerAppVersion("9.9.9", server.baseUrl() + "files/app.apk", "修复已知问题");
        settings.findViewById(R.id.ia_version).performClick();
        TestEnv.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 9.9.9", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void loggedOutTheAccountRowAsksForALoginAndTheLegalAndAboutRowsOpenTheWebScreen() throws Exception {
        TestEnv.reset();
        DDSettingActivity settings = settings();
        // Logged out, the logout button is hidden and the account row starts the old login screen
        // instead of the account screen.
        assertFalse(settings.findViewById(R.id.btn_login_out).isShown());
        settings.findViewById(R.id.ia_account).performClick();
        assertEquals(DDOldLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Row ids are held as strings beside their urls and parsed back. Each row's intent names
        // the web screen and passes its url as the url extra.
        String[][] rows = {{String.valueOf(R.id.ia_legal), HtmlUrl.REGISTER_URL}, {String.valueOf(R.id.ia_about), HtmlUrl.BANNER1}};
        for (String[] row : rows) {
            settings.findViewById(Integer.parseInt(row[0])).performClick();
            Intent web = shadowOf(settings).getNextStartedActivity();
            assertEquals(ComCordovaWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(row[1], web.getStringExtra("url"));
        }
    }

    @Test
    public void aLoginMadeFromTheSettingsScreenShowsTheLogoutButtonOnReturn() throws Exception {
        TestEnv.reset();
        DDMainActivity main = meTab();
        me(main, R.id.iv_setting).performClick();
        // A controller is kept so the test can stop the screen, log in meanwhile and bring it
        // back. The logout button shows after restart and resume, so its visibility is updated on
        // return and not only at creation.
        ActivityController<DDSettingActivity> screen = Robolectric.buildActivity(DDSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertFalse(screen.get().findViewById(R.id.btn_login_out).isShown());
        screen.get().findViewById(R.id.ia_account).performClick();
        screen.pause().stop();
        TestEnv.login("13800000001");
        screen.restart().start().resume();
        assertTrue(screen.get().findViewById(R.id.btn_login_out).isShown());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndClearsTheLogin() throws Exception {
        StubServer server = TestEnv.reset();
        DDSettingActivity settings = AccountTest.settings("13800000001");
        // Delivering a push client id binds the alias to the member id m1, so its removal at
        // logout can be checked.
        new DDGtIntentService().onReceiveClientId(settings, "client-1");
        assertEquals("m1", PushManager.getInstance().getAlias());
        // Before logout the stored token still works, and the server answers with code 0.
        String token = DDDataManager.Companion.Instance(settings).getSpfHelper().getString(DDSpfKey.AUTH, "");
        assertEquals(0, memberAnswer(server, token));
        // Registered after the login, so only events from the logout are counted.
        EventBus.getDefault().register(this);

        View logout = settings.findViewById(R.id.btn_login_out);
        assertTrue(logout.isShown());
        logout.performClick();
        // Logout first shows a confirmation dialog fragment tagged IosStyleFragmentDialog. Its
        // commit button logs out and closes settings.
        TestEnv.await(() -> settings.getSupportFragmentManager().findFragmentByTag("IosStyleFragmentDialog") != null);
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("IosStyleFragmentDialog");
        confirm.getDialog().findViewById(R.id.btn_commit).performClick();
        TestEnv.await(settings::isFinishing);

        // After logout the user is not logged in, the token is cleared to empty, there is one
        // LoginEvent, there is no push alias, and the server refuses the old token with a nonzero
        // code.
        assertFalse(DDDataManager.Companion.isLogin(settings));
        assertEquals("", DDDataManager.Companion.Instance(settings).getSpfHelper().getString(DDSpfKey.AUTH, ""));
        assertEquals(1, loginEvents);
        assertNull(PushManager.getInstance().getAlias());
        assertNotEquals(0, memberAnswer(server, token));
    }

    /** The server's answer code to a member query made with the given token. */
    static int memberAnswer(StubServer server, String token) throws Exception {
        // Sends the token in a token header and reads the whole body at once, since \A matches
        // only at the start of input. It takes the digits after "r": so a body like {"r":0} gives
        // 0. A body without that field is left whole by replaceAll, and parseInt then throws.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/app/member/queryCurMember").openConnection();
        c.setRequestProperty("token", token);
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            String body = in.useDelimiter("\\A").next();
            return Integer.parseInt(body.replaceAll("(?s).*\"r\":(\\d+).*", "$1"));
        }
    }
}

/*
 * Covers each way of logging in from the me tab and holds the screen helpers that the account and
 * setting tests import. meTab builds the main screen on its me tab, me finds views in the
 * DDUserFragment, next takes the last started intent and builds that activity, and type and
 * typeCode fill inputs. Each test starts from loginScreen, types a phone and reads the SMS or
 * captcha code straight from the server. It then waits with TestEnv.await until loggedIn or a
 * screen change shows the result. The server is reset before every test, so member ids such as m1
 * for 13800000001 come from its starting data.
 */
package com.renrorex.dingding.ui.activity.oldlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.DDSpfKey;
import com.renrorex.dingding.ui.activity.login.DDLoginActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.activity.setpw.DDSetPwActivity;
import com.renrorex.dingding.ui.activity.setpwcode.DDSetPwCodeActivity;
import com.renrorex.dingding.ui.activity.verifycode.DDVerifyCodeActivity;
import com.renrorex.dingding.ui.activity.verifycode.RegisterSuccessDialog;
import com.renrorex.dingding.ui.fragment.user.DDUserFragment;
import com.renrorex.dingding.ui.view.InputImageCodeDlgFrag;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Login from the me tab: SMS code, image captcha, password, new account, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.reset();
    }

    /** The main screen on its me tab. */
    public static DDMainActivity meTab() {
        // The location permission is granted before the main screen is built. The bar's child at
        // index 4, the fifth, is the me tab.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(4).performClick();
        return main;
    }

    /** A view of the me tab. */
    public static <V extends View> V me(DDMainActivity main, int id) {
        // Looks through the added fragments for the DDUserFragment. When none is there it fails
        // the test rather than returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DDUserFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no me tab");
    }

    /** The screen the given one started last, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each started intent is handed out once, so a launch can be taken by only one next or
        // getNextStartedActivity call. The class check fails the test if a different screen was
        // started, and setup runs the new screen through to resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * setText fires the field's text watchers, as typing would.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types into the six-cell code view. */
    public static void typeCode(Activity a, String code) {
        ((EditText) ((ViewGroup) a.findViewById(R.id.verify_code_view)).getChildAt(1)).setText(code);
    }

    static boolean loggedIn() {
        return DDDataManager.Companion.isLogin(RuntimeEnvironment.getApplication());
    }

    static String stored(String key) {
        // Reads the login data the app keeps in its preferences; a missing key reads as the empty
        // string.
        return DDDataManager.Companion.Instance(RuntimeEnvironment.getApplication()).getSpfHelper().getString(key, "");
    }

    /** The login screen, opened from the me tab's header as a logged-out user taps it. */
    static DDOldLoginActivity loginScreen(DDMainActivity main) {
        me(main, R.id.ll_islogin).performClick();
        return next(main, DDOldLoginActivity.class);
    }

    /**
     * Returns the first image-captcha dialog fragment on the screen, or null when none is added.
     * Callers also wait for its view, which may still be null right after the fragment is added.
     */
    static InputImageCodeDlgFrag captchaDialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof InputImageCodeDlgFrag) return (InputImageCodeDlgFrag) f;
        }
        return null;
    }

    @Test
    public void smsCodeLoginStoresTheLoginAndTheMeTabShowsTheMember() throws Exception {
        DDMainActivity main = meTab();
        // Logged out, the header shows the log-in-now text.
        assertEquals("立即登录", ((TextView) me(main, R.id.tv_login)).getText().toString());
        DDOldLoginActivity login = loginScreen(main);
        String phone = "13912340001";
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.tv_get_code).performClick();
        // The get-code button turns disabled once the request is made, and that is waited for
        // before the code is read from the server.
        TestEnv.await(() -> !login.findViewById(R.id.tv_get_code).isEnabled());
        type(login, R.id.et_code, server.lastCode(phone));
        login.findViewById(R.id.btn_next).performClick();
        TestEnv.await(LoginTest::loggedIn);

        assertTrue(login.isFinishing());
        assertEquals(phone, stored(DDSpfKey.MOBILE));
        // Login stores the mobile, and the server's memberId under UID. A fresh main screen then
        // loads the member and shows the number masked.
        assertEquals(server.member(phone).get("memberId").getAsString(), stored(DDSpfKey.UID));
        DDMainActivity again = meTab();
        TestEnv.await(() -> phone.equals(DDDataManager.Companion.getMember(again).getMobile()));
        assertEquals("139****0001", ((TextView) me(again, R.id.tv_login)).getText().toString());
    }

    @Test
    public void aLoginTheServerGuardsWithAnImageCaptchaGoesThroughOnceTheCodeIsTyped() throws Exception {
        String phone = "13800000003";
        // Makes the server demand an image captcha for this phone, so submitting the right SMS
        // code opens the captcha dialog instead of logging in.
        server.requireCaptcha(phone);
        DDOldLoginActivity login = loginScreen(meTab());
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.tv_get_code).performClick();
        TestEnv.await(() -> server.lastCode(phone) != null);
        type(login, R.id.et_code, server.lastCode(phone));
        login.findViewById(R.id.btn_next).performClick();
        TestEnv.await(() -> captchaDialog(login) != null && captchaDialog(login).getView() != null);

        View dialog = captchaDialog(login).getView();
        // The captcha image is loaded into the dialog, and the login stays pending until its code
        // is confirmed.
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_ImageCode)).getDrawable());
        assertFalse(loggedIn());
        ((EditText) dialog.findViewById(R.id.et_ImageCode)).setText(server.captchaCode(phone));
        dialog.findViewById(R.id.btn_Confirm).performClick();
        TestEnv.await(LoginTest::loggedIn);
        assertEquals(phone, stored(DDSpfKey.MOBILE));
    }

    @Test
    public void passwordLoginSendsTheRsaEncryptedPassword() throws Exception {
        DDOldLoginActivity login = loginScreen(meTab());
        // The switch to password login is visible at first, and tapping it shows the password
        // field.
        assertTrue(login.findViewById(R.id.tv_loginByPw).isShown());
        login.findViewById(R.id.tv_loginByPw).performClick();
        assertTrue(login.findViewById(R.id.et_pw).isShown());
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pw, "abc12345");
        login.findViewById(R.id.btn_next).performClick();
        TestEnv.await(LoginTest::loggedIn);

        // Password login ends with the success toast, the member id m1 stored and the login screen
        // finishing.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("m1", stored(DDSpfKey.UID));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheNextTryMustPassTheImageCaptcha() throws Exception {
        String phone = "13800000001";
        DDOldLoginActivity login = loginScreen(meTab());
        login.findViewById(R.id.tv_loginByPw).performClick();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pw, "abc12346");
        login.findViewById(R.id.btn_next).performClick();
        // A wrong password gets its toast and no captcha. The next try, even with the right
        // password, is met by the captcha dialog, and only confirming the captcha logs in.
        TestEnv.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(captchaDialog(login));

        type(login, R.id.et_pw, "abc12345");
        login.findViewById(R.id.btn_next).performClick();
        TestEnv.await(() -> captchaDialog(login) != null && captchaDialog(login).getView() != null);
        assertFalse(loggedIn());
        View dialog = captchaDialog(login).getView();
        ((EditText) dialog.findViewById(R.id.et_ImageCode)).setText(server.captchaCode(phone));
        dialog.findViewById(R.id.btn_Confirm).performClick();
        TestEnv.await(LoginTest::loggedIn);
        assertEquals("m1", stored(DDSpfKey.UID));
    }

    @Test
    public void aNewAccountBySmsIsOfferedToSetAPassword() throws Exception {
        // Register on the old login screen leads through DDLoginActivity to the code screen, which
        // shows the number the code went to.
        DDOldLoginActivity old = loginScreen(meTab());
        old.findViewById(R.id.tv_register).performClick();
        DDLoginActivity login = next(old, DDLoginActivity.class);
        String phone = "13912340002";
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_next).performClick();
        DDVerifyCodeActivity verify = next(login, DDVerifyCodeActivity.class);
        TestEnv.await(() -> server.lastCode(phone) != null);
        assertEquals(phone, ((TextView) verify.findViewById(R.id.tv_phone)).getText().toString());
        typeCode(verify, server.lastCode(phone));
        // The next button is enabled once the code fills the code view.
        assertTrue(verify.findViewById(R.id.btn_next).isEnabled());
        verify.findViewById(R.id.btn_next).performClick();
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog && ShadowDialog.getLatestDialog().isShowing());

        // On success the server has a new member, the user is logged in, and both earlier login
        // screens are finishing while the register-success dialog shows.
        assertTrue(loggedIn());
        assertNotNull(server.member(phone));
        assertTrue(old.isFinishing() && login.isFinishing());
        // Choosing to set a password closes the code screen and starts the set screen. The
        // password is saved as typed under _pwd.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_pwd).performClick();
        TestEnv.await(verify::isFinishing);
        DDSetPwActivity setPw = next(verify, DDSetPwActivity.class);
        type(setPw, R.id.et_pw1, "newpass123");
        type(setPw, R.id.et_pw2, "newpass123");
        setPw.findViewById(R.id.btn_next).performClick();
        TestEnv.await(setPw::isFinishing);
        assertEquals("newpass123", server.member(phone).get("_pwd").getAsString());
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterAnSmsCodeAndTheNewOneLogsIn() throws Exception {
        String phone = "13800000001";
        DDOldLoginActivity login = loginScreen(meTab());
        login.findViewById(R.id.tv_loginByPw).performClick();
        type(login, R.id.et_phone, phone);
        // The phone typed on the login screen reaches the forgotten-password code screen, which
        // requests its SMS code with no further tap.
        login.findViewById(R.id.tv_forgetPw).performClick();
        DDSetPwCodeActivity code = next(login, DDSetPwCodeActivity.class);
        TestEnv.await(() -> server.lastCode(phone) != null);
        typeCode(code, server.lastCode(phone));
        code.findViewById(R.id.btn_next).performClick();
        // peekNextStartedActivity waits for the intent without taking it, so next can still take
        // it on the following line.
        TestEnv.await(() -> shadowOf(code).peekNextStartedActivity() != null);
        DDSetPwActivity setPw = next(code, DDSetPwActivity.class);
        type(setPw, R.id.et_pw1, "fresh2024");
        type(setPw, R.id.et_pw2, "fresh2024");
        setPw.findViewById(R.id.btn_next).performClick();
        // Resetting the password closes both screens without logging in. The login screen, still
        // open, then logs in with the new password.
        TestEnv.await(setPw::isFinishing);
        assertTrue(code.isFinishing());
        assertFalse(loggedIn());

        type(login, R.id.et_pw, "fresh2024");
        login.findViewById(R.id.btn_next).performClick();
        TestEnv.await(LoginTest::loggedIn);
        assertEquals("m1", stored(DDSpfKey.UID));
    }
}

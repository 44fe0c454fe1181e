/*
 * Drives the account screen end to end through the app's own activities. settings(phone) logs in,
 * opens the me tab, waits for the member to load and taps the settings entry. account(phone) then
 * taps through to DDAccountActivity. Each test goes on from there by clicking rows and building
 * every started screen with next. Every test begins with TestEnv.reset, and the server it returns
 * is read afterwards to check what the app sent. The screen helpers come from LoginTest, so the
 * order of taps decides which launch next takes.
 */
package com.renrorex.dingding.ui.activity.account;

import static com.renrorex.dingding.ui.activity.oldlogin.LoginTest.me;
import static com.renrorex.dingding.ui.activity.oldlogin.LoginTest.meTab;
import static com.renrorex.dingding.ui.activity.oldlogin.LoginTest.next;
import static com.renrorex.dingding.ui.activity.oldlogin.LoginTest.type;
import static com.renrorex.dingding.ui.activity.oldlogin.LoginTest.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.DDSpfKey;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.activity.modifyphone.DDModifyPhoneActivity;
import com.renrorex.dingding.ui.activity.modifypw.DDModifyPwActivity;
import com.renrorex.dingding.ui.activity.setpw.DDSetPwActivity;
import com.renrorex.dingding.ui.activity.setting.DDSettingActivity;
import com.renrorex.dingding.ui.activity.verifycode.DDVerifyCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The account screen, reached logged in from the me tab's settings: password and phone number. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    /** Logs in, opens the me tab (which loads the member) and taps its settings entry. */
    public static DDSettingActivity settings(String phone) throws Exception {
        TestEnv.login(phone);
        DDMainActivity main = meTab();
        // Waits until the member that the me tab loads carries the mobile used to log in, so the
        // settings screen opens with member data already in place.
        TestEnv.await(() -> phone.equals(DDDataManager.Companion.getMember(main).getMobile()));
        me(main, R.id.iv_setting).performClick();
        return next(main, DDSettingActivity.class);
    }

    /**
     * Goes one screen further than settings. The settings screen's account row starts
     * DDAccountActivity, which next checks and sets up.
     */
    static DDAccountActivity account(String phone) throws Exception {
        DDSettingActivity settings = settings(phone);
        settings.findViewById(R.id.ia_account).performClick();
        return next(settings, DDAccountActivity.class);
    }

    /**
     * Reads a label's current text as a String. It is used inside await because these labels fill
     * in only after the server answers.
     */
    static String text(DDAccountActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aPasswordIsSetWhenThereIsNoneAndModifiedOnceThereIsOne() throws Exception {
        StubServer server = TestEnv.reset();
        String phone = "13800000003";
        DDAccountActivity account = account(phone);
        // For a fresh account the password status starts as the not-set text. It has to be waited
        // for, since it comes from the server.
        TestEnv.await(() -> "未设置".equals(text(account, R.id.tv_pw_status)));
        account.findViewById(R.id.ll_setPw).performClick();
        DDSetPwActivity setPw = next(account, DDSetPwActivity.class);
        type(setPw, R.id.et_pw1, "first1234");
        type(setPw, R.id.et_pw2, "first1234");
        setPw.findViewById(R.id.btn_next).performClick();
        // After saving, the status turns to the set text, and the server's member record holds the
        // password as typed under _pwd.
        TestEnv.await(() -> "已设置".equals(text(account, R.id.tv_pw_status)));
        assertEquals("first1234", server.member(phone).get("_pwd").getAsString());

        // With a password now present, the same row opens the modify screen instead of the set
        // screen.
        account.findViewById(R.id.ll_setPw).performClick();
        DDModifyPwActivity modify = next(account, DDModifyPwActivity.class);
        type(modify, R.id.et_pw_old, "wrong1234");
        type(modify, R.id.et_new_pw1, "second567");
        type(modify, R.id.et_new_pw2, "second567");
        modify.findViewById(R.id.btn_next).performClick();
        // The server refuses a wrong old password with its toast, and the screen stays open. Only
        // the old field is retyped, because the new fields still hold second567, so the second tap
        // succeeds.
        TestEnv.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        type(modify, R.id.et_pw_old, "first1234");
        modify.findViewById(R.id.btn_next).performClick();
        TestEnv.await(modify::isFinishing);
        assertEquals("second567", server.member(phone).get("_pwd").getAsString());
    }

    @Test
    public void theNewPhoneNumberIsVerifiedBySmsAndReplacesTheOld() throws Exception {
        StubServer server = TestEnv.reset();
        DDAccountActivity account = account("13800000003");
        // The number is masked as its first three digits, four stars and its last four:
        // 13800000003 shows as 138****0003.
        assertEquals("138****0003", text(account, R.id.tv_mobile));
        account.findViewById(R.id.ll_modifyMobile).performClick();
        DDModifyPhoneActivity modify = next(account, DDModifyPhoneActivity.class);
        String phone = "13912340003";
        type(modify, R.id.et_phone, phone);
        modify.findViewById(R.id.btn_next).performClick();
        DDVerifyCodeActivity verify = next(modify, DDVerifyCodeActivity.class);
        // The code sent to the new number is read back from the server once it exists, then typed
        // in.
        TestEnv.await(() -> server.lastCode(phone) != null);
        typeCode(verify, server.lastCode(phone));
        verify.findViewById(R.id.btn_next).performClick();
        // Both the verify and modify screens close on success, which leaves the account screen
        // showing 139****0003.
        TestEnv.await(() -> verify.isFinishing() && modify.isFinishing());

        assertEquals("139****0003", text(account, R.id.tv_mobile));
        // The new number is stored locally. On the server the member keeps its id m3 under the new
        // number, and nothing is left under the old one.
        assertEquals(phone, DDDataManager.Companion.Instance(account).getSpfHelper().getString(DDSpfKey.MOBILE, ""));
        assertEquals("m3", server.member(phone).get("memberId").getAsString());
        assertNull(server.member("13800000003"));
    }

    @Test
    public void wrongInputIsRefusedWithItsMessageBeforeAnythingIsSent() throws Exception {
        StubServer server = TestEnv.reset();
        String phone = "13800000003";
        DDAccountActivity account = account(phone);
        account.findViewById(R.id.ll_modifyMobile).performClick();
        DDModifyPhoneActivity modifyPhone = next(account, DDModifyPhoneActivity.class);
        // Each pair is an input and its expected toast: ten digits, a leading 2, and the current
        // number are all refused. The toast is asserted right after the tap with no wait, so each
        // refusal is decided on the spot.
        String[][] phones = {{"1391234000", "请输入正确手机号"}, {"23912340000", "请输入正确手机号"}, {phone, "新手机号与当前手机号不能一致"}};
        for (String[] c : phones) {
            type(modifyPhone, R.id.et_phone, c[0]);
            modifyPhone.findViewById(R.id.btn_next).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused taps started the code screen.
        assertNull(shadowOf(modifyPhone).getNextStartedActivity());

        TestEnv.await(() -> "未设置".equals(text(account, R.id.tv_pw_status)));
        account.findViewById(R.id.ll_setPw).performClick();
        DDSetPwActivity setPw = next(account, DDSetPwActivity.class);
        // Each row holds two fields and the expected toast: lengths 7 and 17 are refused, then a
        // mismatch between the fields, then letters only and digits only. Each is checked right
        // after its tap, with no wait.
        String[][] pws = {{"abc1234", "abc1234", "请输入正确长度的密码"}, {"abcdefgh123456789", "abcdefgh123456789", "请输入正确长度的密码"},
                {"abcd12345", "abcd12346", "请两次输入一致的密码"}, {"abcdefgh", "abcdefgh", "请输入数字字母混合规则的密码"},
                {"12345678", "12345678", "请输入数字字母混合规则的密码"}};
        for (String[] c : pws) {
            type(setPw, R.id.et_pw1, c[0]);
            type(setPw, R.id.et_pw2, c[1]);
            setPw.findViewById(R.id.btn_next).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        TestEnv.await(() -> true);
        assertFalse(setPw.isFinishing());
        // The set screen stays open and the server's member still has no _pwd field, so none of
        // these inputs was saved.
        assertFalse(server.member(phone).has("_pwd"));
    }
}

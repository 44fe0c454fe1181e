/*
 * Tests the business-authentication form, reached from the me tab's header through the recruit
 * screen, against the stub server's record for the member. pick stores made-up image bytes in the
 * media store, chooses them in the Matisse picker and hands its result back to the form, then
 * returns the bytes so that assertPhotos can compare them with the files the server received. The
 * server record holds the submitted parameters under _authParam, the attachments under _authInfo,
 * and one status per business in the _auth array. Going by the tests, 0 means untouched, 2
 * submitted, 1 passed and 3 failed. The tests change those statuses by hand to drive the result
 * page.
 */
package com.renrorex.dingding.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.ui.activity.auth.DDAuthActivity;
import com.renrorex.dingding.ui.activity.auth.DDAuthResultActivity;
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** The business authentication, from the me tab's header of a member not yet authenticated. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    /**
     * The two arrays are parallel: photo slot n uses index n - 1 in each, and a hidden placeholder
     * means that slot holds a photo.
     */
    static final int[] PHOTOS = {R.id.iv_photo1, R.id.iv_photo2, R.id.iv_photo3, R.id.iv_photo4};
    static final int[] PLACEHOLDERS = {R.id.ll_takePhoto1, R.id.ll_takePhoto2, R.id.ll_takePhoto3, R.id.ll_takePhoto4};
    /**
     * A new server from TestEnv.reset is set before each test.
     */
    StubServer server;

    /**
     * The permissions are granted before any screen opens, so permission checks pass during the
     * photo flow.
     */
    @Before
    public void setUp() throws Exception {
        server = TestEnv.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The path is the me tab header, then the recruit screen's next button, then the form;
     * MeTab.next supplies each screen that was started.
     */
    static DDAuthActivity openAuth(String phone) throws Exception {
        MeTab tab = MeTab.open(phone);
        tab.find(R.id.ll_islogin).performClick();
        DDRecruitActivity recruit = MeTab.next(tab.main, DDRecruitActivity.class);
        recruit.findViewById(R.id.btn_next).performClick();
        return MeTab.next(recruit, DDAuthActivity.class);
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills the three GPS fields with fixed values; the person test later checks gpsAccount on the
     * server.
     */
    static void gps(DDAuthActivity auth) {
        type(auth, R.id.et_gpsName, "途强");
        type(auth, R.id.et_gpsAccount, "gps001");
        type(auth, R.id.et_gpsPw, "pw001");
    }

    /** Puts a photo in the gallery, taps photo slot n and picks that photo in the picker; returns its bytes. */
    static byte[] pick(DDAuthActivity auth, int n) throws Exception {
        // A row is inserted into the media store; its file path is then read back from the DATA
        // column, and the bytes are written there after creating its folders.
        ContentResolver r = auth.getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo" + n + ".jpg");
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // nanoTime makes each call's bytes unique, so a photo sent in the wrong slot or left from
        // an earlier pick cannot pass the comparison in assertPhotos.
        byte[] data = ("photo " + n + " " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        try (Cursor c = r.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
        }
        auth.findViewById(PHOTOS[n - 1]).performClick();
        // The picker is built from the intent the form tried to start, and the grid entry is found
        // by matching its id to the id at the end of the inserted row's URI.
        Intent request = MeTab.nextIntent(auth, MatisseActivity.class);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request).setup().get();
        GridView grid = picker.findViewById(android.R.id.list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Item) grid.getAdapter().getItem(i)).id == ContentUris.parseId(uri)) grid.performItemClick(null, i, i);
        }
        // After confirming, the picker's result code and intent are delivered to the form as the
        // answer to its original request.
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(auth).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waiting for the slot's placeholder to hide makes sure the form has taken in the photo
        // before the next step.
        TestEnv.await(() -> auth.findViewById(PLACEHOLDERS[n - 1]).getVisibility() == View.GONE);
        return data;
    }

    /**
     * Depth-first search that returns the first NumberPicker in the view tree, or null; the loop's
     * instanceof test skips children of views that are not groups.
     */
    static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker w = wheel(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, so it can be compared with
     * the status icons directly.
     */
    static int icon(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The photos the server holds for the member's authentication, checked against what was picked. */
    void assertPhotos(String phone, byte[][] picked, String... nodeTypes) throws Exception {
        // Attachments must match nodeTypes in count and in order, and each file must be a
        // compressed copy of the bytes picked for that slot.
        JsonArray files = server.member(phone).getAsJsonObject("_authInfo").getAsJsonArray("attachmentVOS");
        assertEquals(nodeTypes.length, files.size());
        for (int i = 0; i < nodeTypes.length; i++) {
            JsonObject f = files.get(i).getAsJsonObject();
            assertEquals(nodeTypes[i], f.get("nodeType").getAsString());
            TestEnv.assertCompressedCopy(picked[i], server.file(f.get("url").getAsString()));
        }
    }

    /**
     * Business index 0 is find and 1 is receive, matching the find and receive rows of the result
     * page.
     */
    static int status(JsonObject member, int business) {
        return member.getAsJsonArray("_auth").get(business).getAsJsonObject().get("authStatus").getAsInt();
    }

    @Test
    public void aPersonAuthenticatesForFindWithThreePhotosAndReopensTheFailedResult() throws Exception {
        String phone = "13912340001";
        DDAuthActivity auth = openAuth(phone);
        auth.findViewById(R.id.cb_find).performClick();
        type(auth, R.id.et_userName, "张伟");
        type(auth, R.id.et_idcardNo, "11010519491231002X");
        gps(auth);
        // A person submits three photos; a company submits a fourth one, the business licence.
        byte[][] picked = {pick(auth, 1), pick(auth, 2), pick(auth, 3)};
        auth.findViewById(R.id.btn_next).performClick();

        // The controller is kept so that the page can be paused and resumed after the server
        // record changes.
        ActivityController<DDAuthResultActivity> result = Robolectric.buildActivity(DDAuthResultActivity.class,
                MeTab.nextIntent(auth, DDAuthResultActivity.class)).setup();
        assertTrue(auth.isFinishing());
        TestEnv.await(() -> icon(result.get(), R.id.iv_find) == R.drawable.dd_ic_auth_ing);
        JsonObject m = server.member(phone);
        // Only find was checked, so find is submitted and receive stays untouched.
        assertEquals(2, status(m, 0));
        assertEquals(0, status(m, 1));
        JsonObject sent = m.getAsJsonObject("_authParam");
        assertEquals(1, sent.get("memberAuthType").getAsInt());
        assertEquals("gps001", sent.get("gpsAccount").getAsString());
        assertPhotos(phone, picked, "IDCARD_POSITIVE", "IDCARD_OBVERSE", "IDCARD_HANDLE");

        JsonObject find = m.getAsJsonArray("_auth").get(0).getAsJsonObject();
        // The stored record is edited in place; pausing and resuming the page makes it show the
        // failure and its reason, as the wait below requires.
        find.addProperty("authStatus", 3);
        find.addProperty("failReasonDesc", "GPS账号无法登录");
        result.pause().resume();
        TextView reason = result.get().findViewById(R.id.tv_find_content);
        TestEnv.await(() -> "GPS账号无法登录".equals(reason.getText().toString()));
        assertEquals(R.drawable.dd_ic_auth_fail, icon(result.get(), R.id.iv_find));
        result.get().findViewById(R.id.rl_find).performClick();
        DDAuthActivity again = MeTab.next(result.get(), DDAuthActivity.class);
        // The reopened form is for find, without the receiveOk extra, with find already checked
        // and the GPS block shown.
        assertEquals("find", again.getIntent().getStringExtra("type"));
        assertFalse(again.getIntent().hasExtra("receiveOk"));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_find)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_gps).getVisibility());
    }

    @Test
    public void aCompanyAuthenticatesForBothBusinessesWithFourPhotosAndResubmitsTheFailedOne() throws Exception {
        String phone = "13912340002";
        DDAuthActivity auth = openAuth(phone);
        auth.findViewById(R.id.tv_userType).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Wheel value 1 selects the company type; the caption awaited below confirms the choice,
        // and the company fields then appear.
        wheel(picker.getWindow().getDecorView()).setValue(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.await(() -> "催收公司".equals(((TextView) auth.findViewById(R.id.tv_userType)).getText().toString()));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_company_base).getVisibility());
        auth.findViewById(R.id.cb_find).performClick();
        auth.findViewById(R.id.cb_receive).performClick();
        type(auth, R.id.et_companyName, "杭州安达资产管理有限公司");
        type(auth, R.id.et_companyCode, "91330100MA2B000001");
        type(auth, R.id.et_companyContact, "陈静");
        type(auth, R.id.et_companyOwnerMobile, "13912340003");
        gps(auth);
        byte[][] picked = {pick(auth, 1), pick(auth, 2), pick(auth, 3), pick(auth, 4)};
        auth.findViewById(R.id.btn_next).performClick();

        DDAuthResultActivity result = MeTab.next(auth, DDAuthResultActivity.class);
        TestEnv.await(() -> icon(result, R.id.iv_receive) == R.drawable.dd_ic_auth_ing);
        assertEquals(R.drawable.dd_ic_auth_ing, icon(result, R.id.iv_find));
        JsonObject m = server.member(phone);
        assertEquals(2, status(m, 0));
        assertEquals(2, status(m, 1));
        // Company for both businesses sends 3 here, where the person-for-find test sends 1.
        assertEquals(3, m.getAsJsonObject("_authParam").get("memberAuthType").getAsInt());
        assertEquals("陈静", m.getAsJsonObject("_authInfo").get("organizationContact").getAsString());
        assertPhotos(phone, picked, "IDCARD_POSITIVE", "IDCARD_OBVERSE", "IDCARD_HANDLE", "BUSINESS_LICENSE");

        // find passes, receive fails: the receive row reopens the form filled with what was sent
        m.getAsJsonArray("_auth").get(0).getAsJsonObject().addProperty("authStatus", 1);
        m.getAsJsonArray("_auth").get(1).getAsJsonObject().addProperty("authStatus", 3);
        // A new result page is built after the statuses were changed, so it reads them when it
        // starts.
        DDAuthResultActivity failed = Robolectric.buildActivity(DDAuthResultActivity.class).setup().get();
        TestEnv.await(() -> icon(failed, R.id.iv_receive) == R.drawable.dd_ic_auth_fail);
        failed.findViewById(R.id.rl_receive).performClick();
        DDAuthActivity again = MeTab.next(failed, DDAuthActivity.class);
        // Find has already passed, so its checkbox is locked.
        assertFalse(again.findViewById(R.id.cb_find).isEnabled());
        // Every slot's placeholder hides, so all four photos sent before are shown again without
        // picking them anew.
        for (int id : PLACEHOLDERS) TestEnv.await(() -> again.findViewById(id).getVisibility() == View.GONE);
        assertEquals("陈静", ((EditText) again.findViewById(R.id.et_companyContact)).getText().toString());
        again.findViewById(R.id.btn_next).performClick();
        // Resubmitting sets receive back to 2 while find stays at 1, and sends seek as 0 with the
        // same four photos.
        TestEnv.await(() -> status(server.member(phone), 1) == 2);
        assertEquals(1, status(server.member(phone), 0));
        assertEquals(0, server.member(phone).getAsJsonObject("_authParam").get("seek").getAsInt());
        assertPhotos(phone, picked, "IDCARD_POSITIVE", "IDCARD_OBVERSE", "IDCARD_HANDLE", "BUSINESS_LICENSE");
    }

    @Test
    public void aMissingPhotoStopsTheSubmitBeforeAnyUpload() throws Exception {
        String phone = "13912340004";
        DDAuthActivity auth = openAuth(phone);
        auth.findViewById(R.id.cb_find).performClick();
        type(auth, R.id.et_userName, "张伟");
        type(auth, R.id.et_idcardNo, "11010519491231002X");
        gps(auth);
        // Slot 2 is left empty, which is enough to block the submit.
        pick(auth, 1);
        pick(auth, 3);
        auth.findViewById(R.id.btn_next).performClick();
        TestEnv.await(() -> "请完善照片资料".equals(ShadowToast.getTextOfLatestToast()));
        // No screen starts and the server record never gets _auth, so the check runs before
        // anything is sent.
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertFalse(server.member(phone).has("_auth"));
    }
}

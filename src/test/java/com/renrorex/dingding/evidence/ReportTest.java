/*
 * Tests, under Robolectric against a StubServer, a delay application with its applying, approved
 * and refused pages. It also covers order feedback with a key request and a photo, with the
 * feedback record list, and feedback on the app. Each test opens screens through Native routes,
 * fills EditTexts with type, picks photos from the gallery and presses next. It then checks the
 * server's tables, stored files and the latest toast. The last test checks that a missing type or
 * too short a text is refused by toast and nothing reaches the server. setUp resets the server,
 * grants camera and storage permissions and logs in.
 */
package com.renrorex.dingding.evidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.ui.activity.delay.DDDelayActivity;
import com.renrorex.dingding.ui.activity.delay.DDDelayFailActivity;
import com.renrorex.dingding.ui.activity.delay.DDDelayIngActivity;
import com.renrorex.dingding.ui.activity.delay.DDDelaySuccessActivity;
import com.renrorex.dingding.ui.activity.feedback.DDFeedBackActivity;
import com.renrorex.dingding.ui.activity.feedbackrecord.DDFeedBackRecordActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.activity.orderfeedback.DDOrderFeedBackActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

/** A delay request, an order's follow-up feedback with a key request, and feedback on the app. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    /**
     * Replaced by Native.reset before every test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Native.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestEnv.login("13800000001");
    }

    /**
     * Text of the screen's title bar.
     */
    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_TitleName)).getText().toString();
    }

    /**
     * setText fires the field's text watchers just as typing does, so counters and checks react.
     */
    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void aDelayIsAppliedForThenShownApplyingApprovedOrRefusedWithAWayToApplyAgain() throws Exception {
        DDDelayActivity form = Native.open("native://delayApply", "{\"assignId\":\"k401\"}", DDDelayActivity.class);
        type(form, R.id.tv_detail, "车主承诺下周还款，申请延期七天");
        // The counter updates from the text; for this 15-character reason it reads 185.
        assertEquals("185", ((TextView) form.findViewById(R.id.tv_size)).getText().toString());
        form.findViewById(R.id.btn_next).performClick();
        TestEnv.await(form::isFinishing);
        // Submitting finishes the form and starts the applying page.
        assertEquals("申请中", title(Native.start(form, DDDelayIngActivity.class)));
        JsonObject delay = server.table("delays").get(0);
        // The server field is spelled catherId and carries the assignId from the route.
        assertEquals("k401", delay.get("catherId").getAsString());
        assertEquals("车主承诺下周还款，申请延期七天", delay.get("applyReason").getAsString());

        // Each status page can also be opened directly through its own route.
        assertEquals("申请中", title(Native.open("native://delayApplying", "{}", DDDelayIngActivity.class)));
        assertEquals("申请成功", title(Native.open("native://delayApplySuccess", "{}", DDDelaySuccessActivity.class)));
        DDDelayFailActivity refused = Native.open("native://delayApplyFail", "{\"assignId\":\"k401\",\"failReason\":\"延期理由不充分\"}", DDDelayFailActivity.class);
        assertEquals("延期理由不充分", ((TextView) refused.findViewById(R.id.tv_msg)).getText().toString());
        // The refused page's next button reopens the form.
        refused.findViewById(R.id.btn_next).performClick();
        DDDelayActivity again = Native.start(refused, DDDelayActivity.class);
        type(again, R.id.tv_detail, "已联系到车主，需要再延期三天");
        again.findViewById(R.id.btn_next).performClick();
        // A second application while the first is under review is refused by the server with a
        // toast. The form stays open and the delays table keeps a single row.
        TestEnv.await(() -> "延期申请审核中，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, server.table("delays").size());
    }

    @Test
    public void orderFeedbackWithAKeyRequestAndAPhotoIsSentAndShownInTheRecord() throws Exception {
        DDOrderFeedBackActivity form = Native.open("native://orderFeedBack", "{\"assignId\":\"k401\",\"orderId\":\"o303\"}", DDOrderFeedBackActivity.class);
        // Choosing rb2 hides the fifth reason, so the reason list depends on the chosen status.
        form.findViewById(R.id.rb2).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.rb_reason5).getVisibility());
        ((RadioButton) form.findViewById(R.id.rb_reason2)).performClick();
        // The reason's label is read from the screen, so the test does not fix its wording.
        String picked = ((RadioButton) form.findViewById(R.id.rb_reason2)).getText().toString();
        // Asking for a key shows the recipient fields below.
        form.findViewById(R.id.rb_key1).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_key_content).getVisibility());
        type(form, R.id.et_receiver, "王强");
        type(form, R.id.et_receiver_phone, "13800000001");
        type(form, R.id.et_receiver_address, "上海市浦东新区张江路88号");
        type(form, R.id.et_key_apply_reason, "车辆在地库需要钥匙挪车");
        type(form, R.id.tv_detail, "车辆已驶离登记地址");
        File scene = Native.media("scene.jpg", "image/jpeg", "scene".getBytes());
        ViewGroup photos = form.findViewById(R.id.ll_iv);
        // Tapping the strip's first child opens the picker; a successful pick adds one child to
        // the strip.
        photos.getChildAt(0).performClick();
        Native.pick(form, scene);
        TestEnv.await(() -> photos.getChildCount() == 2);
        form.findViewById(R.id.btn_next).performClick();
        TestEnv.await(form::isFinishing);

        // The first order log holds the status text, the chosen reason and the attachment list.
        JsonObject log = server.table("orderLogs").get(0);
        assertEquals("未找到车辆", log.get("statusDesc").getAsString());
        assertEquals(picked, log.get("typeDesc").getAsString());
        TestEnv.assertCompressedCopy("scene".getBytes(), server.file(log.getAsJsonArray("feedbackAttachment").get(0).getAsJsonObject().get("url").getAsString()));
        // The key request is at index 4 of keyOrders, and the first catcher's keyStatus becomes 1.
        JsonObject key = server.table("keyOrders").get(4);
        assertEquals("k401", key.get("orderCatcherId").getAsString());
        assertEquals("王强", key.get("recipient").getAsString());
        assertEquals(1, server.table("collectCatchers").get(0).get("keyStatus").getAsInt());

        DDOrderFeedBackActivity again = Native.open("native://orderFeedBack", "{\"assignId\":\"k401\",\"orderId\":\"o303\"}", DDOrderFeedBackActivity.class);
        // The title bar's right button opens the feedback record.
        again.findViewById(R.id.tv_Right).performClick();
        DDFeedBackRecordActivity record = Native.start(again, DDFeedBackRecordActivity.class);
        RecyclerView list = record.findViewById(R.id.rv);
        TestEnv.await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("未找到车辆", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(picked, ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("车辆已驶离登记地址", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // One picture in the row for the one photo uploaded.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.ll_pic)).getChildCount());
    }

    @Test
    public void feedbackWithItsTypeTextAndAPhotoIsSent() throws Exception {
        // the main screen stores the member whose phone the form offers as the contact
        Robolectric.buildActivity(DDMainActivity.class).setup();
        // Polls the stored member rather than the screen, so the form opened next finds it.
        TestEnv.await(() -> "13800000001".equals(DDDataManager.Companion.getMember(RuntimeEnvironment.getApplication()).getMobile()));
        DDFeedBackActivity form = Native.open("native://feedback", "{}", DDFeedBackActivity.class);
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.et_phone)).getText().toString());
        // rb5 is sent to the server as feedbackType "4".
        form.findViewById(R.id.rb5).performClick();
        type(form, R.id.tv_detail, "轨迹回放时地图偶尔不显示车辆位置");
        File screen = Native.media("screen.jpg", "image/jpeg", "screen".getBytes());
        ViewGroup photos = form.findViewById(R.id.ll_iv);
        photos.getChildAt(0).performClick();
        Native.pick(form, screen);
        TestEnv.await(() -> photos.getChildCount() == 2);
        form.findViewById(R.id.btn_next).performClick();
        TestEnv.await(form::isFinishing);

        // On success the form shows a toast and finishes.
        assertEquals("反馈成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.table("feedbacks").get(0);
        assertEquals("4", sent.get("feedbackType").getAsString());
        assertEquals("轨迹回放时地图偶尔不显示车辆位置", sent.get("feedbackContent").getAsString());
        assertEquals("13800000001", sent.get("feedbackContact").getAsString());
        TestEnv.assertCompressedCopy("screen".getBytes(), server.file(sent.getAsJsonArray("feedBackPics").get(0).getAsJsonObject().get("url").getAsString()));
    }

    @Test
    public void aTextShorterThanTenCharactersOrNoTypeIsRefusedBeforeAnythingIsSent() throws Exception {
        DDFeedBackActivity form = Native.open("native://feedback", "{}", DDFeedBackActivity.class);
        // Nine characters, one short of the ten the form requires.
        type(form, R.id.tv_detail, "地图不显示车辆位置");
        form.findViewById(R.id.btn_next).performClick();
        // With no type chosen, the type check fires before the length check.
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rb1).performClick();
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("请至少输入10个汉字或字符", ShadowToast.getTextOfLatestToast());

        DDDelayActivity delay = Native.open("native://delayApply", "{\"assignId\":\"k401\"}", DDDelayActivity.class);
        // Six characters also fail the delay form's length check.
        type(delay, R.id.tv_detail, "车主下周还款");
        delay.findViewById(R.id.btn_next).performClick();
        assertEquals("请至少输入10个汉字或字符", ShadowToast.getTextOfLatestToast());
        // Lets pending work run before checking that neither form finished and neither table has a
        // row.
        TestEnv.await(() -> true);
        assertFalse(form.isFinishing() || delay.isFinishing());
        assertTrue(server.table("feedbacks").isEmpty() && server.table("delays").isEmpty());
    }
}

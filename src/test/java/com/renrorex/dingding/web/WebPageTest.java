/*
 * Opens pages of the local H5 bundle in the app's Cordova web screen and drives their plugins as
 * the page's cordova.exec does. Each call goes through the page's PluginManager with a numbered
 * callback id, then the main looper is idled and the stored PluginResult is read as "status
 * message". Every test starts from a reset environment with storage and location permissions
 * granted. When a plugin opens a native screen, the started intent is resolved against the package
 * manager and that activity is built and operated. Its result is then handed back to the page
 * through receiveResult, so the plugin's callback can be checked; native routes are checked for
 * their target class and extras.
 */
package com.renrorex.dingding.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.DDSpfKey;
import com.renrorex.dingding.ui.activity.ComCordovaWebActivity;
import com.renrorex.dingding.ui.activity.clueupload.DDClueUploadActivity;
import com.renrorex.dingding.ui.activity.clueupload.DDFindUploadActivity;
import com.renrorex.dingding.ui.activity.delay.DDDelayActivity;
import com.renrorex.dingding.ui.activity.delay.DDDelayFailActivity;
import com.renrorex.dingding.ui.activity.delay.DDDelayIngActivity;
import com.renrorex.dingding.ui.activity.delay.DDDelaySuccessActivity;
import com.renrorex.dingding.ui.activity.feedback.DDFeedBackActivity;
import com.renrorex.dingding.ui.activity.gps.DDGpsActivity;
import com.renrorex.dingding.ui.activity.gpslocus.DDGpsLocusActivity;
import com.renrorex.dingding.ui.activity.main.DDMainActivity;
import com.renrorex.dingding.ui.fragment.order.DDOrderFragment;
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity;
import com.renrorex.dingding.ui.activity.orderfeedback.DDOrderFeedBackActivity;
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity;
import com.renrorex.dingding.ui.activity.videoresult.DDVideoUploadResultActivity;
import com.renrorex.dingding.ui.activity.videotype.DDVideoTypeActivity;
import com.renrorex.dingding.ui.activity.videoupload1.DDVideoUploadActivity;
import com.renrorex.dingding.ui.activity.videoupload2.DDVideoUploadActivity2;
import com.renrorex.dingding.ui.view.CarHistoryDialog;
import com.telvovan.base.architecture.data.WDSpfHelper;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.component.city.CitySearchActivity;
import com.telvovan.component.city.adapter.SearchCityAdapter;
import com.telvovan.component.pickerview.PickerDialogFragment;
import com.telvovan.component.vehicle.BrandActivity;
import com.telvovan.http.BrandCheckBean;
import com.telvovan.libcore.model.DDGpsListBean;
import com.telvovan.share.library.ShareDialogActivity;
import com.telvovan.share.library.ShareHandlerActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import org.apache.cordova.BaseCordovaWebActivity;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.FileStorageHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The web pages (Cordova): a page opened from the app loads, and each plugin family the pages call
 * reaches its native result and answers the page's callback; the native routes open their screens.
 * Plugins are driven as the page's cordova.exec drives them, through the page's PluginManager.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }
    /**
     * Status ordinals as strings, because answer prints the int status followed by the message, so
     * a success reads "1 \"OK\"".
     */
    private static final String OK = String.valueOf(PluginResult.Status.OK.ordinal());
    private static final String ERROR = String.valueOf(PluginResult.Status.ERROR.ordinal());
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Per-test counter, since JUnit makes a new instance for each test. Each exec appends the next
     * value to the service name, so the first call is ToastPlugin1 and a second call of any
     * service ends in 2.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        // Storage and both location permissions are granted before any page opens.
        TestEnv.reset();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens a page of the H5 bundle the way the app does: the router's web route with the url. */
    private ComCordovaWebActivity open(String route) {
        return openPage(route).get();
    }

    /** The same, keeping the page's controller. */
    private ActivityController<ComCordovaWebActivity> openPage(String route) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(app) + "/index.html#/" + route);
        UIRouter.getInstance().openUri(app, "Telvovan://app/cordovaWebview", bundle);
        // The router starts the web screen from the application context, so the intent is read
        // from the application's shadow rather than from an activity.
        return startScreen(ComCordovaWebActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** Starts the screen an intent of the app names, explicitly or (native://) by its intent filter. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return startScreen(type, intent).get();
    }

    private static <T extends Activity> ActivityController<T> startScreen(Class<T> type, Intent intent) {
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // setup runs create, start, resume and makes the screen visible, as after a normal launch.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static CordovaWebViewImpl appView(BaseCordovaWebActivity page) throws Exception {
        // Reflection on the declaring class BaseCordovaWebActivity reaches the field for any
        // subclass, including ComCordovaWebActivity.
        Field f = BaseCordovaWebActivity.class.getDeclaredField("appView");
        f.setAccessible(true);
        return (CordovaWebViewImpl) f.get(page);
    }

    /** One cordova.exec call of the page; returns its callback id. */
    private String exec(BaseCordovaWebActivity page, String service, String action, String args) throws Exception {
        // Pre-increment makes the first id of a test end in 1.
        String id = service + ++calls;
        appView(page).getPluginManager().exec(service, action, id, args);
        // Idling runs work the plugin posted to the main looper, so immediate answers are stored
        // before exec returns. Answers that wait on another screen or dialog arrive later.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** What the page's callback got: "status message", e.g. "1 \"ok\"" for success("ok"). */
    private static String answer(BaseCordovaWebActivity page, String id) throws Exception {
        PluginResult r = appView(page).getPluginResult(id);
        // Null means the callback has not been answered yet; tests use this to prove that a dialog
        // waits for the user.
        return r == null ? null : r.getStatus() + " " + r.getMessage();
    }

    /**
     * Returns the first fragment of the requested type among the activity's support fragments, or
     * null when none is attached.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void anOrderFromMyOrdersOpensItsDetailPageFromTheLocalBundle() throws Exception {
        // Logs in, opens the main screen and taps the fourth bottom tab, index 3, to reach the
        // order list.
        TestEnv.login("13800000001");
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(3).performClick();
        // After the list has loaded, its first row is tapped, which starts the web screen.
        RecyclerView orders = shown(main, DDOrderFragment.class).getView().findViewById(R.id.rv);
        TestEnv.await(() -> orders.getAdapter().getItemCount() > 0 && orders.getChildCount() > 0);
        orders.getChildAt(0).performClick();

        ComCordovaWebActivity page = start(ComCordovaWebActivity.class, shadowOf(main).getNextStartedActivity());
        // The expected url takes orderCollectId and catcherId from the first collectCatchers row
        // of the stub server. The list's first row must therefore come from that table entry.
        JsonObject newest = TestEnv.server().table("collectCatchers").get(0);
        String www = FileStorageHelper.getHtmlFileName(app);
        assertEquals("file:///" + www + "/index.html#/OrderDetail?collectOrderId=" + newest.get("orderCollectId").getAsString()
                + "&assignId=" + newest.get("catcherId").getAsString(), page.webView.getUrl());
        // The page is served from the bundle extracted to disk under the html directory.
        assertTrue(new File(www, "index.html").exists());
        // File URLs may reach neither other files nor other origins.
        assertFalse(page.webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(page.webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void toastAndAlertShowAndAnswer() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        String toast = exec(page, "ToastPlugin", "toast", "[\"已复制\"]");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(OK + " \"OK\"", answer(page, toast));

        // Alert args are the title, the message and an array of buttons.
        String alert = exec(page, "AlertPlugin", "alert", "[\"提示\",\"确认放弃该订单?\",[{\"text\":\"确定\"},{\"text\":\"取消\"}]]");
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("IosStyleFragmentDialog");
        // No answer exists while the dialog is up; the callback waits for a button.
        assertNull(answer(page, alert));
        dialog.getDialog().findViewById(R.id.btn_cancel).performClick();
        // The answer is the tapped button's index, 1 for the second (cancel) button.
        assertEquals(OK + " 1", answer(page, alert));
    }

    @Test
    public void thePickerAnswersTheChosenValues() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        // One column with two options and a preset value of "15".
        String id = exec(page, "PickerPlugin", "picker", "[{\"title\":\"延期时长\",\"cols\":1,"
                + "\"data\":[[{\"label\":\"7天\",\"value\":\"7\"},{\"label\":\"15天\",\"value\":\"15\"}]],\"value\":[\"15\"]}]");
        PickerDialogFragment picker = shown(page, PickerDialogFragment.class);
        assertEquals("延期时长", ((TextView) picker.getView().findViewById(R.id.tv_title)).getText().toString());
        picker.getView().findViewById(R.id.tv_right).performClick();
        // Confirming without moving the wheel answers with the preset option's value and label.
        assertEquals(OK + " [{\"value\":\"15\",\"label\":\"15天\"}]", answer(page, id));
    }

    @Test
    public void aCallWithoutButtonsACancelledPickerAndACancelledImagePickAnswerWithAnError() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        // An empty button array fails at once with an error answer and shows no dialog.
        assertEquals(ERROR + " \"action 异常\"", answer(page, exec(page, "AlertPlugin", "alert", "[\"提示\",\"确认放弃该订单?\",[]]")));
        assertNull(page.getSupportFragmentManager().findFragmentByTag("IosStyleFragmentDialog"));

        String picker = exec(page, "PickerPlugin", "picker", "[{\"cols\":1,\"data\":[[{\"label\":\"7天\",\"value\":\"7\"}]]}]");
        shown(page, PickerDialogFragment.class).getView().findViewById(R.id.tv_left).performClick();
        assertEquals(ERROR + " \"user click cancel btn\"", answer(page, picker));

        String images = exec(page, "ImagePickerPlugin", "multipleSelect", "[3]");
        // The image picker's started screen is made to return RESULT_CANCELED with no data, which
        // the plugin reports as an error.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(ERROR + " \"图片选择失败\"", answer(page, images));
    }

    @Test
    public void theNavBarAndToolBarFollowThePage() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        exec(page, "NavBarPlugin", "setTitle", "[\"订单详情\"]");
        assertEquals("订单详情", ((TextView) page.findViewById(R.id.tvTitleName)).getText().toString());
        // addRightButton sets the button's text, but its callback is answered only when the button
        // is tapped.
        String right = exec(page, "NavBarPlugin", "addRightButton", "[\"反馈记录\",\"\",\"\"]");
        TextView rightButton = page.findViewById(R.id.tvRight);
        assertEquals("反馈记录", rightButton.getText().toString());
        rightButton.performClick();
        assertEquals(OK + " \"OK\"", answer(page, right));
        exec(page, "NavBarPlugin", "hide", "[true]");
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());

        ViewGroup bottom = page.findViewById(R.id.ll_bottom_content);
        // show fills the bottom container with one child and makes it visible; hide sets it to
        // GONE.
        exec(page, "ToolBarPlugin", "show", "[true]");
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(1, bottom.getChildCount());
        exec(page, "ToolBarPlugin", "hide", "[true]");
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void routesOpenAnotherPageGoBackAndSwitchToATab() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        // The relative bundle path is resolved against the html directory to give the new page's
        // url. The opener is answered with OK, and the extendObject does not appear in the url.
        String id = exec(page, "RoutePlugin", "hsOpenPage", "[\"index.html#/FeedbackRecord\",{\"extendObject\":{\"id\":7}}]");
        ComCordovaWebActivity next = start(ComCordovaWebActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("file:///" + FileStorageHelper.getHtmlFileName(app) + "/index.html#/FeedbackRecord", next.webView.getUrl());
        assertEquals(OK + " \"OK\"", answer(page, id));

        String url = "file:///" + FileStorageHelper.getHtmlFileName(app) + "/index.html#/OrderDetail";
        // openUrl loads the given url into the same page, so no new screen is involved.
        assertEquals(OK + " \"OK\"", answer(next, exec(next, "RoutePlugin", "openUrl", "[\"" + url + "\"]")));
        assertEquals(url, next.webView.getUrl());

        exec(next, "RoutePlugin", "back", "[]");
        assertTrue(next.isFinishing());

        // switchTab restarts the main screen with CLEAR_TOP set.
        exec(page, "RoutePlugin", "switchTab", "[1]");
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(DDMainActivity.class.getName(), main.getComponent().getClassName());
        // Masking isolates CLEAR_TOP from any other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void theUserPluginTellsTheLoginAndHeadersAndLogsOut() throws Exception {
        TestEnv.login("13800000001");
        Robolectric.buildActivity(DDMainActivity.class).setup();
        ComCordovaWebActivity page = open("OrderDetail");
        assertEquals(OK + " {\"result\":\"1\"}", answer(page, exec(page, "UserPlugin", "isLogin", "[]")));
        String header = answer(page, exec(page, "UserPlugin", "header", "[]"));
        // The stored auth token must be non-empty; otherwise the contains check below would pass
        // trivially.
        String token = WDSpfHelper.getInstance().getString(DDSpfKey.AUTH, "");
        assertTrue(token.length() > 0);
        // The header must carry that token and the login phone under Keys-Identity. The full
        // answer serves as the failure message.
        assertTrue(header, header.contains("\"token\":\"" + token + "\"") && header.contains("\"Keys-Identity\":\"13800000001\""));

        assertEquals(OK + " \"OK\"", answer(page, exec(page, "UserPlugin", "logout", "[]")));
        // logout clears the stored login, so isLogin then answers "0".
        assertFalse(DDDataManager.Companion.isLogin(app));
        assertEquals(OK + " {\"result\":\"0\"}", answer(page, exec(page, "UserPlugin", "isLogin", "[]")));
    }

    @Test
    public void thePasteboardCopiesAndPastes() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        assertEquals(OK + " \"沪A12345\"", answer(page, exec(page, "PasteboardPlugin", "copyString", "[\"沪A12345\"]")));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("沪A12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(OK + " \"沪A12345\"", answer(page, exec(page, "PasteboardPlugin", "pasteString", "[]")));
    }

    @Test
    public void aScreenshotIsSavedAndSentAsBase64() throws Exception {
        // External storage is mounted so the screenshot can be written to the public DCIM
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComCordovaWebActivity page = open("OrderDetail");
        String id = exec(page, "WDWebViewScreenShotPlugin", "screenShot", "[{\"needBase64\":true}]");
        // Exactly one file is expected under DCIM/picture after a single screenshot.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "picture").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
        // The answer must equal that file's bytes Base64-encoded with DEFAULT flags and
        // JSON-quoted, so the saved image and the sent data are the same.
        assertEquals(OK + " " + JSONObject.quote(Base64.encodeToString(jpeg, Base64.DEFAULT)), answer(page, id));
    }

    @Test
    public void theCityPickerAnswersTheChosenProvince() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        String id = exec(page, "CitySelectPlugin", "show", "[{\"upLevel\":1,\"downLevel\":1,\"color\":\"fda700\"}]");
        // The picker is started for a result; its request intent is kept so the result can be
        // returned to the page later.
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        CityPickerActivity picker = start(CityPickerActivity.class, request);
        ListView list = picker.findViewById(R.id.listview_all_city);
        TestEnv.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // Scans from the third row for the named province. A missing name runs past the adapter
        // and fails there.
        int row = 2;
        while (!"上海市".equals(((com.telvovan.http.City) list.getAdapter().getItem(row)).getName())) row++;
        list.getAdapter().getView(row, null, list).findViewById(R.id.ll_item).performClick();
        assertTrue(picker.isFinishing());

        // The picker's result code and intent go back to the page, which answers with the
        // province's code and name.
        shadowOf(page).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(OK + " [{\"value\":\"310000\",\"label\":\"上海市\"}]", answer(page, id));
    }

    @Test
    public void theCitySearchFindsADistrict() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        exec(page, "CitySelectPlugin", "show", "[{\"upLevel\":1,\"downLevel\":3,\"color\":\"fda700\"}]");
        CityPickerActivity picker = start(CityPickerActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        ViewGroup nav = picker.findViewById(R.id.navigationView);
        // The navigation view's last child opens the search screen for a result.
        nav.getChildAt(nav.getChildCount() - 1).performClick();
        CitySearchActivity search = start(CitySearchActivity.class, shadowOf(picker).getNextStartedActivityForResult().intent);
        EditText field = search.findViewById(R.id.searchAET);
        field.setText("徐汇");
        // A down and up Enter pair submits the search as a keyboard would.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = search.findViewById(R.id.recyclerView);
        TestEnv.await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() > 0);
        assertEquals("徐汇区", ((SearchCityAdapter) results.getAdapter()).getDataList().get(1).getName());
    }

    @Test
    public void theCarModelPickerAnswersTheChosenStyle() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        String id = exec(page, "CarModelSelectPlugin", "show", "[]");
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        BrandActivity brands = start(BrandActivity.class, request);
        ListView list = brands.findViewById(R.id.listView);
        TestEnv.await(() -> list.getAdapter().getCount() > 1);
        // Scans brand rows from index 1 for the named brand. Tapping it opens a dialog of models,
        // and picking a model opens a dialog of styles; each is read from the latest dialog's
        // RecyclerView.
        int row = 1;
        while (!"奥迪".equals(((BrandCheckBean) list.getAdapter().getItem(row)).getName())) row++;
        list.getAdapter().getView(row, null, list).findViewById(R.id.ll_item).performClick();
        RecyclerView models = lastDialogRecycler();
        TestEnv.await(() -> models.getChildCount() > 1);
        models.getChildAt(1).findViewById(R.id.modelTV).performClick();
        RecyclerView styles = lastDialogRecycler();
        TestEnv.await(() -> styles.getChildCount() > 0);
        styles.getChildAt(0).findViewById(R.id.modelTV).performClick();
        assertTrue(brands.isFinishing());

        shadowOf(page).receiveResult(request, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        // The answer message is parsed as JSON, and its brand, model and style names are joined
        // with '/' for a single comparison.
        JSONObject car = new JSONObject(appView(page).getPluginResult(id).getMessage());
        assertEquals("奥迪/奥迪A4L/2020款 40 TFSI 时尚动感型", car.get("brandName") + "/" + car.get("modelName") + "/" + car.get("modelDetail"));
    }

    private static RecyclerView lastDialogRecycler() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
    }

    @Test
    public void shareOffersThePagesChannelsAndAnswersTheOneUsed() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        // The fifth arg lists the channels to offer, and the dialog below must show exactly those
        // two.
        String id = exec(page, "SharePlugin", "share", "[\"沪A12345 寻车\",\"赏金2000元\",\"\",\"https://h5.example/s/7\",[\"WeChat\",\"CopyUrl\"]]");
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        ShareDialogActivity panel = start(ShareDialogActivity.class, request);
        android.app.AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the copy-url channel, whose handler screen puts the share url on the
        // clipboard.
        assertEquals(2, shadowOf(channels).getItems().length);
        shadowOf(channels).clickOnItem(1);
        Intent handlerRequest = shadowOf(panel).getNextStartedActivityForResult().intent;
        ShareHandlerActivity handler = start(ShareHandlerActivity.class, handlerRequest);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.example/s/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Results travel back in order, from the handler to the panel and from the panel to the
        // page, before the page is answered with the channel used.
        shadowOf(panel).receiveResult(handlerRequest, shadowOf(handler).getResultCode(), shadowOf(handler).getResultIntent());
        shadowOf(page).receiveResult(request, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        assertEquals(OK + " {\"channel\":\"CopyUrl\"}", answer(page, id));
    }

    @Test
    public void shareToWeChatAnswersTheWeChatChannel() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        // shareToWX skips the channel panel and starts the handler screen directly, answering with
        // the WeChat channel.
        String id = exec(page, "SharePlugin", "shareToWX", "[\"沪A12345 寻车\",\"赏金2000元\",\"\",\"https://h5.example/s/7\",null]");
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        ShareHandlerActivity handler = start(ShareHandlerActivity.class, request);
        shadowOf(page).receiveResult(request, shadowOf(handler).getResultCode(), shadowOf(handler).getResultIntent());
        assertEquals(OK + " {\"channel\":\"WeChat\"}", answer(page, id));
    }

    @Test
    public void theImagePickerSendsThePickedImagesAsBase64() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        String id = exec(page, "ImagePickerPlugin", "multipleSelect", "[3]");
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), request.getComponent().getClassName());

        // The picked path comes back in Matisse's selection extra; the plugin reads the file and
        // answers each image as a JSON-quoted Base64 string.
        File photo = new File(app.getCacheDir(), "car.jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        Intent picked = new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Arrays.asList(photo.getPath())));
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, picked);
        // Handling the picked result posts more work, which this idle runs before the answer is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OK + " [" + JSONObject.quote(Base64.encodeToString(bytes, Base64.DEFAULT)) + "]", answer(page, id));
    }

    @Test
    public void aPlatesRecordShowsTheServersSightings() throws Exception {
        ComCordovaWebActivity page = open("CaseDetail");
        // showRecord answers with the plate at once. The history dialog appears and fills from the
        // server afterwards, so both are awaited.
        String id = exec(page, "CarRecordPlugin", "showRecord", "[\"沪A12345\"]");
        assertEquals(OK + " \"沪A12345\"", answer(page, id));
        TestEnv.await(() -> shown(page, CarHistoryDialog.class) != null);
        RecyclerView rows = shown(page, CarHistoryDialog.class).getView().findViewById(R.id.rv);
        // The stub server holds two sightings for this plate, listed in this order.
        TestEnv.await(() -> rows.getChildCount() == 2);
        assertEquals("上海市浦东新区张江高科技园区", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        assertEquals("上海市闵行区莘庄地铁站", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void aPlatesRecordIsShownAgainAfterTheScreenTurns() throws Exception {
        ActivityController<ComCordovaWebActivity> page = openPage("CaseDetail");
        exec(page.get(), "CarRecordPlugin", "showRecord", "[\"沪A12345\"]");
        TestEnv.await(() -> shown(page.get(), CarHistoryDialog.class) != null);
        // recreate rebuilds the activity as after a configuration change. The dialog is then
        // looked up on the new instance and must load its two rows again.
        page.recreate();
        RecyclerView rows = shown(page.get(), CarHistoryDialog.class).getView().findViewById(R.id.rv);
        TestEnv.await(() -> rows.getChildCount() == 2);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nativeRoutesOpenTheirScreensWithTheirParameters() throws Exception {
        ComCordovaWebActivity page = open("OrderDetail");
        // Each row holds the route name, the extendObject JSON and the expected activity, followed
        // by extra key and value pairs.
        Object[][] routes = {
                {"login", "{}", DDOldLoginActivity.class},
                {"auth", "{}", DDRecruitActivity.class},
                {"jiaocheSuccessed", "{\"businessId\":\"b1\",\"userOderType\":\"2\",\"openCarFlag\":\"1\",\"orderId\":\"o305\"}",
                        DDVideoUploadActivity2.class, "businessId", "b1", "userOderType", "2", "openCarFlag", "1", "orderId", "o305"},
                {"shoucheSuccessed", "{\"businessId\":\"b2\",\"userOderType\":\"3\",\"openCarFlag\":\"0\",\"orderId\":\"o303\"}",
                        DDVideoUploadActivity.class, "businessId", "b2", "userOderType", "3", "openCarFlag", "0", "orderId", "o303"},
                {"openCarChoose", "{\"orderStatus\":\"2\",\"businessId\":\"b3\",\"userOderType\":\"3\",\"openCarFlag\":\"1\",\"orderId\":\"o303\"}",
                        DDVideoTypeActivity.class, "orderStatus", "2", "businessId", "b3", "orderId", "o303"},
                {"dataUploadWaitAudit", "{}", DDVideoUploadResultActivity.class, "result", true},
                {"dataUploadAuditFail", "{\"orderStatus\":\"3\",\"businessId\":\"b4\",\"orderId\":\"o306\",\"failReason\":\"照片不清晰\"}",
                        DDVideoUploadResultActivity.class, "result", false, "type", 1, "businessId", "b4", "orderId", "o306", "failMsg", "照片不清晰"},
                {"gpsInfo", "{\"carId\":\"c9\"}", DDGpsActivity.class, "carId", "c9"},
                {"clueUpload", "{\"caseId\":\"s1\",\"intelligenceId\":\"i1\"}", DDClueUploadActivity.class, "caseId", "s1", "intelligenceId", "i1"},
                {"amapMovingAnnotation", "{\"carId\":\"c9\",\"gpsListBean\":\"{\\\"imei\\\":\\\"860001\\\"}\"}",
                        DDGpsLocusActivity.class, "carId", "c9"},
                {"feedback", "{}", DDFeedBackActivity.class},
                {"delayApply", "{\"assignId\":\"k401\"}", DDDelayActivity.class, "assignId", "k401"},
                {"delayApplying", "{}", DDDelayIngActivity.class},
                {"delayApplySuccess", "{}", DDDelaySuccessActivity.class},
                {"delayApplyFail", "{\"assignId\":\"k401\",\"failReason\":\"理由不充分\"}", DDDelayFailActivity.class,
                        "assignId", "k401", "failReason", "理由不充分"},
                {"orderFeedBack", "{\"assignId\":\"k401\",\"orderId\":\"o303\"}", DDOrderFeedBackActivity.class, "assignId", "k401", "orderId", "o303"},
                {"seekOrderPicUpload", "{\"orderSeekId\":\"s2\",\"plateNumber\":\"沪B22222\",\"vin\":\"LSV123\",\"orderSeekCatcherId\":\"c2\",\"orderSeekType\":\"4\"}",
                        DDFindUploadActivity.class, "orderSeekId", "s2", "plateNumber", "沪B22222", "vin", "LSV123", "orderSeekCatcherId", "c2", "orderSeekType", "4"},
        };
        for (Object[] route : routes) {
            exec(page, "RoutePlugin", "hsOpenPage", "[\"native://" + route[0] + "\",{\"extendObject\":" + route[1] + "}]");
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals((String) route[0], ((Class<?>) route[2]).getName(), intent.getComponent().getClassName());
            // Each extra must match in value and type, so dataUploadWaitAudit needs Boolean true
            // under "result" and dataUploadAuditFail needs Integer 1 under "type".
            for (int i = 3; i < route.length; i += 2) {
                assertEquals(route[0] + " " + route[i], route[i + 1], intent.getExtras().get((String) route[i]));
            }
            start((Class<? extends Activity>) route[2], intent);
            // For this route, the gpsListBean JSON string must arrive parsed as a serializable
            // bean under "bean".
            if ("amapMovingAnnotation".equals(route[0])) {
                assertEquals("860001", ((DDGpsListBean) intent.getSerializableExtra("bean")).getImei());
            }
        }
    }
}

package com.renrorex.dingding.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.renrorex.dingding.R;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.event.CarRecordEvent;
import com.renrorex.dingding.model.event.DDCordovaFinishEvent;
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
import com.renrorex.dingding.ui.activity.orderfeedback.DDOrderFeedBackActivity;
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity;
import com.renrorex.dingding.ui.activity.videoresult.DDVideoUploadResultActivity;
import com.renrorex.dingding.ui.activity.videotype.DDVideoTypeActivity;
import com.renrorex.dingding.ui.activity.videoupload1.DDVideoUploadActivity;
import com.renrorex.dingding.ui.activity.videoupload2.DDVideoUploadActivity2;
import com.renrorex.dingding.ui.view.CarHistoryDialog;
import com.renrorex.dingding.ui.view.CarRecordPlugin;
import com.renrorex.dingding.ui.view.H5HelpDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.telvovan.commonlib.utils.LogUtil;
import com.telvovan.commonlib.utils.StatusBarUtil;
import com.telvovan.commonlib.utils.ToastUtil;
import com.telvovan.commonlib.utils.extend.GsonUtil;
import com.telvovan.commonplugin.plugin.UserPlugin;
import com.telvovan.commonplugin.plugin.TelvovanMainPlugin;
import com.telvovan.lib.tracker.Tracker;
import com.telvovan.libcore.model.DDCordovaParam;
import com.telvovan.libcore.model.DDGpsListBean;
import com.telvovan.libcore.model.DDGpsLocationBean;
import com.telvovan.libcore.net.base.DDBaseSubscriber;
import com.telvovan.base.architecture.utils.ApplicationUtils;
import com.telvovan.libcore.view.WebToolView;
import com.telvovan.locationmodule.MapPlugin;
import com.telvovan.plugin.CarModelSelectPlugin;
import com.telvovan.plugin.CitySelectPlugin;
import com.telvovan.share.library.SharePlugin;
import com.zhihu.matisse.ImagePickerPlugin;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

import org.apache.cordova.BaseCordovaWebActivity;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Cordova host activity; the base class calls the hooks overridden below, from view setup and
 * plugin registration to the native-page and tab requests that come from scripts.
 */
public class ComCordovaWebActivity extends BaseCordovaWebActivity {
    /**
     * Debug helper dialog, kept so that a tap while it is still visible does not open a second
     * copy (see showDialog).
     */
    private H5HelpDialog dialog;
    /**
     * Toolbar widget handed to the base class in initView through setViewButtonToolBar.
     */
    private WebToolView view;
    /**
     * Package name captured in initView and returned as the intent-filter data host; it is still
     * null if the base class asks for the host before initView has run.
     */
    private String packetName;
    /**
     * Plate-history dialog, created on the first non-empty lookup in alertAreaInfo and reused
     * afterwards; onDestroy dismisses it if it is showing.
     */
    private CarHistoryDialog historyDialog;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; without this registration neither
        // @Subscribe method below receives any event.
        EventBus.getDefault().register(this);
        packetName = getPackageName();
        LogUtil.d("packetName---" + packetName);
        toolbar.setBackgroundColor(getResources().getColor(R.color.common_ffffff));
        setTopLeftButton(R.drawable.dd_ic_back);
        tvTitleName.setTextColor(getResources().getColor(R.color.common_333333));
        // Light status-bar mode, which gives dark icons on the white bar, exists only from Android
        // 6.0 (API 23), so both calls are limited to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.common_ffffff));
            StatusBarUtil.setLightMode(this);
        }
        tvTitleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at tap time, so the dialog gets whatever page the web view holds
                // now; when isDebug() is false the tap does nothing.
                if (ApplicationUtils.isDebug()) showDialog(appView.getUrl());
            }
        });
        view = new WebToolView(this);
        setViewButtonToolBar(view);
        // Passes "prd", the Tracker's channelId, projectName, getVid() and referer values to the
        // base class, with null as the last argument.
        setWDNativeObject("prd", Tracker.channelId, Tracker.projectName, Tracker.INSTANCE.getVid(), Tracker.referer, null);
    }

    @Override
    protected void currentWebUrl(String url) {
        super.currentWebUrl(url);
        // Runs after the base handling, so Tracker.screenName always holds the most recent URL
        // reported through this hook.
        Tracker.screenName = url;
    }

    /**
     * 插件自定义
     */
    @Override
    protected void initCustomPlugin() {
        // Base plugins are registered first; the services below are added on top of them.
        super.initCustomPlugin();
        PluginManager pluginManager = appView.getPluginManager();
        // Each addService call adds a name-to-class entry, and the getPlugin calls further down
        // look plugins up by these same names. The names must match, and the entries must be added
        // before the lookups, or getPlugin returns null and the casts that follow are dereferenced
        // on null.
        pluginManager.addService("TelvovanMainPlugin", TelvovanMainPlugin.class.getName());
        pluginManager.addService("UserPlugin", UserPlugin.class.getName());
        pluginManager.addService("MapPlugin", MapPlugin.class.getName());
        pluginManager.addService("CarModelSelectPlugin", CarModelSelectPlugin.class.getName());
        pluginManager.addService("CitySelectPlugin", CitySelectPlugin.class.getName());
        pluginManager.addService("SharePlugin", SharePlugin.class.getName());
        pluginManager.addService("ImagePickerPlugin", ImagePickerPlugin.class.getName());
        pluginManager.addService("CarRecordPlugin", CarRecordPlugin.class.getName());

        ((SharePlugin) pluginManager.getPlugin("SharePlugin")).setChannel(447);
        //用户数据初始化
        UserPlugin userPlugin = (UserPlugin) pluginManager.getPlugin("UserPlugin");
        userPlugin.initSpf();
        //在这儿传递header信息给js
        userPlugin.setHead(DDDataManager.Companion.Instance(this).getHeaderMap());
        //初始缓存
        TelvovanMainPlugin telvovanMainPlugin = (TelvovanMainPlugin) pluginManager.getPlugin("TelvovanMainPlugin");
        telvovanMainPlugin.initSpf();

        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin) pluginManager.getPlugin("ImagePickerPlugin");
        imagePickerPlugin.setAuthority("com.renrorex.dingding.provider");
        imagePickerPlugin.setImageEngine(new GlideEngine());
    }

    @Override
    public void setUserAgent(WebSettings webSettings) {
        // Appends to the WebView's default agent instead of replacing it, so pages that read the
        // user agent see both the default tokens and the app's TelvoVan and Cordova tokens.
        String oldUA = webSettings.getUserAgentString();
        webSettings.setUserAgentString(oldUA + " TelvoVan(TelvoVanBang/2.5.2) Cordova/1.0.0");
    }

    @Override
    public String getIntentFilterDataHostName() {
        return packetName;
    }

    @Override
    public void backTo(Activity activity, String fromToUrl, CallbackContext ctx) {
    }

    @Override
    public void switchTab(Activity activity, int i, String toPage, CallbackContext ctx) {
        // The tab index and target page are ignored, so this always returns to DDMainActivity.
        // With FLAG_ACTIVITY_CLEAR_TOP alone, an existing DDMainActivity in the task has every
        // activity above it finished, this one included, and is itself relaunched.
        Intent intent = new Intent(this, DDMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 根据URL判断跳转模式
     *
     * @param activity the activity
     * @param url      the url
     * @param backPage the back page
     */
    @Override
    public void startWithRemoteUrl(Activity activity, String url, String backPage) {
        super.startWithRemoteUrl(activity, url, backPage);
    }

    /**
     * 通过URL和参数打开一个原生页面.
     *
     * @param activity the activity
     * @param toUrl    the to url
     * @param params   the params
     */
    @Override
    public void startWithNativePage(Activity activity, String toUrl, String params, CallbackContext callbackContext) {
        super.startWithNativePage(activity, toUrl, params, callbackContext);
        if ("native://login".equals(toUrl)) {
            DDDataManager.Companion.doNewLogin(this);
        } else if ("native://auth".equals(toUrl)) {
            startActivity(new Intent(this, DDRecruitActivity.class));
        } else if (toUrl.contains("native://jiaocheSuccessed")) {
            // params is JSON, and the fields of its extendObject become extras. The same four keys
            // (businessId, userOderType, openCarFlag, orderId) go to DDVideoUploadActivity2 here
            // and to DDVideoUploadActivity in the next branch.
            DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
            startActivity(new Intent(this, DDVideoUploadActivity2.class)
                    .putExtra("businessId", ddCordovaParam.getExtendObject().getBusinessId())
                    .putExtra("userOderType", ddCordovaParam.getExtendObject().getUserOderType())
                    .putExtra("openCarFlag", ddCordovaParam.getExtendObject().getOpenCarFlag())
                    .putExtra("orderId", ddCordovaParam.getExtendObject().getOrderId()));
        } else if (toUrl.contains("native://shoucheSuccessed")) {
            DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
            startActivity(new Intent(this, DDVideoUploadActivity.class)
                    .putExtra("businessId", ddCordovaParam.getExtendObject().getBusinessId())
                    .putExtra("userOderType", ddCordovaParam.getExtendObject().getUserOderType())
                    .putExtra("openCarFlag", ddCordovaParam.getExtendObject().getOpenCarFlag())
                    .putExtra("orderId", ddCordovaParam.getExtendObject().getOrderId()));
        } else if (toUrl.contains("native://openCarChoose")) {//选择
            DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
            // Same four order keys as the upload branches, plus orderStatus.
            startActivity(new Intent(this, DDVideoTypeActivity.class)
                    .putExtra("orderStatus", ddCordovaParam.getExtendObject().getOrderStatus())
                    .putExtra("businessId", ddCordovaParam.getExtendObject().getBusinessId())
                    .putExtra("userOderType", ddCordovaParam.getExtendObject().getUserOderType())
                    .putExtra("openCarFlag", ddCordovaParam.getExtendObject().getOpenCarFlag())
                    .putExtra("orderId", ddCordovaParam.getExtendObject().getOrderId()));
        } else if (toUrl.contains("native://dataUploadWaitAudit")) {
            // The waiting-for-review result needs no params; only result=true is sent.
            startActivity(new Intent(this, DDVideoUploadResultActivity.class)
                    .putExtra("result", true));
        } else if (toUrl.contains("native://dataUploadAuditFail")) {
            DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
            Intent intent = new Intent(this, DDVideoUploadResultActivity.class);
            // The result type comes from orderStatus: "3" gives type 1 and any other value gives
            // type 2. orderStatus must not be null, because equals is called on it.
            if (ddCordovaParam.getExtendObject().getOrderStatus().equals("3")) {
                intent.putExtra("type", 1);
            } else {
                intent.putExtra("type", 2);
            }
            // Sends result=false together with the four order keys, and failMsg filled from
            // failReason.
            startActivity(intent.putExtra("result", false).putExtra("businessId", ddCordovaParam.getExtendObject().getBusinessId())
                    .putExtra("userOderType", ddCordovaParam.getExtendObject().getUserOderType())
                    .putExtra("openCarFlag", ddCordovaParam.getExtendObject().getOpenCarFlag())
                    .putExtra("orderId", ddCordovaParam.getExtendObject().getOrderId()).putExtra("failMsg", ddCordovaParam.getExtendObject().getFailReason()));
        } else if (toUrl.contains("native://gpsInfo")) {
            DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
            startActivity(new Intent(this, DDGpsActivity.class).putExtra("carId", ddCordovaParam.getExtendObject().getCarId()));
        } else if (toUrl.contains("native://clueUpload")) {//线索上传
            DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
            startActivity(new Intent(this, DDClueUploadActivity.class)
                    .putExtra("caseId", ddCordovaParam.getExtendObject().getCaseId())
                    .putExtra("intelligenceId", ddCordovaParam.getExtendObject().getIntelligenceId()));
        } else if (toUrl.contains("native://amapMovingAnnotation")) {
            DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
            Bundle bundle = new Bundle();
            bundle.putString("carId", ddCordovaParam.getExtendObject().getCarId());
            // gpsListBean is passed through GsonUtil.getBean a second time, producing a
            // DDGpsListBean. That bean travels as a Serializable under "bean", next to carId.
            bundle.putSerializable("bean", GsonUtil.getBean(ddCordovaParam.getExtendObject().getGpsListBean(), DDGpsListBean.class));
            startActivity(new Intent(this, DDGpsLocusActivity.class).putExtras(bundle));
        } else
            if (toUrl.equals("native://login")) {
                DDDataManager.Companion.doNewLogin(this);
            } else if (toUrl.equals("native://feedback")) {
                // From here on, intents are built from the activity argument rather than this. The
                // branches that carry data put their keys in a Bundle and attach it with
                // putExtras.
                startActivity(new Intent(activity, DDFeedBackActivity.class));
            } else if (toUrl.equals("native://delayApply")) {
                DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
                Bundle bundle = new Bundle();
                // assignId is the only value the delay screen receives; the failure screen below
                // also gets failReason.
                bundle.putString("assignId", ddCordovaParam.getExtendObject().getAssignId());
                startActivity(new Intent(activity, DDDelayActivity.class).putExtras(bundle));
            } else if (toUrl.equals("native://delayApplying")) {
                startActivity(new Intent(activity, DDDelayIngActivity.class));
            } else if (toUrl.equals("native://delayApplySuccess")) {
                startActivity(new Intent(activity, DDDelaySuccessActivity.class));
            } else if (toUrl.equals("native://delayApplyFail")) {
                DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
                Bundle bundle = new Bundle();
                bundle.putString("assignId", ddCordovaParam.getExtendObject().getAssignId());
                bundle.putString("failReason", ddCordovaParam.getExtendObject().getFailReason());
                startActivity(new Intent(activity, DDDelayFailActivity.class).putExtras(bundle));
            } else if (toUrl.equals("native://orderFeedBack")) {
                //订单反馈
                DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
                Bundle bundle = new Bundle();
                bundle.putString("assignId", ddCordovaParam.getExtendObject().getAssignId());
                bundle.putString("orderId", ddCordovaParam.getExtendObject().getOrderId());
                startActivity(new Intent(activity, DDOrderFeedBackActivity.class).putExtras(bundle));
            } else if (toUrl.equals("native://seekOrderPicUpload")) {
                //寻车资料上传
                DDCordovaParam ddCordovaParam = GsonUtil.getBean(params, DDCordovaParam.class);
                Bundle bundle = new Bundle();
                // Seven fields of the order go to the upload screen, all as strings in one Bundle.
                bundle.putString("orderSeekId", ddCordovaParam.getExtendObject().getOrderSeekId());
                bundle.putString("plateNumber", ddCordovaParam.getExtendObject().getPlateNumber());
                bundle.putString("carModel", ddCordovaParam.getExtendObject().getCarModel());
                bundle.putString("engineNumber", ddCordovaParam.getExtendObject().getEngineNumber());
                bundle.putString("vin", ddCordovaParam.getExtendObject().getVin());
                bundle.putString("orderSeekCatcherId", ddCordovaParam.getExtendObject().getOrderSeekCatcherId());
                bundle.putString("orderSeekType", ddCordovaParam.getExtendObject().getOrderSeekType());
                startActivity(new Intent(activity, DDFindUploadActivity.class).putExtras(bundle));
            }
    }


    /**
     * Builds a fresh H5HelpDialog for url unless the previous one is still visible. In that case
     * neither the rebuild nor the show at the end runs, so repeated taps leave the open dialog as
     * it is. All three buttons are wired while the dialog is built.
     */
    private void showDialog(final String url) {
        if (dialog == null || !dialog.isVisible()) {
            dialog = new H5HelpDialog();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            dialog.setArguments(bundle);
            dialog.set1Click(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Camera permission is requested at tap time, and RxPermissions delivers one
                    // Boolean with the outcome.
                    new RxPermissions(ComCordovaWebActivity.this)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {  // 在android 6.0之前会默认返回true
                                        startActivity(new Intent(ComCordovaWebActivity.this, DDQRCodeActivity.class));
                                    } else { // 未获取权限
                                        // Fills the placeholder in the permission message with the
                                        // word for camera.
                                        final String text = String.format(getResources().getString(R.string.permission_msg), "相机");
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ComCordovaWebActivity.this);
                                        builder.setTitle(R.string.permission_title);
                                        builder.setMessage(text);
                                        builder.setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });

                                        builder.setPositiveButton(R.string.permission_set, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Opens the system app-details screen for this
                                                // package through a "package:" URI, where the user
                                                // can grant the permission.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:" + getPackageName()));
                                                startActivity(intent);
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            });
                }
            });
            dialog.set2Click(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the URL captured when the dialog was built, which may differ from
                    // the page shown now, then copies that same URL to the clipboard.
                    webView.loadUrl(url);
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", url));
                    Toast.makeText(ComCordovaWebActivity.this, "url已复制至剪切板!", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.set3Click(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the value stored under "resource_version_name" in the
                    // "com.telvovan.commupdate" preferences; when the key is absent, the toast
                    // shows only its label.
                    SharedPreferences preferences = getSharedPreferences("com.telvovan.commupdate", MODE_PRIVATE);
                    String resourceVersion = preferences.getString("resource_version_name", "");
                    Toast.makeText(ComCordovaWebActivity.this, "资源版本号:" + resourceVersion, Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (!dialog.isVisible()) {
            dialog.show(getFragmentManager(), "H5HelpDialog");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView. EventBus keeps a reference to every registered
        // subscriber, so a destroyed instance left registered would still receive events.
        EventBus.getDefault().unregister(this);
        // A null field means no lookup has ever returned data, so there is nothing to dismiss.
        if (historyDialog != null && historyDialog.isVisible())
            historyDialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginAgainEvent(DDCordovaFinishEvent event) {
        // Every registered instance receives the event, so all open activities of this class
        // close, not just the front one.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alertAreaInfo(final CarRecordEvent event) {
        // every open web page receives the event; only the one in front (the page that asked) answers it
        if (getSupportFragmentManager().isStateSaved()) return;
        // The isStateSaved check above also keeps show() from running on a fragment manager whose
        // state has been saved, where committing the dialog throws. The plate number is queried
        // with the fixed argument 2, and the resulting list is handled on success.
        DDDataManager.Companion.Instance(this).alertAreaInfo(event.plateNumber, 2)
                .subscribe(new DDBaseSubscriber<List<DDGpsLocationBean>>(this) {
                    @Override
                    public void onSuccess(List<DDGpsLocationBean> data) {
                        // A non-empty list fills the single reused dialog, so a second lookup
                        // refreshes the data of the open dialog instead of stacking another one;
                        // an empty list only shows a toast.
                        if (data.size() > 0) {
                            if (historyDialog == null) {
                                historyDialog = new CarHistoryDialog();
                            }
                            historyDialog.setDatas(data);
                            if (!historyDialog.isVisible()) {
                                historyDialog.show(getSupportFragmentManager(), historyDialog.getTag());
                            }
                        } else
                            ToastUtil.showMsg("未查询到该车牌号对应的历史出现地");
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }
}

/*
 * Sets up app-wide services once when the process starts and keeps the running instance in a
 * static field for code that has no Context. onCreate runs a fixed sequence: base setup, a
 * Retrofit domain mapping, the stored version name, the QR scanner display, then the tracker,
 * crash reporting, component routing and the monitor, and last the main component's own onCreate.
 * The tracker starts before the monitor because the monitor's custom info asks the tracker for its
 * vid. Crash reporting and the monitor both take the user id from the stored UID preference.
 */
package com.renrorex.dingding;

import com.renrorex.dingding.applike.MainAppLike;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.DDSpfKey;
import com.luojilab.component.componentlib.router.Router;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.Constants;
import com.telvovan.appmonitor.model.EntryParam;
import com.telvovan.appmonitor.model.ICustomInfo;
import com.telvovan.appmonitor.model.IRuleFilter;
import com.telvovan.base.architecture.utils.ApplicationUtils;
import com.telvovan.commonlib.utils.ToolUtils;
import com.telvovan.commonlib.utils.extend.AppUtil;
import com.telvovan.lib.tracker.Tracker;
import com.telvovan.lib.tracker.lifecycle.ITrackerContext;
import com.telvovan.lib.tracker.model.TrackerMode;
import com.telvovan.libcore.base.internal.BaseApplication;
import com.telvovan.libcore.util.InitUtils;
import com.telvovan.libcore.util.StaticParams;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * Application
 */
public class DDApplication extends BaseApplication implements ITrackerContext {

    /**
     * Set in onCreate and null until then, so getInstance cannot be relied on before the
     * application is created.
     */
    private static DDApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate so any initializer below that calls getInstance
        // already gets this object.
        mApplication = this;
        ApplicationUtils.synIsDebug(this);
        InitUtils utils = new InitUtils(this);

        //公共跳转地址
        RetrofitUrlManager.getInstance().putDomain("wds-host", BuildConfig.COMMON_URL);
        //版本号
        StaticParams.versionName = ToolUtils.getAppVersionName(this);

        // 初始化zxing
        ZXingLibrary.initDisplayOpinion(this);

        utils.initDebug(false);
        // Must run before initMonitor, because MyCustomInfo.getVid reads the tracker's vid.
        initTracker();
        initBugly();//bugly
        initRouter();//路由初始化
        initMonitor();
        new MainAppLike().onCreate();
    }

    public static DDApplication getInstance() {
        return mApplication;
    }

    private void initTracker() {
        Tracker.INSTANCE.setChannelId(ToolUtils.getUmengChanel(this));
        Tracker.INSTANCE.setProjectName("DingDing");
        Tracker.INSTANCE.setMode(TrackerMode.RELEASE);
        Tracker.INSTANCE.initialize(this);
    }

    private void initBugly(){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(ToolUtils.getUmengChanel(this));  //设置渠道
        strategy.setAppVersion(AppUtil.getAppVersionName());      //App的版本
        strategy.setDeviceID(ToolUtils.getPhoneBrand() + "-" + ToolUtils.getPhoneModel());
        // The user id is read once here from the stored UID, with an empty string when none is
        // stored, so a later login does not change it for this process.
        CrashReport.setUserId(this, DDDataManager.Companion.Instance(this).getSpfHelper().getString(DDSpfKey.UID,""));
        CrashReport.putUserData(this, "uid", DDDataManager.Companion.Instance(this).getSpfHelper().getString(DDSpfKey.UID,""));
        // The false argument turns off Bugly's debug mode. The strategy built above supplies the
        // channel, the version and a brand-model device id.
        CrashReport.initCrashReport(getApplicationContext(), BuildConfig.BUGLY_APPID, false, strategy);
    }

    /**
     * 注册组件
     */
    private void initRouter() {
        Router.registerComponent("MainAppLike");
    }

    private void initMonitor(){
        EntryParam entryParam = new EntryParam();
        entryParam.setExceptionSwitch(true);
        entryParam.setNetErrorSwitch(true);
        entryParam.setAnrSwitch(true);
        entryParam.setBlockSwitch(true);
        entryParam.setContext(this);
        entryParam.setRuleFilter(new MyRuleFilter());
        entryParam.setCustomInfo(new MyCustomInfo());
        Monitor.start(entryParam);
    }

    /**
     * Returns false for every URL, so the monitor leaves no request out of network interception.
     */
    private static class MyRuleFilter implements IRuleFilter {
        @Override
        public boolean isIgnoreNetIntercept(String url) {
            return false;
        }
    }

    /**
     * Values are read on each call, so the user id follows the stored UID as the member logs in
     * and out, unlike the Bugly user id fixed at startup.
     */
    private class MyCustomInfo implements ICustomInfo {

        @Override
        public String getUserId() {
            return DDDataManager.Companion.Instance(DDApplication.this).getSpfHelper().getString(DDSpfKey.UID, "");
        }

        @Override
        public Constants.ENV getAppEnvironment() {
            return Constants.ENV.PROD;
        }

        @Override
        public String getVid() {
            return Tracker.INSTANCE.getVid();
        }

        @Override
        public long getBlockThreshold() {
            return 2000;
        }

        @Override
        public String getProductName() {
            return "DingDing";
        }
    }
}

/*
 * Starts the monitoring library in the app's main process and exposes its shared settings. start
 * keeps the application context, custom info and rule filter in static fields, then startMonitor
 * fills the static CommonInfo fields, queues an upload on EventThread and starts each monitor
 * whose EntryParam switch is on. report hands custom reports straight to CustomReport.
 * getCustomInfo and getRuleFilter return the stored objects, or create defaults on first use when
 * none were stored.
 */
package com.telvovan.appmonitor;

import android.content.Context;

import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.http.UploadUtil;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.CustomInfo;
import com.telvovan.appmonitor.model.EntryParam;
import com.telvovan.appmonitor.model.ICustomInfo;
import com.telvovan.appmonitor.model.IRuleFilter;
import com.telvovan.appmonitor.model.RuleFilter;
import com.telvovan.appmonitor.monitor.anr.ANRMonitor;
import com.telvovan.appmonitor.monitor.block.BlockMonitor;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;
import com.telvovan.appmonitor.monitor.network.NetworkMonitor;
import com.telvovan.appmonitor.monitor.report.CustomReport;
import com.telvovan.appmonitor.utils.FileUtil;
import com.telvovan.appmonitor.utils.MonitorUtil;

public class Monitor {
    public static final String TAG = "AppMonitor";
    /**
     * Set only in start, from getApplicationContext(), so it holds the process-wide context rather
     * than the one passed in; it stays null until start runs in the main process.
     */
    private static Context mContext;
    private static ICustomInfo mCustomInfo;
    private static IRuleFilter mRuleFilter;

    /**
     * 启动监控
     *
     * @param entryParam 入口参数
     */
    public static void start(EntryParam entryParam) {
        // A missing context stops start before any field is set, so every monitor stays off and
        // getContext returns null.
        if (entryParam.getContext() == null) {
            return;
        }
        // In any other process nothing is stored or started, so getCustomInfo and getRuleFilter
        // there fall back to new defaults.
        if (MonitorUtil.checkIsMainProcess(entryParam.getContext())) {
            mContext = entryParam.getContext().getApplicationContext();
            // Both fields are set before startMonitor because initCommonInfo reads mCustomInfo
            // directly, not through getCustomInfo.
            mCustomInfo = entryParam.getCustomInfo();
            mRuleFilter = entryParam.getRuleFilter();
            //各类监控开始
            startMonitor(entryParam);
        }
    }

    /**
     * 自定义上报
     *
     * @param tag        标签
     * @param customInfo 需要上报的内容
     */
    public static void report(String tag, String customInfo) {
        report(tag, customInfo, null);
    }

    /**
     * 自定义上报
     *
     * @param tag       标签
     * @param message   需要上报的内容
     * @param throwable 可传进来代码中捕获到的异常，与message一起上报，以丰富上报内容
     */
    public static void report(String tag, String message, Throwable throwable) {
        CustomReport.report(tag, message, throwable);
    }


    /**
     * 启动各类监控
     */
    private static void startMonitor(EntryParam entryParam) {
        // Common info is filled and the upload queued before any monitor starts; each of the four
        // switches is checked on its own, so any mix of monitors can run.
        initCommonInfo();
        initCompositeInfo();
        if (entryParam.isExceptionSwitch()) {
            ExceptionMonitor.start();
        }
        if (entryParam.isNetErrorSwitch()) {
            NetworkMonitor.start();
        }
        if (entryParam.isAnrSwitch()) {
            ANRMonitor.start();
        }
        if (entryParam.isBlockSwitch()) {
            BlockMonitor.start();
        }
    }

    /**
     * 初始化基础信息
     */
    private static void initCommonInfo() {
        CommonInfo.deviceType = MonitorUtil.getDeviceType();
        CommonInfo.systemVersion = MonitorUtil.getSystemVersion();
        CommonInfo.cpu = MonitorUtil.getCpuAbi();
        // Without storage permission both disk fields hold the string "0" instead of measured
        // sizes.
        if (MonitorUtil.checkHasSDCardPermission()) {
            CommonInfo.usedDisk = MonitorUtil.getSDCardUsedSize();
            CommonInfo.totalDisk = MonitorUtil.getSDCardTotalSize();
        } else {
            CommonInfo.usedDisk = "0";
            CommonInfo.totalDisk = "0";
        }
        CommonInfo.isRoot = "0";
        CommonInfo.productName = mCustomInfo.getProductName();
        CommonInfo.progress = MonitorUtil.getCurrentProcessName();
        CommonInfo.version = MonitorUtil.getAppVersionName();
        CommonInfo.projectId = MonitorUtil.getAppPackageName();
        CommonInfo.appEnvironment = MonitorUtil.getEnvironment(mCustomInfo.getAppEnvironment());
        // startTime is milliseconds since the epoch; startTimeFormat is a separate reading of the
        // clock taken just after it.
        CommonInfo.startTime = System.currentTimeMillis();
        CommonInfo.startTimeFormat = MonitorUtil.getCurTimeStr();

        CommonInfo.APP_CACHE_PATH = FileUtil.getAppCachePath();
        CommonInfo.deviceID = MonitorUtil.getDeviceId();
    }

    /**
     * 初始化组合信息
     */
    private static void initCompositeInfo() {
        // The upload runs on EventThread, so start does not wait for it.
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                UploadUtil.uploadCompositeInfo();
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns the object given to start, or creates a CustomInfo on first use; the second null
     * check inside the lock on ICustomInfo.class stops two threads that both saw null from each
     * creating one.
     */
    public static ICustomInfo getCustomInfo() {
        if (mCustomInfo == null) {
            synchronized (ICustomInfo.class) {
                if (mCustomInfo == null) {
                    mCustomInfo = new CustomInfo();
                }
            }
        }
        return mCustomInfo;
    }

    /**
     * Same lazy default as getCustomInfo, creating a RuleFilter under the lock on
     * IRuleFilter.class.
     */
    public static IRuleFilter getRuleFilter() {
        if (mRuleFilter == null) {
            synchronized (IRuleFilter.class) {
                if (mRuleFilter == null) {
                    mRuleFilter = new RuleFilter();
                }
            }
        }
        return mRuleFilter;
    }
}

/*
 * Installs a process-wide uncaught exception handler that saves a crash record and the latest
 * network records, then passes the exception on. Each call to start also queues an upload of crash
 * files already under DIR_PATH. start registers ActivityWatcher as well, so the crash record can
 * name the last resumed page. The record is a JSON map of app, user and device fields, then a
 * separator and the stack trace, passed through MonitorUtil.subStringByLimit. The network records
 * come from DBManager and are saved as a separate NetListWriterInfo.
 */
package com.telvovan.appmonitor.monitor.exception;

import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.Constants;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.CrashWriterInfo;
import com.telvovan.appmonitor.model.NetListWriterInfo;
import com.telvovan.appmonitor.utils.GsonConvert;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.NetworkUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃监控
 * <p>
 * 未捕获的异常写入崩溃日志文件，再交给之前的处理器
 * </p>
 */
public class ExceptionMonitor {

    /**
     * Fixed when the class loads, so CommonInfo.APP_CACHE_PATH must already be set by then.
     */
    public static final String DIR_PATH = CommonInfo.APP_CACHE_PATH + Constants.EXCEPTION_PATH;

    /**
     * Set under the class lock in start. A second start still uploads history but does not wrap
     * the handler around itself again.
     */
    private static boolean mStartStatus = false;

    public static synchronized void start() {
        Log.d("AppMonitor", "ExceptionMonitor start");
        //上传历史信息
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                // Runs on EventThread so start returns at once while files left in DIR_PATH are
                // submitted.
                SubmitHistoryInfo.submitCrashInfo(Monitor.getContext(), DIR_PATH);
            }
        });
        ActivityWatcher.start();
        // The crash handler is installed once per process.
        if (mStartStatus) {
            return;
        }
        mStartStatus = true;
        // Captured before it is replaced so the new handler can delegate to it. Whatever handler
        // was installed earlier still decides how the process ends.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Saving runs on the crashing thread before delegation. Any failure there is
                // logged and swallowed so that the previous handler is still reached.
                try {
                    saveCrashInfo(t, e);
                } catch (Throwable error) {
                    Log.e("AppMonitor", "ExceptionMonitor save crash error", error);
                }
                // The process goes on as it would without the monitor.
                if (previous != null) {
                    previous.uncaughtException(t, e);
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the info JSON, a dashed separator and the stack trace (causes included), then the
     * latest network records.
     */
    private static void saveCrashInfo(Thread thread, Throwable e) {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("appStartTime", CommonInfo.startTimeFormat);
        infoMap.put("happenTime", MonitorUtil.getCurTimeStr());
        infoMap.put("useTime", MonitorUtil.getAppUseTime());
        infoMap.put("userId", Monitor.getCustomInfo().getUserId());
        infoMap.put("issuePage", ActivityWatcher.getCurrentPage());
        infoMap.put("vid", Monitor.getCustomInfo().getVid());
        infoMap.put("description", "App Crash happened in thread " + thread.getName() + ": " + e);
        infoMap.put("symbolId", MonitorUtil.getSymbolId());
        infoMap.put("networkStatus", NetworkUtil.getNetWorkType());
        infoMap.put("version", CommonInfo.version);
        infoMap.put("type", "Crash");

        StringWriter sw = new StringWriter();
        // Written into a StringWriter so the trace becomes text that can be joined into the log
        // record.
        e.printStackTrace(new PrintWriter(sw));
        String logInfo = GsonConvert.map2Json(infoMap) + "\n" + Constants.SEPARATOR_CHAR + "\n" + sw;
        InfoWriter.save(new CrashWriterInfo(MonitorUtil.subStringByLimit(logInfo)));

        String networkJson = GsonConvert.beanList2Json(DBManager.getInstance().queryNetworkInfo("5"));
        InfoWriter.save(new NetListWriterInfo(networkJson, NetListWriterInfo.TYPE_EXCEPTION));
    }
}

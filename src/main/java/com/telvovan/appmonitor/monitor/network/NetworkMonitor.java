/*
 * Receives request records from NetworkInterceptor and stores each one in the database on
 * EventThread. A failed request is also written as a net error record to its own log file. start
 * queues an upload of net error files already under DIR_PATH, then sets
 * NetworkInterceptor.sEnabled, and only after that does the interceptor begin calling record.
 */
package com.telvovan.appmonitor.monitor.network;

import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.Constants;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.NetErrorWriterInfo;
import com.telvovan.appmonitor.model.NetListInfo;
import com.telvovan.appmonitor.monitor.exception.ActivityWatcher;
import com.telvovan.appmonitor.utils.GsonConvert;
import com.telvovan.appmonitor.utils.MonitorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络监控
 * <p>
 * NetworkInterceptor交来的请求记录存入数据库，失败的请求另写入网络错误日志文件
 * </p>
 */
public class NetworkMonitor {

    /**
     * Fixed when the class loads, so CommonInfo.APP_CACHE_PATH must already be set by then.
     */
    public static final String DIR_PATH = CommonInfo.APP_CACHE_PATH + Constants.NET_ERROR_PATH;

    public static void start() {
        Log.d("AppMonitor", "NetworkMonitor start");
        //上传历史信息
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                SubmitHistoryInfo.submitNerErrorInfo(Monitor.getContext(), DIR_PATH);
            }
        });
        // This class never sets the flag back to false, so once started, recording stays on for
        // the life of the process.
        NetworkInterceptor.sEnabled = true;
    }

    /**
     * Stores the record on EventThread; a failed request is also written to its own file.
     */
    static void record(final NetListInfo info, final boolean failed) {
        // Database and file work run on EventThread, off the thread that carried the request. The
        // same info object is used later, so it must not change after it is passed in.
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().addNetworkInfo(info);
                if (failed) {
                    saveNetErrorInfo(info);
                }
            }
        });
    }

    private static void saveNetErrorInfo(NetListInfo info) {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("appStartTime", CommonInfo.startTimeFormat);
        // Fields are taken from the record where it holds them, so the log shows when the request
        // ended rather than when the file is written. issuePage, vid and symbolId are read at
        // write time.
        infoMap.put("happenTime", info.getEndDateString());
        infoMap.put("useTime", info.getUseTime());
        infoMap.put("userId", info.getUserId());
        infoMap.put("issuePage", ActivityWatcher.getCurrentPage());
        infoMap.put("vid", Monitor.getCustomInfo().getVid());
        infoMap.put("description", "App network error: " + info.getResponseStatusCode() + " " + info.getRequestURLString());
        infoMap.put("symbolId", MonitorUtil.getSymbolId());
        infoMap.put("networkStatus", info.getNetworkStatus());
        infoMap.put("version", info.getVersion());
        infoMap.put("type", "NetError");
        // The whole request record, with any kept bodies, follows the separator as JSON.
        String logInfo = GsonConvert.map2Json(infoMap) + "\n" + Constants.SEPARATOR_CHAR + "\n" + GsonConvert.bean2Json(info);
        InfoWriter.save(new NetErrorWriterInfo(MonitorUtil.subStringByLimit(logInfo)));
    }
}

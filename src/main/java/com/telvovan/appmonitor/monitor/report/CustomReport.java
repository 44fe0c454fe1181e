/*
 * Turns a tag, a message and an optional throwable into a report log file, then queues an upload
 * of the report directory. Both steps run on EventThread. report does nothing until Monitor has a
 * context. The time and the current page are read on the caller's thread before queueing, so they
 * describe the moment of the call. The other fields are read when the runnable runs.
 */
package com.telvovan.appmonitor.monitor.report;

import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.Constants;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.ReportWriterInfo;
import com.telvovan.appmonitor.monitor.exception.ActivityWatcher;
import com.telvovan.appmonitor.utils.GsonConvert;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.NetworkUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义上报
 * <p>
 * 每条上报写入一个日志文件，随后把目录下的上报文件压缩上传
 * </p>
 */
public class CustomReport {

    /**
     * Read from CommonInfo.APP_CACHE_PATH on every call, so it follows that path even when this
     * class was loaded before the monitor set it.
     */
    public static String getDirPath() {
        return CommonInfo.APP_CACHE_PATH + Constants.REPORT_PATH;
    }

    public static void report(final String tag, final String message, final Throwable throwable) {
        // A null context from Monitor is taken to mean the monitor has not started, so nothing is
        // written or queued.
        if (Monitor.getContext() == null) {
            Log.d("AppMonitor", "CustomReport report return, Monitor is not started");
            return;
        }
        // Captured here rather than inside the runnable, which may run later, after another
        // activity has been resumed.
        final String happenTime = MonitorUtil.getCurTimeStr();
        final String issuePage = ActivityWatcher.getCurrentPage();
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("appStartTime", CommonInfo.startTimeFormat);
                infoMap.put("happenTime", happenTime);
                infoMap.put("useTime", MonitorUtil.getAppUseTime());
                infoMap.put("userId", Monitor.getCustomInfo().getUserId());
                infoMap.put("issuePage", issuePage);
                infoMap.put("vid", Monitor.getCustomInfo().getVid());
                infoMap.put("tag", tag);
                // The message is used twice: as the description field and as the text after the
                // separator.
                infoMap.put("description", message);
                infoMap.put("symbolId", MonitorUtil.getSymbolId());
                infoMap.put("networkStatus", NetworkUtil.getNetWorkType());
                infoMap.put("version", CommonInfo.version);
                infoMap.put("type", "Report");
                StringBuilder sb = new StringBuilder(GsonConvert.map2Json(infoMap));
                sb.append("\n").append(Constants.SEPARATOR_CHAR).append("\n").append(message);
                // A null throwable gives a report with no stack trace section.
                if (throwable != null) {
                    StringWriter sw = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(sw));
                    sb.append("\n").append(sw);
                }
                InfoWriter.save(new ReportWriterInfo(MonitorUtil.subStringByLimit(sb.toString())));
                // Every report triggers an upload attempt right after its file is saved, using the
                // directory path computed at that moment.
                SubmitHistoryInfo.submitReportInfo(Monitor.getContext(), getDirPath());
            }
        });
    }
}

/*
 * Detects main-thread stalls with an in-process ANRWatchDog instead of reading system trace files.
 * createWatchDog sets up a watchdog that reports only the main thread and hands each ANRError to
 * saveANRInfo. saveANRInfo builds the same JSON header as the file-based observer, adds the
 * error's stack text from readError, and saves an ANR record and a network-list record through
 * InfoWriter. start() starts the current watchdog once, and stop() interrupts it and builds a
 * replacement, so the next start() acts on an instance that was never started.
 */
package com.telvovan.appmonitor.monitor.anr;

import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.ANRWriterInfo;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.NetListWriterInfo;
import com.telvovan.appmonitor.monitor.exception.ActivityWatcher;
import com.telvovan.appmonitor.utils.GsonConvert;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.NetworkUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * ANR监控
 * <p>
 * 当ANR发生时，记录主线程的运行堆栈信息
 * </p>
 */
public class ANRWatcher
{
    private boolean mStartStatus = false;
    private Map<String, String> infoMap = new HashMap<>();
    /**
     * Always the instance that the next start() or stop() acts on; it is replaced on every stop.
     */
    private ANRWatchDog mANRWatchDog;

    private ANRWatcher()
    {
        // The watchdog is built here and again after each stop. The listener receives an ANRError
        // when it reports a main-thread stall.
        mANRWatchDog = createWatchDog();
    }

    private ANRWatchDog createWatchDog()
    {
        ANRWatchDog watchDog = new ANRWatchDog();
        //只检测主线程
        watchDog.setReportMainThreadOnly();
        watchDog.setANRListener(new ANRWatchDog.ANRListener()
        {
            @Override
            public void onAppNotResponding(ANRError e)
            {
                Log.d("AppMonitor", "ANRWatchDog ANRListener onAppNotResponding : " + e
                    .getLocalizedMessage());
                saveANRInfo(e);
            }
        });
        return watchDog;
    }

    public static ANRWatcher getInstance()
    {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance
    {
        private static final ANRWatcher INSTANCE = new ANRWatcher();
    }

    public void start()
    {
        // The guard keeps repeated start calls from starting the same watchdog twice.
        if (!mStartStatus)
        {
            mStartStatus = true;
            mANRWatchDog.start();
        }
    }

    public void stop()
    {
        if (mStartStatus)
        {
            mStartStatus = false;
            // Interrupting ends the running watchdog, and a new, unstarted one takes its place so
            // that a later start() does not reuse the interrupted instance.
            mANRWatchDog.interrupt();
            mANRWatchDog = createWatchDog();
        }
    }

    public boolean getStartStatus()
    {
        return mStartStatus;
    }

    /**
     * 关于ANR信息的一些记录
     *
     * @param e ANRError
     */
    private void saveANRInfo(ANRError e)
    {
        collectANRInfo();

        // The stack text of the error and of each of its causes follows the JSON header after a
        // dashed separator.
        String logInfo = readError(e);
        logInfo = GsonConvert.map2Json(infoMap) + "\n--------------------\n" + logInfo;
        logInfo = MonitorUtil.subStringByLimit(logInfo);
        InfoWriter.save(new ANRWriterInfo(logInfo));

        // Same query argument and record type as the file-based observer uses for its network
        // record.
        String networkJson = GsonConvert.beanList2Json(DBManager.getInstance()
                .queryNetworkInfo("5"));
        InfoWriter.save(new NetListWriterInfo(networkJson, NetListWriterInfo.TYPE_ANR));
    }

    /**
     * 获取ANRError的堆栈信息
     *
     * @param e ANRError
     * @return ANR信息
     */
    private String readError(ANRError e)
    {
        // A null error gives an empty body, so the saved record then holds only the header.
        if (e == null)
        {
            return "";
        }
        StringBuilder result = new StringBuilder();
        Writer sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // 将出错的栈信息输出到printWriter中
        e.printStackTrace(pw);
        Throwable cause = e.getCause();
        // 循环，直到找到最原始的异常
        while (cause != null)
        {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        result.append(sw.toString());

        // StringWriter's close has no effect, but it is reached through the Writer type, whose
        // close declares IOException, hence the catch.
        try
        {
            pw.close();
            sw.close();
        } catch (IOException exception)
        {
            exception.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 当发生ANR时，收集App的一些基本信息
     */
    private void collectANRInfo()
    {
        // Cleared first so only this ANR's fields are reported.
        infoMap.clear();
        infoMap.put("appStartTime", CommonInfo.startTimeFormat);
        infoMap.put("happenTime", MonitorUtil.getCurTimeStr());
        infoMap.put("useTime", MonitorUtil.getAppUseTime());
        infoMap.put("userId", Monitor.getCustomInfo().getUserId());
        infoMap.put("issuePage", ActivityWatcher.getCurrentPage());
        infoMap.put("vid", Monitor.getCustomInfo().getVid());
        infoMap.put("description", "App ANR happened...");
        infoMap.put("symbolId", MonitorUtil.getSymbolId());
        infoMap.put("networkStatus", NetworkUtil.getNetWorkType());
        infoMap.put("version", CommonInfo.version);
        infoMap.put("type", "ANR");
    }
}

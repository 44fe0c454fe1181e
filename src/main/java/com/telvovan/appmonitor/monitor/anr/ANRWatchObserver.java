/*
 * Detects ANRs by watching the system ANR directory for a trace file that has just been written,
 * then asking ActivityManager whether a process is in the not-responding state. The FileObserver
 * built in the constructor calls filterANR, which throttles events and asks findError for the
 * first not-responding process. Only when that process has this app's own pid does it call
 * saveANRInfo. saveANRInfo fills the shared infoMap through collectANRInfo, puts it as JSON in
 * front of at most about 10 KB of the trace file, and writes an ANR record and a network-list
 * record through InfoWriter. start() and stop() switch watching on and off on a lazily created
 * singleton.
 */
package com.telvovan.appmonitor.monitor.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Process;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App Not Responding(ANR)监控
 * <p>从/data/anr/目录下面监控是否产生traces文件，如果产生则读取此文件并进行分析</p>
 */

public class ANRWatchObserver
{
    /**
     * Only the directory part, up to and including the last slash, is watched; the full path is
     * also the file read back into the report.
     */
    private static final String ANR_TRACE_FILEPATH = "/data/anr/traces.txt";//ANR trace文件路径

    /**
     * Created once in the constructor and reused across every start and stop cycle.
     */
    private FileObserver mFileObserver = null;
    private boolean mStartStatus = false;
    /**
     * Wall-clock time of the last event that passed the throttle in filterANR; the initial 0 lets
     * the first event through.
     */
    private long lastTimes = 0;

    /**
     * Reused for every report and cleared by collectANRInfo, so it only holds the fields of the
     * latest ANR.
     */
    private Map<String, String> infoMap = new HashMap<>();

    private ANRWatchObserver()
    {
        // Watches the directory "/data/anr/" for CLOSE_WRITE events, that is, a file there
        // finished being written.
        mFileObserver = new FileObserver(ANR_TRACE_FILEPATH.substring(0, ANR_TRACE_FILEPATH
            .lastIndexOf("/") + 1), FileObserver.CLOSE_WRITE)
        {
            @Override
            public void onEvent(int event, String path)
            {
                Log.d("AppMonitor", "ANRWatchObserver FileObserver onEvent : " + path);

                // path is a name relative to the watched directory, and the directory prefix has
                // no "trace" in it, so the test passes only for file names containing it, such as
                // traces.txt.
                if (path != null && (ANR_TRACE_FILEPATH.substring(0, ANR_TRACE_FILEPATH
                    .lastIndexOf("/") + 1) + path).contains("trace"))
                {
                    filterANR();
                }

            }
        };
    }

    public static ANRWatchObserver getInstance()
    {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance
    {
        private static final ANRWatchObserver INSTANCE = new ANRWatchObserver();
    }

    public void start()
    {
        // The guard makes repeated start calls a no-op instead of starting the observer twice.
        if (!mStartStatus)
        {
            mStartStatus = true;
            mFileObserver.startWatching();
        }
    }

    public void stop()
    {
        if (mStartStatus)
        {
            mStartStatus = false;
            mFileObserver.stopWatching();
        }
    }

    public boolean getStartStatus()
    {
        return mStartStatus;
    }

    private void filterANR()
    {
        try
        {
            long cur = System.currentTimeMillis();
            // Events within 10 s of the last accepted one are dropped: if one is accepted at t=0,
            // an event at t=4000 is skipped and one at t=12000 is processed. The timestamp is
            // updated before the lookup, so a lookup that finds nothing still opens a new window.
            if (cur - lastTimes < 10000)
            {
                Log.d("AppMonitor", "should not process ANR too Fre in " + 10000);
                return;
            }
            lastTimes = cur;
            // Blocks the observer's callback thread until a not-responding process is found or the
            // poll count runs out.
            ActivityManager.ProcessErrorStateInfo errorStateInfo = findError(10000);
            if (errorStateInfo == null)
            {
                Log.d("AppMonitor", "proc state is unvisiable");
            }
            else if (errorStateInfo.pid == Process.myPid())
            {
                // Only an ANR in this app's own process is saved; ANRs found in other processes
                // are only logged.
                Log.d("AppMonitor", "not mind proc : " + errorStateInfo.processName);
                //保存ANR信息
                saveANRInfo("Found ANR in : " + errorStateInfo.processName + ":\r\n "
                    + errorStateInfo.longMsg + "\n\n");
            }
            else
            {
                Log.d("AppMonitor", "found visiable anr , start to process");
            }
        } catch (Throwable e)
        {
            // Any failure, including one from the system service or the writers, is caught here so
            // the observer callback does not throw.
            e.printStackTrace();
            Log.e("AppMonitor", "handle anr error  " + e.getMessage());
        }
    }

    private ActivityManager.ProcessErrorStateInfo findError(long maxMillis)
    {
        // A negative limit is clamped so the loop still makes exactly one pass.
        if (maxMillis < 0)
        {
            maxMillis = 0;
        }
        ActivityManager am = (ActivityManager) Monitor.getContext().getSystemService
            (Context.ACTIVITY_SERVICE);
        if (am == null)
        {
            return null;
        }
        long step = 0;
        // Polls getProcessesInErrorState with no sleep between passes, and step counts passes, so
        // maxMillis bounds the number of polls: with 10000 the loop makes at most 10001 passes.
        while (true)
        {
            Log.d("AppMonitor", "waiting!");
            List<ActivityManager.ProcessErrorStateInfo> procList = am.getProcessesInErrorState();
            if (procList != null)
            {
                for (ActivityManager.ProcessErrorStateInfo errorStateInfo : procList)
                {
                    // Returns the first entry in the NOT_RESPONDING state, whichever process it
                    // belongs to; entries in other error states are passed over.
                    if (errorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING)
                    {
                        Log.d("AppMonitor", "found : " + errorStateInfo.processName + " , " +
                            errorStateInfo.shortMsg + " , " + errorStateInfo.longMsg);
                        return errorStateInfo;
                    }
                }
            }
            if (step++ >= maxMillis)
            {
                Log.d("AppMonitor", "end!");
                return null;
            }
        }
    }

    private void saveANRInfo(String shortInfo)
    {
        collectANRInfo();

        // Gives an empty string when the trace file is missing or unreadable, so the record then
        // holds only the JSON header and separator.
        String logInfo = readFile(ANR_TRACE_FILEPATH);
        logInfo = GsonConvert.map2Json(infoMap) + "\n--------------------\n" + logInfo;
        // The size limit is applied to the whole header-plus-trace text, not to the trace alone.
        logInfo = MonitorUtil.subStringByLimit(logInfo);
        InfoWriter.save(new ANRWriterInfo(logInfo));

        // Also stores the network records returned by queryNetworkInfo("5"), tagged TYPE_ANR.
        String networkJson = GsonConvert.beanList2Json(DBManager.getInstance()
                .queryNetworkInfo("5"));
        InfoWriter.save(new NetListWriterInfo(networkJson, NetListWriterInfo.TYPE_ANR));
    }

    private String readFile(String path)
    {
        File traceFile = new File(path);
        // A missing path and a path that is not a regular file both give an empty string.
        if (!traceFile.isFile())
        {
            return "";
        }

        StringBuilder result = new StringBuilder();
        BufferedReader bw = null;
        try
        {
            InputStreamReader fileReader = new InputStreamReader(new FileInputStream(traceFile),
                    "UTF-8");
            bw = new BufferedReader(fileReader);
            String line;
            // Reading stops once the buffer exceeds 10240 characters; the check runs before each
            // append, so the last line can push the result somewhat past that.
            while ((line = bw.readLine()) != null && result.length() <= 10240)
            {
                result.append(line).append("\n");
            }
            bw.close();
            return result.toString();
        } catch (IOException e)
        {
            e.printStackTrace();
            Log.e("AppMonitor", "ReadFile IOException occurred " + e.getMessage());
        } finally
        {
            // Closing in finally releases the stream when readLine throws partway through.
            if (bw != null)
            {
                try
                {
                    bw.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    Log.e("AppMonitor", "ReadFile IOException occurred " + e.getMessage());
                }
            }
        }
        return "";
    }

    private void collectANRInfo()
    {
        // Cleared first so no value from an earlier report survives into this one.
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

/*
 * Holds the singleton samplers and printer used for block detection and turns a reported block
 * into saved records. The LooperPrinter gets a listener that, on each block, fills infoMap and
 * asks the StackSampler for the stack entries recorded between the block's start and end times. It
 * joins those entries under a JSON header and saves a block record and a network-list record
 * through InfoWriter. BlockCanary reaches the printer and samplers through the package-private
 * getters.
 */
package com.telvovan.appmonitor.monitor.block;

import android.os.Looper;
import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.InfoWriter;
import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.BlockWriterInfo;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.NetListWriterInfo;
import com.telvovan.appmonitor.monitor.exception.ActivityWatcher;
import com.telvovan.appmonitor.utils.GsonConvert;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * BlockCanary收集信息类
 * <p>
 * 收集信息事件包括开启时间，结束时间，开始时cpu时间，结束时cpu时间
 * </p>
 */
public class BlockCanaryInternals
{
    /**
     * Created once, with the main looper's thread as the thread whose stacks are sampled.
     */
    private StackSampler mStackSampler;
    private CpuSampler mCpuSampler;
    private LooperPrinter mLooperPrinter;
    private Map<String, String> infoMap = new HashMap<>();

    private BlockCanaryInternals()
    {
        // All three components get the block threshold value read here, once, when the singleton
        // is first created by getInstance.
        mStackSampler = new StackSampler(
            Looper.getMainLooper().getThread(),
            Monitor.getCustomInfo().getBlockThreshold()
        );

        mCpuSampler = new CpuSampler(Monitor.getCustomInfo().getBlockThreshold());

        mLooperPrinter = new LooperPrinter(new LooperPrinter.BlockListener()
        {
            @Override
            public void onBlockEvent(long realStartTime, long realTimeEnd,
                                     long threadTimeStart, long threadTimeEnd)
            {
                Log.d("AppMonitor", "BlockCanaryInternals BlockListener onBlockEvent");
                // Collect app info and the recent thread-stack entries
                collectBlockInfo();

                StringBuilder sb = new StringBuilder();
                sb.append(GsonConvert.map2Json(infoMap)).append("\n");
                sb.append("--------------------").append("\n");
                // Only stack entries recorded between the block's start and end times are
                // included, one per line after the separator.
                ArrayList<String> threadStackEntries = mStackSampler.getThreadStackInfo
                    (realStartTime, realTimeEnd);
                for (int i = 0; i < threadStackEntries.size(); i++)
                {
                    sb.append(threadStackEntries.get(i)).append("\n");
                }

                String logInfo = sb.toString();
                // The size limit is applied to the whole header-plus-stacks text.
                logInfo = MonitorUtil.subStringByLimit(logInfo);
                InfoWriter.save(new BlockWriterInfo(logInfo));

                // Saved as TYPE_BLOCK, where the ANR watchers use TYPE_ANR.
                String networkJson = GsonConvert.beanList2Json(DBManager.getInstance()
                        .queryNetworkInfo("5"));
                // Uses the same queryNetworkInfo("5") argument as the ANR watchers, but tags the
                // record TYPE_BLOCK.
                InfoWriter.save(new NetListWriterInfo(networkJson, NetListWriterInfo.TYPE_BLOCK));
            }
        }, Monitor.getCustomInfo().getBlockThreshold());
    }

    public static BlockCanaryInternals getInstance()
    {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance
    {
        private static final BlockCanaryInternals INSTANCE = new BlockCanaryInternals();
    }

    LooperPrinter getPrinter()
    {
        return mLooperPrinter;
    }

    StackSampler getStackSampler()
    {
        return mStackSampler;
    }

    CpuSampler getCpuSampler()
    {
        return mCpuSampler;
    }

    /**
     * 当发生卡顿时，收集App的一些基本信息
     */
    private void collectBlockInfo()
    {
        // infoMap is shared across block events and cleared first, so each record holds only the
        // current event's fields.
        infoMap.clear();
        infoMap.put("appStartTime", CommonInfo.startTimeFormat);
        infoMap.put("happenTime", MonitorUtil.getCurTimeStr());
        infoMap.put("useTime", MonitorUtil.getAppUseTime());
        infoMap.put("userId", Monitor.getCustomInfo().getUserId());
        infoMap.put("issuePage", ActivityWatcher.getCurrentPage());
        infoMap.put("vid", Monitor.getCustomInfo().getVid());
        // These values and "type" below mark the record as a block; the keys are the same as in
        // the ANR collectors.
        infoMap.put("description", "App Block happened...");
        infoMap.put("symbolId", MonitorUtil.getSymbolId());
        infoMap.put("networkStatus", NetworkUtil.getNetWorkType());
        infoMap.put("version", CommonInfo.version);
        infoMap.put("type", "Block");
    }
}

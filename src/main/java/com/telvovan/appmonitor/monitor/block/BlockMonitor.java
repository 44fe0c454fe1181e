/*
 * Public entry point for block monitoring. start() queues an upload of earlier block records from
 * DIR_PATH on EventThread and then enables BlockCanary. stop() and getBlockMonitorStatus()
 * delegate to the same BlockCanary singleton.
 */
package com.telvovan.appmonitor.monitor.block;

import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;
import com.telvovan.appmonitor.model.CommonInfo;

/**
 * 卡顿监控
 * <p>
 * 使用方法Application的onCreate中添加如下语句
 * <pre><code>
 *         BlockMonitor.start();
 * </code></pre>
 * </p>
 */
public class BlockMonitor
{
    /**
     * Directory handed to SubmitHistoryInfo when earlier block records are uploaded.
     */
    public static final String DIR_PATH = CommonInfo.APP_CACHE_PATH
            + "/appmonitor/" + "/block/";//卡顿信息写入文件路径

    /**
     * 启动卡顿监控
     */
    public static void start()
    {
        Log.d("AppMonitor", "BlockMonitor start");
        //上传历史信息
        EventThread.exec(new Runnable()
        {
            @Override
            public void run()
            {
                SubmitHistoryInfo.submitBlockInfo(Monitor.getContext(), DIR_PATH);
            }
        });
        // Monitoring starts at once; the queued history upload runs separately on EventThread and
        // is not waited for.
        BlockCanary.getInstance().start();
    }

    /**
     * 停止卡顿监控
     */
    public static void stop()
    {
        BlockCanary.getInstance().stop();
        Log.d("AppMonitor", "BlockMonitor stop");
    }

    /**
     * 查看卡顿监控是否启动
     *
     * @return true：启动 false：关闭
     */
    public static boolean getBlockMonitorStatus()
    {
        return BlockCanary.getInstance().getStartStatus();
    }
}

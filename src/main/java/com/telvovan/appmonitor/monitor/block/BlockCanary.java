/*
 * Turns main-thread block monitoring on and off by installing or removing the LooperPrinter from
 * BlockCanaryInternals as the main Looper's message-logging printer. On stop it also stops the
 * stack and CPU samplers. The state flag makes repeated calls to either method a no-op. The
 * methods are package-private, so only code in this package, such as BlockMonitor, can call them.
 */
package com.telvovan.appmonitor.monitor.block;

import android.os.Looper;
import android.util.Printer;

/**
 * 借鉴BlockCanary监控卡顿设计的监控工具类
 * <p>
 * 通过主线程Looper方法的执行时间来进行判断，当时间超过给定的阈值时，判定为发生卡顿
 * </p>
 */
public class BlockCanary
{
    private boolean mStartStatus = false;

    private BlockCanary()
    {
    }

    public static BlockCanary getInstance()
    {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance
    {
        private static final BlockCanary INSTANCE = new BlockCanary();
    }

    /**
     * 开始监控，并开启信息收集
     */
    void start()
    {
        if (!mStartStatus)
        {
            mStartStatus = true;
            Looper.getMainLooper().setMessageLogging(BlockCanaryInternals.getInstance().getPrinter
                ());
        }
    }

    /**
     * 停止监控，并关闭信息收集
     */
    void stop()
    {
        if (mStartStatus)
        {
            mStartStatus = false;
            // Passing null removes the printer, so the main looper stops handing its dispatch log
            // lines to it.
            Looper.getMainLooper().setMessageLogging((Printer) null);
            BlockCanaryInternals.getInstance().getStackSampler().stop();
            BlockCanaryInternals.getInstance().getCpuSampler().stop();
        }
    }

    /**
     * 查询当前BlockCanary启动关闭状态
     *
     * @return 当前BlockCanary状态
     */
    boolean getStartStatus()
    {
        return mStartStatus;
    }
}

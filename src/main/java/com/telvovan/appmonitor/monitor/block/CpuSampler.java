package com.telvovan.appmonitor.monitor.block;

import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * While a main looper message runs long, logs the device's and the app's CPU use over each
 * interval, read from /proc/stat and /proc/[pid]/stat (systems that deny the read log nothing).
 */
public class CpuSampler extends AbstractSampler {

    private long mLastTotal = 0;
    private long mLastIdle = 0;
    private long mLastApp = 0;

    public CpuSampler(long sampleInterval) {
        super(sampleInterval);
    }

    @Override
    synchronized void start() {
        mLastTotal = 0;
        super.start();
    }

    @Override
    void doSample() {
        try {
            // cpu  user nice system idle iowait irq softirq
            String[] cpu = readLine("/proc/stat").split("\\s+");
            // pid (comm) state ... utime(14) stime(15) cutime(16) cstime(17); comm may hold spaces
            String appStat = readLine("/proc/" + Process.myPid() + "/stat");
            String[] app = appStat.substring(appStat.lastIndexOf(')') + 2).split(" ");
            long idle = Long.parseLong(cpu[4]);
            long total = 0;
            for (int i = 1; i < cpu.length && i <= 7; i++) {
                total += Long.parseLong(cpu[i]);
            }
            long appTime = Long.parseLong(app[11]) + Long.parseLong(app[12]) + Long.parseLong(app[13]) + Long.parseLong(app[14]);
            if (mLastTotal != 0 && total > mLastTotal) {
                long totalDiff = total - mLastTotal;
                Log.d("AppMonitor", "CpuSampler cpu:" + (totalDiff - (idle - mLastIdle)) * 100L / totalDiff
                        + "% app:" + (appTime - mLastApp) * 100L / totalDiff + "%");
            }
            mLastTotal = total;
            mLastIdle = idle;
            mLastApp = appTime;
        } catch (Exception e) {
            mLastTotal = 0;
        }
    }

    private static String readLine(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }
}

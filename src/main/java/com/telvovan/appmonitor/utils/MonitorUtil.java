/*
 * Static helpers that collect device, app, process, storage and memory facts for the monitor,
 * reading mostly through the shared Monitor.getContext() and, for uptime, CommonInfo.startTime, so
 * that context and start time must be set before these calls. Values come from Build constants,
 * PackageManager, ActivityManager, StatFs and Linux files under /proc and /sys. Failures are
 * mostly caught and turned into fallback values such as "", "0", -1 or 1 rather than thrown, and
 * many results are returned as strings.
 */
package com.telvovan.appmonitor.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.Constants;
import com.telvovan.appmonitor.model.CommonInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 监控工具类
 * <p>
 */
public class MonitorUtil {

    /**
     * True only when both the read and the write external-storage permissions are granted; either
     * one missing gives false.
     */
    public static boolean checkHasSDCardPermission() {
        return checkHasPermission(Monitor.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                && checkHasPermission(Monitor.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkHasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any value other than PRE or PROD, including null, falls through to "test".
     */
    public static String getEnvironment(Constants.ENV env) {
        if (env == Constants.ENV.TEST) {
            return "test";
        } else if (env == Constants.ENV.PRE) {
            return "pre";
        } else if (env == Constants.ENV.PROD) {
            return "prod";
        }
        return "test";
    }

    public static String getCurTimeStr() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; the locale fixes the digits, while the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getCurDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 应用使用时间:单位s
     */
    public static String getAppUseTime() {
        // Elapsed milliseconds since CommonInfo.startTime, cut down to whole seconds by integer
        // division: 2999 ms gives "2".
        return String.valueOf((System.currentTimeMillis() - CommonInfo.startTime) / 1000);
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取CPU架构名字
     */
    public static String getCpuAbi() {
        String cpuAbi = Build.CPU_ABI;
        return cpuAbi;
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        // Joins the Android ID and the serial, skipping whichever is empty, falls back to
        // "default_user" when both are empty, and passes the result through MD5Util.md5. Devices
        // that hit the fallback all get the same value.
        String deviceId = "";

        // android id
        String androidId = Settings.Secure.getString(Monitor.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            deviceId += androidId;
        }

        // serial
        String serial = Build.SERIAL;
        if (!TextUtils.isEmpty(serial)) {
            deviceId += serial;
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "default_user";
        }
        return MD5Util.md5(deviceId);
    }

    /**
     * 判断手机是否被ROOT
     */
    public static boolean isAppRoot() {
        boolean isRoot = false;
        // Runs "echo root" through ShellUtil with the flag set to true; exit code 0 is what counts
        // as rooted here.
        ShellUtil.CommandResult commandResult = ShellUtil.execCmd("echo root", true);
        if (0 == commandResult.result) {
            isRoot = true;
        }
        // The error message is only logged; it never changes the returned flag.
        if (commandResult.errorMsg == null) {
            return isRoot;
        }
        Log.d("AppMonitor", "MonitorUtil isAppRoot() called" + commandResult.errorMsg);
        return isRoot;
    }

    /**
     * 获取当前进程名字
     */

    public static String getCurrentProcessName() {
        // Returns "" when the ActivityManager or its process list is missing, or when no entry
        // matches this pid with a non-null name.
        ActivityManager am = (ActivityManager) Monitor.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processs = am.getRunningAppProcesses();
        if (processs == null || processs.size() == 0) {
            return "";
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processs) {
            if (runningAppProcessInfo.pid == myPid
                    && runningAppProcessInfo.processName != null) {
                return runningAppProcessInfo.processName;
            }
        }
        return "";
    }

    /**
     * Reads the process name from /proc/<pid>/cmdline instead of ActivityManager. trim() also
     * strips the trailing NUL padding, since it removes every char up to U+0020. On any error the
     * result stays "".
     */
    private static String getCurrentProcessName2() {
        String processName = "";
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * 获取应用版本号
     */
    public static int getAppVersionCode() {
        // -1 stands for unknown: it is returned both when the package is not found and when
        // PackageInfo is null.
        int versionCode = -1;
        try {
            PackageInfo pi = Monitor.getContext().getPackageManager().getPackageInfo(
                    Monitor.getContext().getPackageName(), 0);
            versionCode = pi == null ? -1 : pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return versionCode;
    }

    /**
     * 获取应用版本名
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = Monitor.getContext().getPackageManager().getPackageInfo(
                    Monitor.getContext().getPackageName(), 0);
            versionName = pi == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return versionName;
    }

    /**
     * 获取APP包名
     */
    public static String getAppPackageName() {
        return Monitor.getContext().getPackageName();
    }

    /**
     * 获取APPID
     */
    public static String getSymbolId() {
        // Reads the "APP_MONITOR" meta-data entry from the manifest. A missing key gives null from
        // Bundle.getString. Any exception, such as a missing metaData bundle, leaves "".
        String appId = "";
        try {
            ApplicationInfo appInfo = Monitor.getContext().getPackageManager()
                    .getApplicationInfo(Monitor.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("APP_MONITOR");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    public static String subStringByLimit(String content) {
        // The limit is checked in default-charset bytes and the cut also counts those bytes,
        // stopping at a whole code point so no character is split.
        if (content.getBytes().length > 1048576) {
            // Example: if 1048575 bytes are already kept and the next code point takes 3 bytes,
            // the sum 1048578 exceeds the limit, so the loop stops and that whole code point is
            // dropped.
            int end = 0;
            int size = 0;
            while (end < content.length()) {
                int next = content.offsetByCodePoints(end, 1);
                int len = content.substring(end, next).getBytes().length;
                if (size + len > 1048576) {
                    break;
                }
                size += len;
                end = next;
            }
            return content.substring(0, end);
        } else {
            return content;
        }
    }

    /**
     * Treats the input as milliseconds and divides by 1000, which always terminates, so divide
     * needs no scale. "1234" gives 1.234 and is shown as "1.23". Text that is not a number is
     * caught and gives "".
     */
    public static String formatSeconds(String millis) {
        DecimalFormat format = new DecimalFormat("0.00");
        try {
            BigDecimal value = new BigDecimal(millis);
            return format.format(value
                    .divide(BigDecimal.valueOf(1000L)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Whole megabytes as a string, truncated: a block size of 4096 times 1,000,000 blocks is
     * 4,096,000,000 bytes, which gives "3906". Stays "0" when the card is not mounted or StatFs
     * fails.
     */
    public static String getSDCardTotalSize() {
        String totalSDSize = "0";
        if (MonitorUtil.isSDCardEnable()) {
            try {
                File file = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(file.getPath());
                long blockSize = statFs.getBlockSize();
                long totalBlocks = statFs.getBlockCount();
                totalSDSize = String.valueOf(blockSize * totalBlocks / 1024 / 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return totalSDSize;
    }

    /**
     * "Used" is total blocks minus the blocks available to apps, so blocks that are free but
     * reserved count as used. The value is in truncated megabytes, like the total.
     */
    public static String getSDCardUsedSize() {
        String availableSDSize = "0";
        if (MonitorUtil.isSDCardEnable()) {
            try {
                File file = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(file.getPath());
                long blockSize = statFs.getBlockSize();
                long freeBlocks = statFs.getAvailableBlocks();
                long totalBlocks = statFs.getBlockCount();
                availableSDSize = String.valueOf(blockSize * (totalBlocks - freeBlocks) / 1024 / 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return availableSDSize;
    }

    /**
     * Measures the data partition, not external storage. Unlike the SD card methods, it returns
     * Formatter's human-readable size with a unit rather than a bare megabyte count.
     */
    public static String getRomTotalSize() {
        String totalSDSize = "0";
        try {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            totalSDSize = Formatter.formatFileSize(Monitor.getContext(), blockSize * totalBlocks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSDSize;
    }

    public static String getRomUsedSize() {
        String availableSDSize = "0";
        try {
            File file = Environment.getDataDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long freeBlocks = statFs.getAvailableBlocks();
            long totalBlocks = statFs.getBlockCount();
            // Same used formula as getSDCardUsedSize, applied to the data partition and formatted
            // with a unit.
            availableSDSize = Formatter.formatFileSize(Monitor.getContext(), blockSize * (totalBlocks - freeBlocks));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSDSize;
    }

    /**
     * 获取当前可用内存大小（内存剩余量）(单位KB)
     *
     * @return
     */
    public static long getFreeMemory() {
        // availMem is in bytes and is divided down to KB; -1 means no ActivityManager was
        // available.
        Context context = Monitor.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        return outInfo.availMem / 1024L;
    }

    /**
     * 获取当前APP使用内存
     */
    public static long getUsedMemory() {
        // Stays 0 if no running process entry matches this pid.
        long usedMem = 0;
        ActivityManager manager = (ActivityManager) Monitor.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        //获取当前应用信息
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (pid == processInfo.pid) {
                //获取已使用内存信息(KB)
                int[] processMemoryInfo = new int[1];
                processMemoryInfo[0] = processInfo.pid;
                android.os.Debug.MemoryInfo[] memoryInfos = manager.getProcessMemoryInfo(processMemoryInfo);
                // dalvikPrivateDirty is in KB and covers only the Dalvik heap's private dirty
                // pages, not the process's whole memory.
                usedMem = memoryInfos[0].dalvikPrivateDirty;
            }
        }
        return usedMem;
    }

    /**
     * 获取系统总可用内存大小
     */
    public static long getTotleMemory() {
        // Only the first line of /proc/meminfo is read, normally "MemTotal:  <n> kB". Splitting on
        // whitespace puts the number at index 1, so the result is in kB, or -1 when the file is
        // empty or cannot be read.
        long memSize = -1;
        String filePath = "/proc/meminfo";
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader(filePath);
            reader = new BufferedReader(fileReader, 8192);
            String line = reader.readLine();
            if (line != null) {
                String[] infos = line.split("\\s+");
                memSize = Integer.valueOf(infos[1]).intValue();
            }

            reader.close();
        } catch (IOException e) {
            Log.e("AppMonitor", "MonitorUtil getTotalMemory exception = ", e);
        } finally {
            // Closing the BufferedReader inside the try also closes fileReader. This finally block
            // covers the path where an exception skipped that close.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Log.e("AppMonitor", "MonitorUtil close fileReader exception = ", e);
                }
            }
        }

        return memSize;
    }

    public static int getCoreNums() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // The pattern matches only cpu followed by digits, so sibling entries such as
                // cpufreq and cpuidle are not counted.
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        int cores;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // listFiles returns null when the directory cannot be listed. Reading length then
            // throws, which the catch turns into a count of 1.
            File[] files = dir.listFiles(new CpuFilter());
            cores = files.length;
        } catch (Exception e) {
            cores = 1;
            Log.e("AppMonitor", "MonitorUtil getNumCores exception", e);
        }
        return cores;
    }
    
     /**
      * By default the main process is named after the package, so a component running in a
      * separately named process gets false. It is also false for a null context, a missing
      * ActivityManager or process list, or when no entry matches this pid, because mainProcessName
      * stays "".
      */
     public static boolean checkIsMainProcess(Context context) {
        if (null == context) {
            return false;
        }
        String mainProcessName = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> activityThreads = activityManager.getRunningAppProcesses();
        if (null == activityThreads) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : activityThreads) {
            if (appProcess.pid == android.os.Process.myPid()) {
                mainProcessName = appProcess.processName;
                break;
            }
        }
        return mainProcessName.equals(context.getPackageName());
    }
}

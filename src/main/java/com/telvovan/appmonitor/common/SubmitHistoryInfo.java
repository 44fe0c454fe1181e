/*
 * Packs stored record files of one kind into a zip and uploads it. The five public submit methods
 * run the same steps: check storage permission, a non-empty dirPath and that the caller is the
 * main process; delete an earlier zip through FileUtil.deleteZipFile on a monitor's directory;
 * list every entry of dirPath; zip them into monitor_info.zip inside that same directory; then
 * pass the zip to the matching UploadUtil method. They differ only in the directory cleared, the
 * upload call and the log text. Each catches any Throwable, so a failure ends in a log line.
 */
package com.telvovan.appmonitor.common;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.http.UploadUtil;
import com.telvovan.appmonitor.monitor.anr.ANRMonitor;
import com.telvovan.appmonitor.monitor.block.BlockMonitor;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;
import com.telvovan.appmonitor.monitor.network.NetworkMonitor;
import com.telvovan.appmonitor.monitor.report.CustomReport;
import com.telvovan.appmonitor.utils.FileUtil;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.ZipUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SubmitHistoryInfo {

    /**
     * Crash records: clears the zip under ExceptionMonitor.DIR_PATH and uploads through
     * uploadCrashInfo. It returns early when permission is missing, dirPath is empty, the process
     * is not the main one, or the directory is absent or empty.
     */
    public static void submitCrashInfo(Context context, String dirPath) {
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitCrashInfo start");
        if (!MonitorUtil.checkHasSDCardPermission()) {
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitCrashInfo stop with no permission");
            return;
        }
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        if (!checkoutIfMainApplication(context)) {
            return;
        }
        try {
            // 防止上次提交的文件没删掉,所以上次压缩生成的zip文件只保留本次
            File oldZip = new File(ExceptionMonitor.DIR_PATH);
            // The directory cleared is fixed by ExceptionMonitor.DIR_PATH, separate from the
            // dirPath argument.
            FileUtil.deleteZipFile(oldZip);
            // The listing is taken before the new zip is created, so the zip made below is packed
            // only if one already existed in dirPath. listFiles returns every entry,
            // subdirectories included.
            File[] fileArr = getFirDirList(dirPath);
            // A null array means the directory is missing or could not be listed; like an empty
            // directory, both cases end with nothing uploaded.
            if (fileArr == null || fileArr.length == 0) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitCrashInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(fileArr);
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitCrashInfo fileList size = " + fileList.size());
            File newZip = new File(dirPath, Constants.ZIP_FILE_NAME);
            // The target is created empty first; if a file with that name already exists, it is
            // reused as the zip target.
            if (!newZip.exists()) {
                newZip.createNewFile();
            }
            // 将所有日志文件压缩成一个.zip文件
            boolean zipResult = ZipUtil.zipFiles(fileList, newZip);
            // Upload happens only when zipping reports success, and nothing in this method deletes
            // the record files.
            if (zipResult) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitCrashInfo zip success");
                UploadUtil.uploadCrashInfo(newZip);
            } else {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitCrashInfo zip fail");
            }
        } catch (Throwable e) {
            // Catching Throwable also stops errors, not just exceptions, from escaping. The finish
            // line is logged only when no earlier return was taken.
            e.printStackTrace();
            Log.e(Monitor.TAG, "SubmitHistoryInfo submitCrashInfo error");
        }
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitCrashInfo finish");
    }

    /**
     * Network error records: clears the zip under NetworkMonitor.DIR_PATH and uploads through
     * uploadNetErrorInfo; otherwise the steps match submitCrashInfo.
     */
    public static void submitNerErrorInfo(Context context, String dirPath) {
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitNerErrorInfo start");
        if (!MonitorUtil.checkHasSDCardPermission()) {
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitNerErrorInfo stop with no permission");
            return;
        }
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        if (!checkoutIfMainApplication(context)) {
            return;
        }
        try {
            // 防止上次提交的文件没删掉,所以上次压缩生成的zip文件只保留本次
            File oldZip = new File(NetworkMonitor.DIR_PATH);
            FileUtil.deleteZipFile(oldZip);
            File[] fileArr = getFirDirList(dirPath);
            if (fileArr == null || fileArr.length == 0) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitNerErrorInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(fileArr);
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitNerErrorInfo fileList size = " + fileList.size());
            File newZip = new File(dirPath, Constants.ZIP_FILE_NAME);
            if (!newZip.exists()) {
                newZip.createNewFile();
            }
            // 将所有日志文件压缩成一个.zip文件
            boolean zipResult = ZipUtil.zipFiles(fileList, newZip);
            if (zipResult) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitNerErrorInfo zip success");
                UploadUtil.uploadNetErrorInfo(newZip);
            } else {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitNerErrorInfo zip fail");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(Monitor.TAG, "SubmitHistoryInfo submitNerErrorInfo error");
        }
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitNerErrorInfo finish");
    }


    /**
     * ANR records: clears the zip under ANRMonitor.DIR_PATH and uploads through uploadANRInfo.
     */
    public static void submitANRInfo(Context context, String dirPath) {
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitANRInfo start");
        if (!MonitorUtil.checkHasSDCardPermission()) {
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitANRInfo stop with no permission");
            return;
        }
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        if (!checkoutIfMainApplication(context)) {
            return;
        }
        try {
            File oldZip = new File(ANRMonitor.DIR_PATH);
            FileUtil.deleteZipFile(oldZip);
            File[] fileArr = getFirDirList(dirPath);
            if (fileArr == null || fileArr.length == 0) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitANRInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(fileArr);
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitANRInfo fileList size = " + fileList.size());
            File newZip = new File(dirPath, Constants.ZIP_FILE_NAME);
            if (!newZip.exists()) {
                newZip.createNewFile();
            }
            // 将所有日志文件压缩成一个.zip文件
            boolean zipResult = ZipUtil.zipFiles(fileList, newZip);
            if (zipResult) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitANRInfo zip success");
                UploadUtil.uploadANRInfo(newZip);
            } else {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitANRInfo zip fail");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(Monitor.TAG, "SubmitHistoryInfo submitANRInfo error");
        }
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitANRInfo finish");
    }

    /**
     * Block records: clears the zip under BlockMonitor.DIR_PATH and uploads through
     * uploadBlockInfo.
     */
    public static void submitBlockInfo(Context context, String dirPath) {
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitBlockInfo start");
        if (!MonitorUtil.checkHasSDCardPermission()) {
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitBlockInfo stop with no permission");
            return;
        }
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        if (!checkoutIfMainApplication(context)) {
            return;
        }
        try {
            File oldZip = new File(BlockMonitor.DIR_PATH);
            FileUtil.deleteZipFile(oldZip);
            File[] fileArr = getFirDirList(dirPath);
            if (fileArr == null || fileArr.length == 0) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitBlockInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(fileArr);
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitBlockInfo fileList size = " + fileList.size());
            File newZip = new File(dirPath, Constants.ZIP_FILE_NAME);
            if (!newZip.exists()) {
                newZip.createNewFile();
            }
            // 将所有日志文件压缩成一个.zip文件
            boolean zipResult = ZipUtil.zipFiles(fileList, newZip);
            if (zipResult) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitBlockInfo zip success");
                UploadUtil.uploadBlockInfo(newZip);
            } else {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitBlockInfo zip fail");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(Monitor.TAG, "SubmitHistoryInfo submitBlockInfo error");
        }
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitBlockInfo finish");
    }

    /**
     * Same steps as submitCrashInfo for custom reports, clearing CustomReport.getDirPath() first.
     */
    public static void submitReportInfo(Context context, String dirPath) {
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitReportInfo start");
        if (!MonitorUtil.checkHasSDCardPermission()) {
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitReportInfo stop with no permission");
            return;
        }
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        if (!checkoutIfMainApplication(context)) {
            return;
        }
        try {
            // Unlike the other four methods, the directory to clear comes from a method call
            // rather than a constant.
            File oldZip = new File(CustomReport.getDirPath());
            FileUtil.deleteZipFile(oldZip);
            File[] fileArr = getFirDirList(dirPath);
            if (fileArr == null || fileArr.length == 0) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitReportInfo fileList is empty");
                return;
            }
            List<File> fileList = Arrays.asList(fileArr);
            Log.d(Monitor.TAG, "SubmitHistoryInfo submitReportInfo fileList size = " + fileList.size());
            File newZip = new File(dirPath, Constants.ZIP_FILE_NAME);
            if (!newZip.exists()) {
                newZip.createNewFile();
            }
            // 将所有日志文件压缩成一个.zip文件
            boolean zipResult = ZipUtil.zipFiles(fileList, newZip);
            if (zipResult) {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitReportInfo zip success");
                UploadUtil.uploadReportInfo(newZip);
            } else {
                Log.d(Monitor.TAG, "SubmitHistoryInfo submitReportInfo zip fail");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(Monitor.TAG, "SubmitHistoryInfo submitReportInfo error");
        }
        Log.d(Monitor.TAG, "SubmitHistoryInfo submitReportInfo finish");
    }

    /**
     * Returns null when the path does not exist; otherwise returns listFiles, which is itself null
     * when the path is not a directory or cannot be read.
     */
    private static File[] getFirDirList(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return null;
        }
        return dir.listFiles();
    }


    /**
     * True only when this process's name equals the package name, which on Android is the default
     * name of an app's main process; a process named pkg:remote, for example, fails against pkg.
     */
    private static boolean checkoutIfMainApplication(Context context) {
        // A null context, a missing ActivityManager or a null process list all give false.
        if (context != null) {
            String pName = context.getPackageName();
            int pID = android.os.Process.myPid();
            ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (activityManager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (list != null) {
                // If no running process has this pid, the name stays empty and cannot equal a
                // package name, so the result is false.
                String processName = "";
                for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                    if (appProcess.pid == pID) {
                        processName = appProcess.processName;
                        break;
                    }
                }
                if (processName.equals(pName)) {
                    return true;
                }
            }
        }
        return false;
    }
}

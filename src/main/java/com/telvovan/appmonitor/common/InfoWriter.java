/*
 * Writes one record to a new numbered text file. save checks storage permission and the record's
 * text, directory and name, creates the directory if needed, picks the first free index and writes
 * the text there.
 */
package com.telvovan.appmonitor.common;

import android.text.TextUtils;
import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.model.IWriterInfo;
import com.telvovan.appmonitor.utils.FileUtil;
import com.telvovan.appmonitor.utils.MonitorUtil;

import java.io.File;

public class InfoWriter {

    public static void save(IWriterInfo info) {
        if (!MonitorUtil.checkHasSDCardPermission()) {
            Log.d(Monitor.TAG, "InfoWriter save return with no permission");
            return;
        }
        // flushString is called again below for the content, so it must return non-null text on
        // both calls.
        if (info == null || info.flushString() == null) {
            return;
        }
        String filePath = info.getFilePath();
        String fileName = info.getFileName();
        String contentStr = info.flushString();
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return;
        }
        try {
            checkOrCreateDirectory(filePath);
            // The count is only a starting guess and the loop steps past taken names: with
            // crash_0.txt and crash_2.txt present the count is 2, crash_2.txt exists, so
            // crash_3.txt is written.
            int index = getFileNameIndex(filePath, fileName);
            File file = new File(filePath, fileName + index + Constants.FILE_SUFFIX);
            while (file.exists()) {
                index++;
                file = new File(filePath, fileName + index + Constants.FILE_SUFFIX);
            }
            FileUtil.writeFileFromString(file, contentStr, true);
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller never sees a failed write.
            e.printStackTrace();
            Log.e(Monitor.TAG, "InfoWriter save error in try catch");
        }
    }


    private static void checkOrCreateDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // 统计目录下名称包含fileName的文件数，作为新文件的序号
    private static int getFileNameIndex(String pathName, String fileName) {
        int index = 0;
        File file = new File(pathName);
        if (file.isDirectory()) {
            String[] nameArr = file.list();
            for (String name : nameArr) {
                // Matches by substring, so every entry whose name contains the prefix counts.
                if (name.contains(fileName)) {
                    index++;
                }
            }
        }
        return index;
    }
}

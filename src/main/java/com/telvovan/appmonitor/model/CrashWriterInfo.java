/*
 * Supplies one exception record for file writing: the given text unchanged, the
 * ExceptionMonitor.DIR_PATH folder, and the file-name prefix crash_.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;

public class CrashWriterInfo implements IWriterInfo {

    private String content;

    public CrashWriterInfo(String content) {
        this.content = content;
    }

    @Override
    public String getFilePath() {
        return ExceptionMonitor.DIR_PATH;
    }

    @Override
    public String flushString() {
        return content;
    }

    @Override
    public String getFileName() {
        return "crash_";
    }
}

/*
 * Supplies one ANR record for file writing: the given text unchanged, the ANRMonitor.DIR_PATH
 * folder, and the file-name prefix crash_.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.anr.ANRMonitor;

public class ANRWriterInfo implements IWriterInfo {

    private String content;

    public ANRWriterInfo(String content) {
        this.content = content;
    }

    @Override
    public String getFilePath() {
        return ANRMonitor.DIR_PATH;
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

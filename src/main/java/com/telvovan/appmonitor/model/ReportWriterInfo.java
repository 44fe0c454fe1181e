/*
 * Unlike ANRWriterInfo, which returns the static constant ANRMonitor.DIR_PATH, this class asks
 * CustomReport.getDirPath() for the folder each time getFilePath runs.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.report.CustomReport;

/**
 * Writes custom report content, unchanged, under CustomReport.getDirPath() with the prefix report_.
 */
public class ReportWriterInfo implements IWriterInfo {

    private String content;

    public ReportWriterInfo(String content) {
        this.content = content;
    }

    @Override
    public String getFilePath() {
        return CustomReport.getDirPath();
    }

    @Override
    public String flushString() {
        return content;
    }

    @Override
    public String getFileName() {
        return "report_";
    }
}

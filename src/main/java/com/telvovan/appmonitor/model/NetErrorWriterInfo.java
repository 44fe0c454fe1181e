/*
 * Supplies one network-error record for file writing: the given text unchanged, the
 * NetworkMonitor.DIR_PATH folder, and the file-name prefix network_.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.network.NetworkMonitor;

public class NetErrorWriterInfo implements IWriterInfo {

    private String content;

    public NetErrorWriterInfo(String content) {
        this.content = content;
    }


    @Override
    public String getFilePath() {
        return NetworkMonitor.DIR_PATH;
    }

    @Override
    public String flushString() {
        return content;
    }

    @Override
    public String getFileName() {
        return "network_";
    }
}

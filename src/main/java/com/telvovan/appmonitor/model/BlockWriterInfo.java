/*
 * Supplies one block record for file writing: the given text unchanged, the BlockMonitor.DIR_PATH
 * folder, and the file-name prefix crash_.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.block.BlockMonitor;

public class BlockWriterInfo implements IWriterInfo {

    private String content;

    public BlockWriterInfo(String content) {
        this.content = content;
    }

    @Override
    public String getFilePath() {
        return BlockMonitor.DIR_PATH;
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

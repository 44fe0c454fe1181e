/*
 * Supplies one network record for file writing, with prefix network_, placed in the folder of the
 * monitor named by the type code: 1 exception, 2 ANR, 3 block.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.monitor.anr.ANRMonitor;
import com.telvovan.appmonitor.monitor.block.BlockMonitor;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;

public class NetListWriterInfo implements IWriterInfo {

    public static final int TYPE_EXCEPTION = 1;
    public static final int TYPE_ANR = 2;
    public static final int TYPE_BLOCK = 3;

    /**
     * Not checked in the constructor; getFilePath alone interprets it.
     */
    private int type;
    private String content;

    public NetListWriterInfo(String content, int type) {
        this.content = content;
        this.type = type;
    }


    @Override
    public String getFilePath() {
        if (type == TYPE_EXCEPTION) {
            return ExceptionMonitor.DIR_PATH;
        } else if (type == TYPE_ANR) {
            return ANRMonitor.DIR_PATH;
        } else if (type == TYPE_BLOCK) {
            return BlockMonitor.DIR_PATH;
        } else {
            return ExceptionMonitor.DIR_PATH;
        }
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

/*
 * Describes one file to write: target folder, name prefix and text.
 */
package com.telvovan.appmonitor.model;

public interface IWriterInfo {

    // 文件夹路径
    String getFilePath();

    // 文件名前缀
    String getFileName();

    // 要写入文件的内容
    String flushString();
}

/*
 * Lazily created process-wide singleton with a synchronized writeFile, whose body is empty, and
 * createUUId, which returns a new random UUID string on each call.
 */
package com.dallano.chatservice;

import java.util.UUID;

public class WriteLogToFile {

    public static WriteLogToFile ep;
    public static final String SAVEDIR = "XiangXiang/log/";

    private WriteLogToFile() {

    }

    public static WriteLogToFile getInstance() {
        if (ep == null) {
            ep = new WriteLogToFile();
        }
        return ep;
    }

    public synchronized void writeFile(String content, String fileName) {
    }

    public synchronized String createUUId() {
        UUID uuId = UUID.randomUUID();
        return uuId.toString();
    }
}

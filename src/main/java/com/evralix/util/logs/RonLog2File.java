/*
 * Appends timestamped lines to a named file under GduConfig.BaseDirectory; each subclass supplies
 * its own file name and keeps its own singleton. saveData creates missing directories, opens the
 * file in append mode for every line and logs I/O failures instead of throwing.
 */
package com.evralix.util.logs;

import com.evralix.config.GduConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志写入 GduConfig.BaseDirectory 下的文件，每条一行
 */
public class RonLog2File {
    private static RonLog2File sSingle;
    private final String mFileName;

    protected RonLog2File(String fileName) {
        mFileName = fileName;
    }

    public static synchronized RonLog2File getSingle() {
        if (sSingle == null) {
            sSingle = new RonLog2File("log.txt");
        }
        return sSingle;
    }

    /**
     * Locking is per instance; a new SimpleDateFormat is built on every call, so no formatter is
     * shared between threads.
     */
    public synchronized void saveData(String data) {
        File file = new File(GduConfig.BaseDirectory, mFileName);
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + data + "\n");
        } catch (IOException e) {
            RonLog.LogE("saveData " + e.getMessage());
        }
    }
}

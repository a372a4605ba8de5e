/*
 * Deletes single files or whole directory trees, ignoring each delete's result.
 */
package com.evralix.util;

import java.io.File;

public class FileUtils {

    /**
     * 递归删除目录
     */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; listFiles returns null
     * for a plain file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

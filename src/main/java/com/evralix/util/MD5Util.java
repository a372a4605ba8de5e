/*
 * Computes a file's MD5 digest as a hex string.
 */
package com.evralix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 文件MD5，小写十六进制；读取失败返回null
     */
    public static String getFileMD5(File file) {
        // Reads in 8 KB chunks, so memory use does not grow with file size, and the stream closes
        // on every path. The result is always 32 lowercase hex characters.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(DataUtil.byte2Hex(b));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}

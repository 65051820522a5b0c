package com.pelbelor.qiaokao.aphone.common.helper;

import java.io.File;
import java.util.Locale;

/**
 * Deletes cached files and formats their sizes.
 */
public class FileCleaner {

    /**
     * Deletes a file, or a folder with everything in it; a missing path is left alone.
     */
    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        // Null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first, since a folder that still has content cannot be deleted;
        // failures are ignored.
        file.delete();
    }

    /**
     * Bytes as text: 512 gives "512B", 1536 gives "1.5KB", 3145728 gives "3.0MB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Units stop at GB, so 2 TB gives "2048.0GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal sign on every device.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}

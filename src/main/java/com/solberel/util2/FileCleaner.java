package com.solberel.util2;

import java.io.File;

/**
 * Deletes cache files.
 */
public class FileCleaner {
    /**
     * Deletes what the directory holds and keeps the directory; true when all of it went.
     */
    public static boolean clean(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // &= keeps the loop going after a failure, so every child is tried and any single
                // failure makes the result false.
                ok &= deleteDirectory(child);
            }
        }
        return ok;
    }

    public static boolean deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // A directory has to be emptied first, because File.delete removes only empty
            // directories.
            clean(file);
        }
        return file.delete();
    }
}

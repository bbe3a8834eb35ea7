/*
 * File-size helpers: a human-readable formatter for byte counts, a recursive directory size, the
 * size of a single file, and a recursive count of non-directory entries. Nothing is cached, so
 * each call walks the file system again.
 */
package com.solberel.util2;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;

public class FileUtils {

    /**
     * Same as formatFileSize.
     */
    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * 传入大小(单位字节)，返回字符串
     */
    public static String formatFileSize(long size) {
        // Each tier divides by 1024 in floating point and rounds half-up to two decimals before
        // converting to double. For example 512 gives "512.0B" and 3,145,728 gives "3.0M".
        // Negative sizes fall into the byte branch.
        if (size < 1024) {
            return (new BigDecimal(size)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue() + "B");
        }
        if (size < 1024 * 1024) {
            // Division is done in floating point before BigDecimal, so the fraction is kept: 1536 gives
            // "1.5K" and 1023 gives "1023.0B".
            return (new BigDecimal(size / 1024.0)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue() + "K");
        }
        if (size < 1024 * 1024 * 1024) {
            return (new BigDecimal(size / (1024.0 * 1024))
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue() + "M");
        }
        return (new BigDecimal(size / (1024.0 * 1024 * 1024))
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue() + "G");
    }

    // 递归求取目录大小
    public static long getFolderSize(java.io.File f) throws Exception {
        // f must be a listable directory, since listFiles returns null otherwise. Subdirectories
        // are summed recursively.
        long size = 0;
        java.io.File[] flist = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFolderSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }
    // 取得文件大小
    public static long getFileLength(java.io.File f) throws Exception {
        // For an existing file the size is what the stream reports as available. A missing file is
        // created empty on disk and 0 is returned.
        long size = 0;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                size = fis.available();
            }
        } else {
            f.createNewFile();
            System.out.println("文件不存在");
        }  return size;   }


    // 递归
    public static long countFiles(File dir) {
        // Each directory level first counts all its entries, directories included. For every
        // subdirectory it then adds that subtree's count and subtracts 1, so the directory itself
        // is not counted. For example 2 files plus a subdirectory with 3 files gives 3 + 3 - 1 =
        // 5.
        long count = 0;
        // 先计算本层的文件数量
        File[] file = dir.listFiles();
        count = file.length;

        for (int i = 0; i < file.length; i++) {
            // 针对每个直接子文件夹
            if (file[i].isDirectory()) {
                count += countFiles(file[i]);
                count--;
            }
        }
        return count;
    }
}

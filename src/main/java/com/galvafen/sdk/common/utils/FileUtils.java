/*
 * File helpers: delete removes a file or a whole directory tree depth first, and isExits tests
 * whether a path exists, treating an empty path as absent.
 */
package com.galvafen.sdk.common.utils;

import java.io.File;

public class FileUtils {

    /**
     * @param path 删除本文件或者文件夹，传文件夹路径
     * @return
     */
    public static boolean delete(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // Children are deleted first because File.delete fails on a non-empty directory.
                // Their results are ignored, so the return value reflects only the top-level
                // delete, and any exception, including a null listing, returns false.
                for (File file1 : files) {
                    delete(file1.getAbsolutePath());
                }
            }
            result = new File(path).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isExits(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        } else {
            return new File(path).exists();
        }
    }
}

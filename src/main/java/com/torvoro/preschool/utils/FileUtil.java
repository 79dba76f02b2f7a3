/*
 * Deletes a path recursively, children first, because a directory can only be removed once it is
 * empty.
 */
package com.torvoro.preschool.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除文件; 如果是文件夹, 连同里面的文件和文件夹本身一起删除. 路径不存在时什么也不做.
     */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the directory can't be read; the loop is then skipped
            // and the final delete of a non-empty directory fails.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        // The boolean result is ignored, so a failed delete is silent.
        file.delete();
    }
}

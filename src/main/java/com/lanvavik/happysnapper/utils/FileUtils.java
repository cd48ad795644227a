package com.lanvavik.happysnapper.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with all it holds.
     *
     * @return true when nothing is left at the path.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getAbsolutePath());
            }
        }
        return file.delete() || !file.exists();
    }
}

package io.ralvaro.holmes.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file at the path; a missing file is left alone.
     */
    public static void deleteFileOnPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}

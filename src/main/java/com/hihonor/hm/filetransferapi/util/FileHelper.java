package com.hihonor.hm.filetransferapi.util;

import com.hihonor.hm.filetransferapi.log.TransferLogger;

import java.io.File;

/**
 * File operations of the transfers.
 */
public final class FileHelper {
    private FileHelper() {
    }

    /**
     * Moves the temp file to the target path. When a file already stands there, a free name
     * "name(n).ext" next to it is taken.
     *
     * @return the name of the file written, "" on failure
     */
    public static String renameFile(String targetPath, String tempPath) {
        File temp = new File(tempPath);
        File target = new File(targetPath);
        if (!temp.exists()) {
            TransferLogger.e("FileHelper", "temp file missing: " + tempPath);
            return "";
        }
        String name = target.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; target.exists(); i++) {
            target = new File(target.getParentFile(), base + "(" + i + ")" + ext);
        }
        return temp.renameTo(target) ? target.getName() : "";
    }
}

/*
 * Orders file entries with directories before files, then by name ignoring case.
 */
package com.qq.vip.qqdisk.util;

import com.qq.vip.qqdisk.api.FileInfo;

import java.util.Comparator;

public class FileListComparator implements Comparator<FileInfo> {
    @Override
    public int compare(FileInfo a, FileInfo b) {
        if (a.isDir()) {
            if (b.isFile()) {
                return -1;
            }
        } else {
            if (b.isDir()) {
                return 1;
            }
        }
        // Reached when neither early return applies, for example two directories or two files.
        return a.name.toLowerCase().compareTo(b.name.toLowerCase());
    }
}

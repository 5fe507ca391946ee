package com.tool.smarttool.files;

import android.os.Environment;

import com.tool.smarttool.model.FileItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the files of each kind by walking external storage and matching their suffixes. Each call
 * walks the whole tree, so call it off the main thread where possible, and each returns a new list
 * the caller may change.
 */
public class MediaScanner {

    public static List<FileItem> audioFiles() {
        return scan(FileUtils.AUDIO_SUFFIXES);
    }

    public static List<FileItem> videoFiles() {
        return scan(FileUtils.VIDEO_SUFFIXES);
    }

    public static List<FileItem> imageFiles() {
        return scan(FileUtils.IMAGE_SUFFIXES);
    }

    public static List<FileItem> documentFiles() {
        return scan(FileUtils.DOCUMENT_SUFFIXES);
    }

    public static List<FileItem> apkFiles() {
        return scan(FileUtils.APK_SUFFIXES);
    }

    public static List<FileItem> zipFiles() {
        return scan(FileUtils.ZIP_SUFFIXES);
    }

    private static List<FileItem> scan(String[] suffixes) {
        List<FileItem> result = new ArrayList<>();
        // Storage that is not mounted lists as empty, so no separate check is needed.
        collect(Environment.getExternalStorageDirectory(), suffixes, result);
        return result;
    }

    /**
     * Hidden entries (names starting with a dot) and linked folders are skipped, as the media
     * store skips them; the latter also keeps a link loop from walking forever.
     */
    private static void collect(File dir, String[] suffixes, List<FileItem> result) {
        for (File file : FileUtils.listFiles(dir)) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (!isLink(file)) {
                    collect(file, suffixes, result);
                }
            } else if (FileUtils.matchesSuffix(file.getName(), suffixes)) {
                result.add(FileUtils.toFileItem(file));
            }
        }
    }

    /**
     * Canonicalises only the parent and re-appends the name. If resolving that path changes it,
     * the last component is a link. A link to a folder would otherwise be walked twice or loop.
     */
    private static boolean isLink(File dir) {
        try {
            File parent = dir.getParentFile();
            // A root has no parent and is walked as a normal folder.
            if (parent == null) {
                return false;
            }
            File expected = new File(parent.getCanonicalFile(), dir.getName());
            return !expected.getCanonicalPath().equals(expected.getAbsolutePath());
        } catch (IOException e) {
            // A path that cannot be resolved is treated as a link, so it is skipped rather than
            // walked.
            return true;
        }
    }
}

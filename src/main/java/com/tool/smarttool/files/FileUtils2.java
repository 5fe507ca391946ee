package com.tool.smarttool.files;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.tool.smarttool.model.FileItem;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File listing, sorting, suffix tests and size formatting for the file screens, plus the suffix
 * lists that define each file kind.
 */
public class FileUtils2 {

    /**
     * Names of the file-type grid cells, in grid order. FileListActivity receives them as its
     * category names.
     */
    public static final String[] typeNames = {"Music", "Video", "Image", "Document", "Apk", "Zip", "Recent"};

    public static final String[] LOG_SUFFIXES = {".log"};
    public static final String[] TEMP_SUFFIXES = {".tmp", ".temp"};
    public static final String[] APK_SUFFIXES = {".apk"};

    static final String[] AUDIO_SUFFIXES = {".mp3", ".wav", ".aac", ".m4a", ".flac", ".ogg", ".amr", ".wma", ".mid"};
    static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".wmv", ".flv", ".webm", ".m4v", ".rmvb"};
    static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    static final String[] DOCUMENT_SUFFIXES = {".txt", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".wps", ".rtf"};
    static final String[] ZIP_SUFFIXES = {".zip"};

    /**
     * Suffixes a file needs to be listed under "Recent": every kind of the type grid.
     */
    public static final String[] recentSuffixes = concat(AUDIO_SUFFIXES, VIDEO_SUFFIXES,
            IMAGE_SUFFIXES, DOCUMENT_SUFFIXES, APK_SUFFIXES, ZIP_SUFFIXES);

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    private static String[] concat(String[]... arrays) {
        List<String> all = new ArrayList<>();
        for (String[] array : arrays) {
            all.addAll(Arrays.asList(array));
        }
        return all.toArray(new String[0]);
    }

    /**
     * Splits a byte count into a number and its unit, e.g. 1536 gives {"1.5", "KB"}.
     */
    public static String[] formatSize(long bytes) {
        if (bytes < 0) {
            bytes = 0;
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = unit == 0 ? String.valueOf(bytes) : new DecimalFormat("0.##").format(value);
        return new String[]{number, SIZE_UNITS[unit]};
    }

    /**
     * The byte count as one string, e.g. "1.5 KB".
     */
    public static String formatFileSize(long bytes) {
        String[] parts = formatSize(bytes);
        return parts[0] + " " + parts[1];
    }

    /**
     * A modification time as shown in the file screens, e.g. "2026-12-13 04:05".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Bytes of a file, or of everything below a directory.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        for (File child : listFiles(file)) {
            total += getFileSize(child);
        }
        return total;
    }

    /**
     * Creates an empty file. Fails when something already exists there or the folder is missing.
     */
    public static boolean createFile(String fullPath) {
        if (fullPath == null) {
            return false;
        }
        File file = new File(fullPath);
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Logger.log("createFile failed: " + e);
            return false;
        }
    }

    /**
     * The MIME type for the file's extension, or the any-type wildcard when it is not known.
     */
    public static String getMimeType(File file) {
        String extension = extensionOf(file.getName());
        if ("apk".equals(extension)) {
            return APK_MIME_TYPE;
        }
        String type = extension.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }

    /**
     * The directory's entries; an empty array when it is not a readable directory.
     */
    public static File[] listFiles(File dir) {
        if (dir == null) {
            return new File[0];
        }
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Sorts in place by name, ignoring case.
     */
    public static void sortByName(File[] files) {
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return compareNames(a.getName(), b.getName());
            }
        });
    }

    public static FileItem toFileItem(File file) {
        FileItem item = new FileItem();
        item.setFileName(file.getName());
        item.setFilePath(file.getAbsolutePath());
        item.setIsDirectory(file.isDirectory());
        item.setSize(file.isDirectory() ? 0 : file.length());
        item.setTime(file.lastModified());
        item.setType(file.isDirectory() ? "" : extensionOf(file.getName()));
        return item;
    }

    /**
     * Items in name order.
     */
    public static List<FileItem> toFileItems(File[] files) {
        List<FileItem> items = toItemList(files, false);
        Collections.sort(items, new FileComparator());
        return items;
    }

    /**
     * Items largest first. Directories are measured with their contents, which reads the whole
     * tree, so call this off the main thread.
     */
    public static List<FileItem> toFileItemsWithSize(File[] files) {
        List<FileItem> items = toItemList(files, true);
        Collections.sort(items, new FileSizeComparator());
        return items;
    }

    /**
     * Items newest first.
     */
    public static List<FileItem> toFileItemsWithDate(File[] files) {
        List<FileItem> items = toItemList(files, false);
        Collections.sort(items, new FileDateComparator());
        return items;
    }

    private static List<FileItem> toItemList(File[] files, boolean measureDirectories) {
        List<FileItem> items = new ArrayList<>();
        if (files == null) {
            return items;
        }
        for (File file : files) {
            FileItem item = toFileItem(file);
            if (measureDirectories && file.isDirectory()) {
                item.setSize(getFileSize(file));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Whether the name ends with one of the suffixes, ignoring case.
     */
    public static boolean matchesSuffix(String name, String[] suffixes) {
        if (name == null || suffixes == null) {
            return false;
        }
        String lowerName = name.toLowerCase(Locale.US);
        for (String suffix : suffixes) {
            if (lowerName.endsWith(suffix.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether external storage is mounted and usable.
     */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Lower-case text after the last dot, "" when there is none (a leading dot marks a hidden
     * file, not an extension).
     */
    static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static int compareNames(String a, String b) {
        String left = a == null ? "" : a;
        String right = b == null ? "" : b;
        int result = String.CASE_INSENSITIVE_ORDER.compare(left, right);
        return result != 0 ? result : left.compareTo(right);
    }

    /**
     * By name, ignoring case.
     */
    public static class FileComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            return compareNames(a.getFileName(), b.getFileName());
        }
    }

    /**
     * Largest first, then by name.
     */
    public static class FileSizeComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            int result = Long.compare(b.getSize(), a.getSize());
            return result != 0 ? result : compareNames(a.getFileName(), b.getFileName());
        }
    }

    /**
     * Newest first, then by name.
     */
    public static class FileDateComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            int result = Long.compare(b.getTime(), a.getTime());
            return result != 0 ? result : compareNames(a.getFileName(), b.getFileName());
        }
    }
}

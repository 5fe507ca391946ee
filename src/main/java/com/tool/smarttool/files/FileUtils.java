package com.tool.smarttool.files;

import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import com.tool.smarttool.model.FileItem;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * File operations on paths (delete, rename, copy) and the size of external storage, plus file
 * listing, sorting, suffix tests and size formatting for the file screens and the suffix lists that
 * define each file kind. Failures are reported as false, not thrown.
 */
public class FileUtils {

    /**
     * 8 KiB per read. Each copy call makes its own buffer, so copies on several threads share
     * nothing.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Deletes each path; directories go with their contents.
     */
    public static void deleteFiles(List<String> paths) {
        // A null list does nothing. Failures of single paths are not reported.
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            deleteFile(path);
        }
    }

    /**
     * Deletes a file, or a directory with everything in it.
     *
     * @return true if nothing is left at the path
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty folder. A child's failure is not
     * returned itself; it shows up as the folder failing to delete.
     */
    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : listFiles(file)) {
                deleteRecursively(child);
            }
        }
        // A path that is already gone counts as success, so deleting twice returns true.
        return file.delete() || !file.exists();
    }

    /**
     * Renames from to to. Fails when to already exists, so nothing is overwritten.
     */
    public static boolean renameFile(File from, File to) {
        // The existence check and the rename are separate steps.
        if (from == null || to == null || !from.exists() || to.exists()) {
            return false;
        }
        // renameTo can fail between file systems, such as two storage volumes. It then returns
        // false and from stays.
        return from.renameTo(to);
    }

    /**
     * Copies a directory tree to dest, creating dest. Fails when dest lies inside src, which would
     * copy the copy.
     */
    public static boolean copyFolder(String src, String dest) {
        File srcDir = new File(src);
        File destDir = new File(dest);
        if (!srcDir.isDirectory()) {
            return false;
        }
        try {
            // The trailing separator stops /sd/x from matching /sd/xy. Canonical paths resolve
            // ".." and links first, so dest /sd/x/y or /sd/x itself is refused for src /sd/x.
            String srcPath = srcDir.getCanonicalPath() + File.separator;
            if ((destDir.getCanonicalPath() + File.separator).startsWith(srcPath)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return copyTree(srcDir, destDir);
    }

    private static boolean copyTree(File srcDir, File destDir) {
        // An existing dest folder is merged into, and files in it with the same names are
        // overwritten.
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            return false;
        }
        File[] children = srcDir.listFiles();
        // Null means src could not be read. The folder made above stays.
        if (children == null) {
            return false;
        }
        // &= keeps copying after a failure, then returns false if any entry failed.
        boolean ok = true;
        for (File child : children) {
            File target = new File(destDir, child.getName());
            if (child.isDirectory()) {
                ok &= copyTree(child, target);
            } else {
                ok &= copyFile(child.getPath(), target.getPath());
            }
        }
        return ok;
    }

    /**
     * Copies one file to dest, creating dest's parent folders. A failed copy leaves no partial
     * file behind.
     */
    public static boolean copyFile(String src, String dest) {
        File srcFile = new File(src);
        File destFile = new File(dest);
        if (!srcFile.isFile()) {
            return false;
        }
        File parent = destFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            // Opening truncates an existing dest, so a copy replaces it.
            out = new FileOutputStream(destFile);
            copy(in, out);
            // Closed here, not in finally, so a failed flush on close counts as a failed copy. out
            // is then nulled so finally does not close it twice.
            out.close();
            out = null;
            // Keeps the source's time so date sorting places the copy beside the original. The
            // result is ignored.
            destFile.setLastModified(srcFile.lastModified());
            return true;
        } catch (IOException e) {
            Logger.log("copyFile failed: " + e);
            // Closed first so the partial file is released before it is deleted.
            closeQuietly(out);
            out = null;
            // If dest existed before, it is gone too, since opening it already truncated it.
            destFile.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies the rest of in to out; neither is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // -1 marks the end of the stream. A read of 0 bytes just loops.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }

    /**
     * Free bytes on external storage available to the app, 0 if it cannot be read.
     */
    public static long getAvailableSize() {
        // StatFs throws IllegalArgumentException for a path it cannot stat, such as unmounted
        // storage.
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Total bytes of external storage, 0 if it cannot be read.
     */
    public static long getTotalSize() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Names of the file-type grid cells, in grid order. FileListActivity receives them as its
     * category names.
     */
    public static final String[] typeNames = {"Music", "Video", "Image", "Document", "Apk", "Zip", "Recent"};

    /**
     * Suffixes keep their dot, and matchesSuffix compares them lower-cased.
     */
    public static final String[] LOG_SUFFIXES = {".log"};
    public static final String[] TEMP_SUFFIXES = {".tmp", ".temp"};
    public static final String[] APK_SUFFIXES = {".apk"};

    /**
     * Static fields are set in text order, and recentSuffixes is built from these arrays. Moved
     * above them, concat would get null and class initialisation would fail. FileListAdapter picks
     * icons from its own extension sets, not from these lists.
     */
    static final String[] AUDIO_SUFFIXES = {".mp3", ".wav", ".aac", ".m4a", ".flac", ".ogg", ".amr", ".wma", ".mid"};
    static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".wmv", ".flv", ".webm", ".m4v", ".rmvb"};
    static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    static final String[] DOCUMENT_SUFFIXES = {".txt", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".wps", ".rtf"};
    /**
     * Only .zip, while the archive icon set in FileListAdapter also covers rar, 7z, tar and gz.
     */
    static final String[] ZIP_SUFFIXES = {".zip"};

    /**
     * Suffixes a file needs to be listed under "Recent": every kind of the type grid.
     */
    public static final String[] recentSuffixes = concat(AUDIO_SUFFIXES, VIDEO_SUFFIXES,
            IMAGE_SUFFIXES, DOCUMENT_SUFFIXES, APK_SUFFIXES, ZIP_SUFFIXES);

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Units step by 1024, and TB is the last.
     */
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
        // Negative counts show as 0 B.
        if (bytes < 0) {
            bytes = 0;
        }
        double value = bytes;
        int unit = 0;
        // Stops at TB, so 2^50 bytes reads "1024 TB".
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Bytes print as whole numbers: 1000 gives "1000". Larger units keep up to two decimals
        // without trailing zeros: 1536 gives "1.5", 1048576 gives "1". DecimalFormat uses the
        // default locale, so the decimal mark may be a comma.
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
        // A new formatter per call because SimpleDateFormat is not thread-safe. It uses the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Bytes of a file, or of everything below a directory.
     */
    public static long getFileSize(File file) {
        // A null or missing path counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        // Sums the whole tree. An unreadable folder adds 0 through listFiles.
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
            // Returns false when something exists at the path. A missing folder throws
            // IOException, which is logged and read as false.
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
        // getName has no folder part, so dots in folder names do not count.
        String extension = extensionOf(file.getName());
        // Checked before MimeTypeMap, so an apk always gets the package-archive type.
        if ("apk".equals(extension)) {
            return APK_MIME_TYPE;
        }
        // MimeTypeMap is never asked about an empty extension.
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
        // listFiles returns null for a file, a missing path or an I/O error. The empty array lets
        // callers loop without a check.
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
        // Directories get size 0 here. toItemList measures them only when asked.
        item.setSize(file.isDirectory() ? 0 : file.length());
        item.setTime(file.lastModified());
        // Directories have no type even when their name contains a dot.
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
        // Locale.US keeps lower-casing the same everywhere. Under a Turkish default locale, "I"
        // would become a dotless i.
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
        // "a.tar.gz" gives "gz", while ".nomedia" and "a." give "".
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static int compareNames(String a, String b) {
        String left = a == null ? "" : a;
        String right = b == null ? "" : b;
        // Names that differ only in case are ordered by their exact text, so the order is total:
        // "Apple" comes before "apple". Null sorts as "".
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
            // Arguments are swapped for descending order. Long.compare cannot overflow as
            // subtraction could.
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

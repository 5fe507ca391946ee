package com.tool.smarttool.files;

import android.os.Environment;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File operations on paths (delete, rename, copy) and the size of external storage. Failures are
 * reported as false, not thrown.
 */
public class FileUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Deletes each path; directories go with their contents.
     */
    public static void deleteFiles(List<String> paths) {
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

    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : FileUtils2.listFiles(file)) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Renames from to to. Fails when to already exists, so nothing is overwritten.
     */
    public static boolean renameFile(File from, File to) {
        if (from == null || to == null || !from.exists() || to.exists()) {
            return false;
        }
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
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            return false;
        }
        File[] children = srcDir.listFiles();
        if (children == null) {
            return false;
        }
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
            out = new FileOutputStream(destFile);
            copy(in, out);
            out.close();
            out = null;
            destFile.setLastModified(srcFile.lastModified());
            return true;
        } catch (IOException e) {
            Logger.log("copyFile failed: " + e);
            closeQuietly(out);
            out = null;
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
}

package com.tool.smarttool.files;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or folder into a zip archive and unpacks archives.
 */
public class ZipUtils {

    /**
     * Zips srcPath into zipPath. Entry names start at srcPath's own name, so a folder "docs" unpacks
     * as "docs/...". An existing zipPath is not overwritten.
     *
     * @return false if srcPath is missing or zipPath already exists
     */
    public static boolean zipFolder(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        File zipFile = new File(zipPath);
        if (!src.exists() || zipFile.exists()) {
            return false;
        }
        // The stream is opened only after the checks, so an existing zipPath is never truncated.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        boolean done = false;
        try {
            // The canonical archive path is passed so the self-check in addEntry matches however
            // zipPath was written.
            addEntry(out, src, src.getName(), zipFile.getCanonicalFile());
            done = true;
        } finally {
            out.close();
            // On failure the partial archive is deleted and the exception still propagates.
            if (!done) {
                zipFile.delete();
            }
        }
        return true;
    }

    private static void addEntry(ZipOutputStream out, File file, String name, File zipFile)
            throws IOException {
        if (file.getCanonicalFile().equals(zipFile)) {
            // The archive being written may lie inside the folder; it is not packed into itself.
            return;
        }
        if (file.isDirectory()) {
            // A trailing "/" marks a directory entry, so empty folders survive the round trip.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            for (File child : FileUtils.listFiles(file)) {
                addEntry(out, child, name + "/" + child.getName(), zipFile);
            }
            return;
        }
        ZipEntry entry = new ZipEntry(name);
        // The file's modification time is stored, and unzip restores it.
        entry.setTime(file.lastModified());
        out.putNextEntry(entry);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            FileUtils.copy(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    /**
     * Extracts zipPath into destDir, creating it. An entry whose name would land outside destDir
     * (e.g. "../x") fails the whole extraction.
     *
     * @return false if zipPath is not a file
     * @throws IOException on a read or write error, or an entry outside destDir
     */
    public static boolean unzip(String zipPath, String destDir) throws IOException {
        File zipFile = new File(zipPath);
        if (!zipFile.isFile()) {
            return false;
        }
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("Cannot create " + dest);
        }
        // The trailing separator keeps a sibling such as "out2" from passing a prefix check for
        // "out".
        String destRoot = dest.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links before the check. An entry naming destDir
                // itself, such as "./", is allowed.
                if (!target.getCanonicalPath().startsWith(destRoot)
                        && !target.getCanonicalPath().equals(dest.getCanonicalPath())) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("Cannot create " + target);
                    }
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("Cannot create " + parent);
                    }
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        // ZipInputStream reports end of data at the end of the current entry, so
                        // only this entry is copied.
                        FileUtils.copy(in, out);
                    } finally {
                        out.close();
                    }
                    // getTime is -1 when the entry has no time. The file then keeps the time of
                    // writing.
                    if (entry.getTime() > 0) {
                        target.setLastModified(entry.getTime());
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
        return true;
    }
}

package com.tool.smarttool.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the file-type grid: a name, its icon and the files found for it. The files are set
 * from background scans and read on the main thread.
 */
public class FileTypeItem {

    private final String name;
    private final int iconResId;
    /**
     * Volatile so a list stored by a background scan is seen by the main thread without locking.
     */
    private volatile List<FileItem> files = new ArrayList<>();

    public FileTypeItem(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * A null list is stored as an empty one.
     */
    public void setFiles(List<FileItem> files) {
        this.files = files == null ? new ArrayList<FileItem>() : files;
    }

    /**
     * Returns the stored list itself, so callers see whatever list the last setFiles call stored.
     */
    public List<FileItem> getFiles() {
        return files;
    }
}

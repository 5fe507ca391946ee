package com.tool.smarttool.model;

/**
 * One file or directory as the file screens show it. The check flags belong to the list's
 * multi-select mode; size and time are read from disk when the item is built.
 */
public class FileItem {

    private String fileName;
    private String filePath;
    private boolean isDirectory;
    /**
     * Bytes. Directories hold 0 unless the item was built for a size sort, which measures them.
     */
    private long size;
    /**
     * Last-modified time in milliseconds.
     */
    private long time;
    /**
     * Lower-case extension without the dot, e.g. "zip"; "" for directories and names without one.
     */
    private String type = "";
    private boolean isCheck;
    private boolean showCheck;

    /**
     * Fresh items have null name and path, false flags, 0 size and time, and "" type.
     */
    public FileItem() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getIsDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Null is stored as "", so getType never returns null and matches the field's initial
        // value.
        this.type = type == null ? "" : type;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean getShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }
}

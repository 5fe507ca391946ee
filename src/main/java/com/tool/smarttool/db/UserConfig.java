package com.tool.smarttool.db;

/**
 * A snapshot of the user config row. Flags are 1 for on and 0 for off; nothing saved reads as off.
 */
public class UserConfig {

    /**
     * Values are copied from the row at load time. Later saves do not change this object; load
     * again to see them.
     */
    private final int callShowOpen;
    private final int openVoice;
    private final int lockScreenOpen;
    private final int wallpaperPlaceholder;
    private final String wallpaper;
    private final String callShowPath;

    /**
     * Package-private: only UserConfigHelper builds snapshots, either from the row or as all
     * defaults.
     */
    UserConfig(int callShowOpen, int openVoice, int lockScreenOpen, int wallpaperPlaceholder,
               String wallpaper, String callShowPath) {
        this.callShowOpen = callShowOpen;
        this.openVoice = openVoice;
        this.lockScreenOpen = lockScreenOpen;
        this.wallpaperPlaceholder = wallpaperPlaceholder;
        this.wallpaper = wallpaper;
        this.callShowPath = callShowPath;
    }

    /**
     * Column isOpenCallShow.
     */
    public int getCallShowOpen() {
        return callShowOpen;
    }

    /**
     * Column isOpenVoice.
     */
    public int getOpenVoice() {
        return openVoice;
    }

    /**
     * Column isOpenLockScreen.
     */
    public int getLockScreenOpen() {
        return lockScreenOpen;
    }

    /**
     * Column lockScreenImageResourceId: the drawable id of the chosen wallpaper's preview, 0 if none.
     */
    public int getWallpaperPlaceholder() {
        return wallpaperPlaceholder;
    }

    /**
     * Column lockScreenImageUrl: the chosen wallpaper's URL, null if none.
     */
    public String getWallpaper() {
        return wallpaper;
    }

    /**
     * Column callShowPath: the picked GIF's URL, at first CallShowMainActivity.FIRST_GIF_URL.
     */
    public String getCallShowPath() {
        return callShowPath;
    }
}

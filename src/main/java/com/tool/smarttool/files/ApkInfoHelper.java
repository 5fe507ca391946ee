package com.tool.smarttool.files;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tool.smarttool.app.MyApp;

/**
 * Reads package names from apk files and checks whether a package is installed.
 */
public class ApkInfoHelper {

    /**
     * The package name declared in the apk, or null if it cannot be read (e.g. a broken file).
     */
    public static String getApkPackageName(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        try {
            PackageManager pm = MyApp.getContext().getPackageManager();
            // Flags 0: only the package name is read.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            return info == null ? null : info.packageName;
        } catch (Exception e) {
            Logger.log("getApkPackageName failed: " + e);
            return null;
        }
    }

    /**
     * Whether the package is installed on this device; false for null or "".
     */
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0: only existence matters, and the result is discarded.
            MyApp.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

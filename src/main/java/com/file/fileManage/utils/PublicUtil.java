/*
 * Reads facts about the app from the application context held in BaseApplication.appContext, so
 * calls must come after that field is set.
 */
package com.file.fileManage.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.file.fileManage.base.BaseApplication;

/** The app's name, icon and manifest meta-data. */
public class PublicUtil {
    public static String getAppName() {
        BaseApplication context = BaseApplication.appContext;
        // The label as the package manager resolves it, so it follows the manifest label and the
        // current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getIconDrawable() {
        // Returns the icon's resource id from the manifest, not a loaded drawable.
        return BaseApplication.appContext.getApplicationInfo().icon;
    }

    /** The manifest's application meta-data value for key, or "" when it is missing. */
    public static String metadata(String key) {
        BaseApplication context = BaseApplication.appContext;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, and a missing key
            // gives null too. Both cases, and a NameNotFoundException, end in "".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // toString also lets numeric and boolean meta-data values come back as text.
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

/*
 * Finds launcher apps whose visible label contains a search word. Each match comes back with a
 * launchable component, the label and the icon.
 */
package com.file.fileManage.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.file.fileManage.dao.AppInfoBean;

import java.util.ArrayList;

public class AppUtils {
    /** The launchable apps whose label holds word. */
    public static ArrayList<AppInfoBean> getPackageNameByAppName(Context context, String word) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppInfoBean> apps = new ArrayList<>();
        // Only activities that answer MAIN with CATEGORY_LAUNCHER are considered, which means apps
        // the user can start from the home screen.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String label = String.valueOf(info.loadLabel(pm));
            // A case-sensitive substring test on the label as loaded for the current locale.
            if (label.contains(word)) {
                // The component pairs the package with the activity class so the entry can be
                // launched directly. The icon is loaded only for matches.
                apps.add(new AppInfoBean(new ComponentName(info.activityInfo.packageName, info.activityInfo.name),
                        label, info.loadIcon(pm)));
            }
        }
        return apps;
    }
}

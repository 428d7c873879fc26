/*
 * Holds one app's launch component, display label and icon; ClearAppAdapter reads these values to
 * build its rows.
 */
package com.file.fileManage.dao;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/** An installed app's launcher entry. */
public class AppInfoBean {
    /**
     * Names the exact activity to launch, not just the package.
     */
    private final ComponentName componentName;
    private final String label;
    private final Drawable icon;

    public AppInfoBean(ComponentName componentName, String label, Drawable icon) {
        this.componentName = componentName;
        this.label = label;
        this.icon = icon;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}

/*
 * Carries one launcher app's label and icon; AppListDialog fills one per package and passes the
 * picked instance to its listener.
 */
package com.meltanor.zddjq.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String name;
    private Drawable drawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}

/*
 * Plain mutable holder for one installed app's details: name, install time, icon drawable, size
 * text, package name and source directory path. Each field stays null or zero until its setter
 * runs, and each getter returns the stored value unchanged.
 */
package com.dalvenix.shipg.model;

import android.graphics.drawable.Drawable;

public class AppInfo {

    private String appName;
    /**
     * Stored as a long with no unit enforced here, so callers decide how it is measured.
     */
    private long timeInstall;
    private Drawable appDrawable;
    /**
     * Size is kept as preformatted text, so this class does no arithmetic on it.
     */
    private String appSize;
    private String appPackageName;
    private String sourceDir;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getTimeInstall() {
        return timeInstall;
    }

    public void setTimeInstall(long timeInstall) {
        this.timeInstall = timeInstall;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public Drawable getAppDrawable() {
        return appDrawable;
    }

    public void setAppDrawable(Drawable appDrawable) {
        this.appDrawable = appDrawable;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }
}

/*
 * Holds two version strings, the current one and the lowest allowed, both null until set. This
 * class does no comparison between them.
 */
package com.dalvenix.shipg.model;

public class VersionModel {

    private String currentVersion;
    private String minimumAllowedVersion;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getMinimumAllowedVersion() {
        return minimumAllowedVersion;
    }

    public void setMinimumAllowedVersion(String minimumAllowedVersion) {
        this.minimumAllowedVersion = minimumAllowedVersion;
    }
}

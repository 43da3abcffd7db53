/*
 * Holds one app version as the update service describes it: version string, build number, release
 * note, bundle and the forced-update flag. Because it implements Serializable, it can travel as an
 * Intent or Bundle extra.
 */
package com.branoro.model;

import com.branoro.common.config.URL;

import java.io.Serializable;

/**
 * A version of the app offered by the update service.
 */
public class VersionInfo implements Serializable {

    private String version;

    private int build;

    private String releaseNote;

    private String bundle;

    private boolean forceUpdate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /** Whether this is another version than the one installed. */
    public boolean hasNewVerion() {
        // This is plain string equality, and build is never consulted. A null version gives false.
        // An installed "2.0" against "2.0" gives false, while "1.9" or "2.0.1" both give true.
        return version != null && !version.equals(URL.APP_VERSION);
    }
}

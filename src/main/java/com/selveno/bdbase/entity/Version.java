package com.selveno.bdbase.entity;

/**
 * An edition of the app as the backend's edition/inspect returns it: externalEdit is the version
 * name shown and compared, content the release notes, uri the apk to download, mforce 1 when the
 * update may not be skipped.
 */
public class Version {

    private String externalEdit;
    private String content;
    private String uri;
    private int mforce;

    public String getExternalEdit() {
        return externalEdit;
    }

    public String getContent() {
        return content;
    }

    public String getUri() {
        return uri;
    }

    public int getMforce() {
        return mforce;
    }
}

// Stand-in for the Lelink cast SDK (com.hpplay.sdk.source, served by no registry): what to play on a receiver.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * The media to push: url, request header (a JSON object string), start position in seconds, media
 * type (101 audio, 102 video), the receiver and its cast password.
 */
public class LelinkPlayerInfo {

    private String url;
    private String header;
    private int startPosition;
    private int type;
    private String castPwd;
    private LelinkServiceInfo lelinkServiceInfo;

    public String getUrl() {
        return url;
    }

    public String getHeader() {
        return header;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return lelinkServiceInfo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCastPwd(String castPwd) {
        this.castPwd = castPwd;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        this.lelinkServiceInfo = lelinkServiceInfo;
    }
}

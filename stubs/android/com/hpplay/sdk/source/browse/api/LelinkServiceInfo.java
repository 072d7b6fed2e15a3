// Stand-in for the Lelink cast SDK (com.hpplay.sdk.source, served by no registry): a found receiver device.
package com.hpplay.sdk.source.browse.api;

/**
 * A cast receiver found by browsing (the stand-in SDK's one receiver).
 */
public class LelinkServiceInfo {

    private String name;

    public LelinkServiceInfo(String name) {
        this.name = name;
    }

    /**
     * The device's display name.
     */
    public String getName() {
        return name;
    }
}

// Stand-in for the Lelink cast SDK (com.hpplay.sdk.source, served by no registry): the browse result callback.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

/**
 * Receives browse results: type 1 with the device list, other types as a search state
 * (-1 auth failure, 2 stopped, 3 timeout, 4 no network).
 */
public interface IBrowseListener {

    int BROWSE_SUCCESS = 1;

    void onBrowse(int type, List<LelinkServiceInfo> devices);
}

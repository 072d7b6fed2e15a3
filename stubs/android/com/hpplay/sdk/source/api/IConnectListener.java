// Stand-in for the Lelink cast SDK (com.hpplay.sdk.source, served by no registry): the connection callback.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Told when a receiver connects or when a connection ends or fails (what, extra: the reason codes).
 */
public interface IConnectListener {

    /** what: the connection failed. */
    int CONNECT_ERROR_FAILED = 212010;

    /** extra: the receiver is not online. */
    int CONNECT_ERROR_OFFLINE = 212018;

    void onConnect(LelinkServiceInfo info, int type);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}

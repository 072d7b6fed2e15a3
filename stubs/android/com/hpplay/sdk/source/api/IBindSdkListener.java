// Stand-in for the Lelink cast SDK (com.hpplay.sdk.source, served by no registry): the bind result callback.
package com.hpplay.sdk.source.api;

/**
 * Told whether binding the SDK succeeded.
 */
public interface IBindSdkListener {

    void onBindCallback(boolean success);
}

package app.voice;

/**
 * Told when the network changes: status -1 means no connected network, any other value the type
 * of the active one.
 */
public interface NetworkStateListener {

    void onNetworkChanged(int status);
}

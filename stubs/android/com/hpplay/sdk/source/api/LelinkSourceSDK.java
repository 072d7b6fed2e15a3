// Stand-in for the Lelink cast SDK (com.hpplay.sdk.source, served by no registry): no cast receiver can be reached, so browsing finds no devices and connecting or playing reports the receiver offline.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;

/**
 * Entry point of the cast SDK. Callbacks are delivered on the main thread. No receiver is ever
 * found: a browse ends with an empty device list, a connect attempt fails with "not online" and a
 * push fails with "receiver not online". Pause, resume and stop have nothing playing to act on.
 */
public class LelinkSourceSDK {

    private static LelinkSourceSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBindSdkListener bindListener;
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private INewPlayerListener playerListener;

    public static synchronized LelinkSourceSDK getInstance() {
        if (instance == null) {
            instance = new LelinkSourceSDK();
        }
        return instance;
    }

    /**
     * Takes the app's cast id and key; there is no cast service here to check them against.
     */
    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appKey) {
        return this;
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        this.bindListener = listener;
        return this;
    }

    /**
     * Binds the local SDK and reports success to the bind listener.
     */
    public void bindSdk() {
        final IBindSdkListener listener = bindListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBindCallback(true);
            }
        });
    }

    /**
     * Releases the SDK; the bind listener is dropped.
     */
    public void unBindSdk() {
        bindListener = null;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        this.browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        this.connectListener = listener;
    }

    public void setNewPlayListener(INewPlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * Searches for receivers; the result is an empty device list.
     */
    public void startBrowse() {
        final IBrowseListener listener = browseListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBrowse(IBrowseListener.BROWSE_SUCCESS, new ArrayList<LelinkServiceInfo>());
            }
        });
    }

    /**
     * A browse ends as soon as it starts, so there is none running to stop.
     */
    public void stopBrowse() {
    }

    /**
     * Tries to connect to the receiver; it cannot be reached, so the connect listener is told the
     * connection failed because the receiver is not online.
     */
    public void connect(final LelinkServiceInfo info) {
        final IConnectListener listener = connectListener;
        if (listener == null || info == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnect(info, IConnectListener.CONNECT_ERROR_FAILED,
                        IConnectListener.CONNECT_ERROR_OFFLINE);
            }
        });
    }

    /**
     * No receiver is ever connected, so there is nothing to disconnect.
     */
    public void disconnect(LelinkServiceInfo info) {
    }

    /**
     * Pushes the media to the receiver; with no receiver connected the player listener gets a
     * push error "receiver not online".
     */
    public void startPlayMedia(LelinkPlayerInfo info) {
        final INewPlayerListener listener = playerListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new CastBean(), INewPlayerListener.PUSH_ERROR_PLAY,
                        INewPlayerListener.PUSH_ERROR_RECEIVER_OFFLINE);
            }
        });
    }

    /**
     * Nothing is ever playing on a receiver, so pause, resume and stopPlay have nothing to act on.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void stopPlay() {
    }
}

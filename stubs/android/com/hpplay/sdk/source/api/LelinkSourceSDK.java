// Stand-in for the Lelink cast SDK (com.hpplay.sdk.source, served by no registry): one stand-in receiver is on the network; it connects and plays what is pushed by fetching the media from its URL.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;

/**
 * Entry point of the cast SDK. Callbacks are delivered on the main thread. A browse finds the one
 * stand-in receiver (RECEIVER_NAME), which connects when asked. A push to it makes the receiver
 * fetch the media from its URL with the pushed header: when the media is served, playback starts
 * and its position (in seconds, from the pushed start) is reported every second; when it is not,
 * the push fails with a network error. The receiver does not decode, so the duration it reports
 * is 0 (unknown). Pause, resume and stopPlay act on what plays; a push to a receiver that is not
 * connected fails with "receiver not online".
 */
public class LelinkSourceSDK {

    /** The name of the stand-in receiver. */
    public static final String RECEIVER_NAME = "客厅的电视";

    private static LelinkSourceSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LelinkServiceInfo receiver = new LelinkServiceInfo(RECEIVER_NAME);
    private IBindSdkListener bindListener;
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private INewPlayerListener playerListener;
    private LelinkServiceInfo connected;
    /** The media playing (or paused) on the receiver; null while nothing is. */
    private CastBean playing;
    private boolean paused;
    private long position;

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (playing == null || paused || playerListener == null) {
                return;
            }
            position++;
            playerListener.onPositionUpdate(playing, 0, position);
            mainHandler.postDelayed(this, 1000);
        }
    };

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
     * Searches for receivers; the result is the one stand-in receiver.
     */
    public void startBrowse() {
        final IBrowseListener listener = browseListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBrowse(IBrowseListener.BROWSE_SUCCESS, Collections.singletonList(receiver));
            }
        });
    }

    /**
     * A browse ends as soon as it starts, so there is none running to stop.
     */
    public void stopBrowse() {
    }

    /**
     * Connects to the receiver: the stand-in one connects, any other is not online.
     */
    public void connect(final LelinkServiceInfo info) {
        final IConnectListener listener = connectListener;
        if (listener == null || info == null) {
            return;
        }
        if (info == receiver) {
            connected = info;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info == receiver) {
                    listener.onConnect(info, 1);
                } else {
                    listener.onDisconnect(info, IConnectListener.CONNECT_ERROR_FAILED,
                            IConnectListener.CONNECT_ERROR_OFFLINE);
                }
            }
        });
    }

    /**
     * Ends the connection; whatever plays stops without a stop report.
     */
    public void disconnect(LelinkServiceInfo info) {
        if (info != null && info == connected) {
            connected = null;
            playing = null;
            mainHandler.removeCallbacks(positionTask);
        }
    }

    /**
     * Pushes the media to the receiver, which fetches it (off the main thread) and then reports
     * the start, or a push error.
     */
    public void startPlayMedia(final LelinkPlayerInfo info) {
        final INewPlayerListener listener = playerListener;
        if (listener == null) {
            return;
        }
        mainHandler.removeCallbacks(positionTask);
        playing = null;
        if (connected == null || info.getLelinkServiceInfo() != connected) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new CastBean(), INewPlayerListener.PUSH_ERROR_PLAY,
                            INewPlayerListener.PUSH_ERROR_RECEIVER_OFFLINE);
                }
            });
            return;
        }
        final CastBean bean = new CastBean();
        listener.onLoading(bean);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean served = fetch(info.getUrl(), info.getHeader());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!served) {
                            listener.onError(bean, INewPlayerListener.PUSH_ERROR_PLAY,
                                    INewPlayerListener.PUSH_ERROR_NETWORK);
                            return;
                        }
                        playing = bean;
                        paused = false;
                        position = Math.max(0, info.getStartPosition());
                        listener.onStart(bean);
                        mainHandler.postDelayed(positionTask, 1000);
                    }
                });
            }
        }).start();
    }

    /**
     * Whether the media at url is served (HTTP 2xx), asked with the header's fields.
     */
    private static boolean fetch(String url, String header) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (header != null) {
                JSONObject fields = new JSONObject(header);
                for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                    String name = names.next();
                    connection.setRequestProperty(name, fields.getString(name));
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code / 100 == 2;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    public void pause() {
        if (playing == null || paused || playerListener == null) {
            return;
        }
        paused = true;
        mainHandler.removeCallbacks(positionTask);
        playerListener.onPause(playing);
    }

    public void resume() {
        if (playing == null || !paused || playerListener == null) {
            return;
        }
        paused = false;
        playerListener.onStart(playing);
        mainHandler.postDelayed(positionTask, 1000);
    }

    /**
     * Stops what plays on the receiver and reports the stop.
     */
    public void stopPlay() {
        final CastBean bean = playing;
        final INewPlayerListener listener = playerListener;
        playing = null;
        mainHandler.removeCallbacks(positionTask);
        if (bean == null || listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStop(bean);
            }
        });
    }
}

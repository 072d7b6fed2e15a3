/*
 * Wraps the shared cast SDK instance to find receivers, connect to one, push a media URL and drive
 * a floating player view, turning SDK callbacks into view updates and CastListener calls. The
 * constructor builds the device search and hover views and wires their buttons to SDK calls;
 * initSdk binds with appId and appKey and starts browsing; setCallbacks registers the browse,
 * connect and player listeners. Most SDK callbacks write the shared fields (connected, device,
 * state, position, volume) on the thread that delivers them, then post view and listener work to
 * the main looper. play keeps the last LelinkPlayerInfo so the password prompt can resend it with
 * castPassword attached.
 */
package com.selveno.bdscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import config.CastConfig;
import com.selveno.bdscreen.view.DeviceSearchView;
import com.selveno.bdscreen.view.PlayerHoverView;
import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.INewPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public class ScreenCastManager {
    /**
     * Last playback position from onPositionUpdate, returned by getPosition.
     */
    public long position;
    /**
     * Volume percentage from the SDK's onVolumeChanged callback.
     */
    public float volume;
    /**
     * Application context, used to bind the SDK and to show toasts.
     */
    public final Context appContext;
    /**
     * Caller's context, used to build the password dialog and its input field.
     */
    private final Context uiContext;
    /**
     * Set true in onConnect; cleared by onDisconnect, onStop, onError and the hover view's
     * disconnect button.
     */
    public boolean connected = false;
    public final LelinkSourceSDK sdk;
    /**
     * Defaults come from CastConfig; setCredentials overrides them and must run before initSdk for
     * the new values to be used in binding.
     */
    public String appId = CastConfig.getInstance().getAppId();
    public String appKey = CastConfig.getInstance().getAppKey();
    public PlayerHoverView hoverView;
    /**
     * Receiver currently connected, or null; castMedia targets it and disconnect uses it.
     */
    public LelinkServiceInfo device;
    public DeviceSearchView searchView;
    public CastListener listener;
    /**
     * Updated by the player callbacks; stays null until the first of them fires.
     */
    public PlayState state;
    public enum PlayState {
        START,
        PAUSE,
        COMPLETE,
        STOP,

        IDLE
    }
    /**
     * 初始化SDK
     */
    public void initSdk() {
        // Binding is asynchronous: the search view is shown and browsing begins only when the bind
        // callback reports success, and nothing happens on failure.
        sdk.setSdkInitInfo(appContext, appId, appKey)
                .setBindSdkListener(new IBindSdkListener() {
                    @Override
                    public void onBindCallback(boolean success) {
                        if (success){
                            searchView.show();
                            sdk.startBrowse();
                        }
                    }
                }).bindSdk();
    }


    /**
     * Media last passed to play, kept so promptPassword and setReferer can reuse it.
     */
    public LelinkPlayerInfo playerInfo;

    public void startSearch() {
        // Resets the view to the same search state the refresh button uses before a new browse
        // starts.
        searchView.setSearchState(999);
        sdk.startBrowse();
    }


    public ScreenCastManager(Context context) {
        // Both contexts are kept, so the views and dialog stay on the caller's context while SDK
        // binding uses the application one.
        this.appContext = context.getApplicationContext();
        this.uiContext = context;
        sdk = LelinkSourceSDK.getInstance();

        hoverView = new PlayerHoverView(context);
        searchView = new DeviceSearchView(context);

        // View listeners are wired here, but SDK callbacks are only registered later by
        // setCallbacks.
        setupListeners();
    }

    public ScreenCastManager setCredentials(String id, String key) {
        this.appId = id;
        this.appKey = key;
        return this;
    }

    /**
     * Unbinds the process-wide SDK instance, so it affects every manager that shares it.
     */
    public static void releaseSdk() {
        LelinkSourceSDK.getInstance().unBindSdk();
    }

    public void setCallbacks(CastListener listener) {
        this.listener = listener;

        // Registering this here means the search view gets results only after setCallbacks has
        // been called.
        sdk.setBrowseResultListener(new IBrowseListener() {
            @Override
            public void onBrowse(int type, List<LelinkServiceInfo> devices) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the device list goes to the view; any other type value is
                        // passed through as the view's search state.
                        if (type == IBrowseListener.BROWSE_SUCCESS) {
                            searchView.setDevices(devices);
                        } else {
                            searchView.setSearchState(type);
                        }
                    }
                });
            }
        });


        sdk.setConnectListener(new IConnectListener(){

            @Override
            public void onConnect(LelinkServiceInfo lelinkServiceInfo, int type) {
                // Connection state is written on the callback thread before the view work is
                // posted to the main looper.
                connected = true;
                device = lelinkServiceInfo;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hoverView.setDevice(lelinkServiceInfo.getName());
                        // Browsing stops once a receiver is connected, then the caller is told
                        // through onConnected.
                        sdk.stopBrowse();
                        if (listener!=null){
                            listener.onConnected();
                        }
                    }
                });
            }


            @Override
            public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
                connected = false;
                device = null;
                String msg = null;
                // Maps the disconnect codes to messages prefixed with the device name; for any
                // other value of what, msg stays null and null is passed to onMessage.
                if (what == 212012) {
                    msg =info.getName()+"等待用户确认";
                } else if (what == 212000) {
                    if (extra == 212013) {
                        msg = info.getName()+"连接被拒绝";
                    } else if (extra == 212014) {
                        msg = info.getName()+"防骚扰响应超时";
                    } else if (extra == 212015) {
                        msg = info.getName()+"已被加入投屏黑名单";
                    } else {
                        msg = info.getName()+"连接断开";
                    }
                } else if (what == IConnectListener.CONNECT_ERROR_FAILED) {
                    if (extra == IConnectListener.CONNECT_ERROR_OFFLINE) {
                        msg =info.getName()+ "不在线";
                    } else {
                        msg = info.getName()+"连接失败";
                    }
                }
                // Copied into an effectively final local so the posted Runnable can capture it.
                String finalMsg = msg;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener!=null){
                            listener.onMessage(finalMsg);
                        }
                    }
                });
            }
        });
        sdk.setNewPlayListener(new INewPlayerListener() {
            @Override
            public void onStart(CastBean castBean) {
                state = PlayState.START;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hoverView.showPlaying();
                    }
                });

                // Each new playback start resets startOffset to zero.
                startOffset = 0;
            }

            @Override
            public void onPause(CastBean bean) {
                state = PlayState.PAUSE;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hoverView.showPaused();
                    }
                });
            }

            @Override
            public void onStop(CastBean bean) {
                state = PlayState.STOP;
                // A stopped cast is treated as disconnected, and the listener receives an empty
                // message.
                connected = false;
                device = null;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener!=null){
                            listener.onMessage("");
                        }
                    }
                });
            }

            @Override
            public void onLoading(CastBean bean) {

            }

            @Override
            public void onCompletion(CastBean bean, int type) {
                state = PlayState.COMPLETE;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Completion reuses the paused look of the hover view.
                        hoverView.showPaused();
                    }
                });
            }
            @Override
            public void onPositionUpdate(CastBean bean, long duration, long position) {
                // Stored before posting, so getPosition reflects the latest update even before the
                // view redraws.
                ScreenCastManager.this.position = position;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hoverView.updateProgress(position, duration);
                    }
                });
            }

            @Override
            public void onSeekComplete(CastBean bean, int position) {
            }

            @Override
            public void onError(CastBean bean, int what, int extra) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg;
                        // Builds the error text: for a play push error the extra code picks the
                        // text, with -2 and 0 both meaning an SDK authentication failure; any
                        // other what gives an unknown-error message.
                        if (what == 210000) {
                            msg = "视频初始化异常";
                        } else if (what == INewPlayerListener.PUSH_ERROR_PLAY) {
                            switch (extra) {
                                case INewPlayerListener.PUSH_ERROR_RECEIVER_OFFLINE:
                                    msg = "接收端不在线";
                                    break;
                                case 211026:
                                    // This code opens the password dialog, whose confirm button
                                    // calls play again with the stored playerInfo.
                                    promptPassword();
                                    msg = "请输入密码";
                                    break;
                                case INewPlayerListener.PUSH_ERROR_NETWORK:
                                    msg = "网络通讯异常";
                                    break;
                                case -2:
                                case 0:
                                    msg = "SDK认证失败";
                                    break;
                                default:
                                    msg = "视频推送异常";
                                    break;
                            }
                        } else {
                            msg = "未知异常";
                        }

                        // Unlike the other callbacks, the connection state here is cleared inside
                        // the posted Runnable on the main thread.
                        connected = false;
                        device = null;

                        if (listener!=null){
                            listener.onError(msg);
                        }
                    }
                });
            }

            @Override
            public void onInfo(CastBean bean, int what, String data) {
            }

            @Override
            public void onInfo(CastBean bean, int what, int extra) {
            }

            @Override
            public void onVolumeChanged(CastBean bean, float percent) {
                volume = percent;
            }
        });
    }

    /**
     * Once set, it is attached to every later play call, since nothing here clears it.
     */
    public String castPassword;
    public void promptPassword() {
        final EditText input = new EditText(uiContext);
        new AlertDialog.Builder(uiContext)
                .setTitle("请输入密码")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty entry only shows a toast; the dialog still closes and nothing
                        // is resent.
                        if (TextUtils.isEmpty(input.getText().toString())){
                            Toast.makeText(appContext,"请输入密码",Toast.LENGTH_SHORT).show();
                        }else {
                            castPassword = input.getText().toString();
                            // Resends the last media, and play now attaches the entered password.
                            ScreenCastManager.this.play(playerInfo);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void play(LelinkPlayerInfo info) {
        playerInfo = info;
        // The password is added only when one has been entered; otherwise the info is pushed as
        // given.
        if (!TextUtils.isEmpty(castPassword)) {
            playerInfo.setCastPwd(castPassword);
        }
        sdk.startPlayMedia(info);
    }

    public void setupListeners() {
        searchView.setListener(new DeviceSearchView.DeviceSearchListener() {
            @Override
            public void onRefresh() {
                // Same reset-then-browse sequence as startSearch.
                searchView.setSearchState(999);
                sdk.startBrowse();
            }

            @Override
            public void onDeviceSelected(LelinkServiceInfo info) {
                // Connection is asynchronous; the result arrives through the connect listener set
                // in setCallbacks.
                ScreenCastManager.this.connect(info);
                searchView.hide();
            }

            @Override
            public void close() {
                sdk.stopBrowse();
                searchView.hide();
            }
        });

        hoverView.setListener(new PlayerHoverView.PlayerHoverListener() {

            @Override
            public void onPlayToggle(boolean isPlaying) {
                // isPlaying is the hover view's requested state: true resumes the cast, false
                // pauses it.
                if (isPlaying) {
                    sdk.resume();
                } else {
                   sdk.pause();
                }
            }

            @Override
            public void onShowSearch() {
                searchView.show();
            }

            @Override
            public void disconnect() {
                // Stops playback and drops the SDK connection first, then clears local state and
                // reports the disconnect.
                ScreenCastManager.this.disconnect();
                connected = false;
                device = null;
                if (listener!=null){
                    listener.onMessage("已断开连接");
                }
            }
        });

    }

    public boolean isConnected() {
        return connected;
    }

    public void castMedia(String url, String referer, boolean isVideo, long position, long duration) {
        hoverView.setAudioMode(!isVideo);
        hoverView.updateProgress(position, duration);
        LelinkPlayerInfo video = new LelinkPlayerInfo();
        if (!TextUtils.isEmpty(referer)){
            // Sends the referer as a one-entry JSON header; for example, referer abc gives
            // {"Referer":"abc"}.
            video.setHeader("{\"Referer\":\""+ referer +"\"}");
        }
        video.setUrl(url);
        // The position is narrowed from long to int for the SDK.
        video.setStartPosition((int) position);
        video.setType(102);
        // Targets the connected receiver; device is null when no connection has been made.
        video.setLelinkServiceInfo(device);
        play(video);
    }

    public void pause() {
        sdk.pause();
    }

    public void resume() {
        sdk.resume();
    }

    public void disconnect() {
        // Playback is stopped even when no device is known; the SDK disconnect needs a device.
        sdk.stopPlay();
        if (device == null) {
            return;
        }
        sdk.disconnect(device);
    }


    public void connect(LelinkServiceInfo info) {
        sdk.connect(info);
    }

    public interface CastListener {
        void onConnected();

        void onMessage(String msg);

        void onError(String msg);
    }

    public void showSearchView(){
        if (searchView ==null){
            searchView = new DeviceSearchView(appContext);
        }
        searchView.show();
    }

    public PlayerHoverView getHoverView() {
        return hoverView;
    }

    public int startOffset;
    public long getPosition() {
        return position;
    }

    /**
     * Expects play to have stored playerInfo; the header is updated on it and the current device
     * is then connected again.
     */
    public void setReferer(String referer) {
        if (!TextUtils.isEmpty(referer)){
            playerInfo.setHeader("{\"Referer\":\""+ referer +"\"}");
        }
        connect(device);
    }


    public void dismissSearchView() {
        searchView.dismiss();
    }
}

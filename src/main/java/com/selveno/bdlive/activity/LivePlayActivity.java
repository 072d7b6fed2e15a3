/*
 * Plays one live room and runs its chat. The Domain passed through the intent drives everything.
 * For play type 0, an authorization request yields a code and key that sign the m3u8 stream before
 * a fresh player starts. Other types show a 16:9 cover image and only report the room. Chat
 * history loads once, and live chat arrives over a WebSocket kept up by a 30-second heartbeat with
 * up to three reconnects. Every player call shares the key "LivePlayActivity" through
 * PlayerManager, and a cast session can take over playback.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LivePlayCommentAdapter;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdscreen.ScreenCastManager;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.account.Account;
import app.auth.StreamUrl;
import app.bridge.AppRouter;
import callback.CertCallback;
import callback.RoomListListener;
import config.AppConfig;
import json.JsonUtil;
import app.live2.LiveMessageRequest;
import app.live2.OauthRequest;
import app.live2.SendDomainMessageRequest;
import app.live2.WebSocketClient;
import image.ImageLoader;
import dimen.DimenUtil;
import app.player.RetryAction;
import app.player.ChangeScreenListener;
import app.player2.LivePlayerController;
import app.player2.Player;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayActivity extends CheckLoginActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public VideoView videoView;
    public BaseImageView coverView;
    public RecyclerView chatList;
    public TextView messageInput, sendButton;

    /**
     * Required: initViews closes the screen when the intent carries none. Its allowMsg value
     * selects the chat rule. With 0 nothing can be sent. With 1 only messages with status 1 are
     * shown and sent ones await review. With 2 every message is shown.
     */
    public Domain domain;
    /**
     * 0 plays the stream in the video view. Any other value shows a cover image and starts no
     * player here.
     */
    public int playType = 0;
    public LivePlayCommentAdapter commentAdapter;
    public LiveControlPanel controlPanel;

    /**
     * The room goes in as a Parcelable under "domain" and the type under "type", the same keys
     * initViews reads back.
     */
    public static void start(Context context, Domain domain, int playType) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("domain", domain);
        intent.putExtra("type", playType);
        context.startActivity(intent);
    }

    /**
     * Runs after the login check. A logged-in user gets a fresh chat connection; otherwise any
     * open socket and heartbeat are closed.
     */
    @Override
    public void onLoginChecked() {
        if (AppConfig.getInstance(this).isLogin()) connectChat();
        else stopHeartbeat();
    }

    @Override
    public void initViews() {
        Intent i = getIntent();
        if (i != null) {
            domain = i.getParcelableExtra("domain");
            playType = i.getIntExtra("type", 0);
        }
        // Nothing below works without a room, so the screen closes. The return also skips
        // loadPlaySource and loadMessages, which both read domain.
        if (domain == null) {
            finish();
            return;
        }
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        messageInput.setOnClickListener(this);
        titleView.setText(domain.getShowName());

        // initPlayer must run before loadPlaySource, because the type 0 path there uses
        // controlPanel.
        if (playType == 0) {
            AppRouter.flushReport(this);
            coverView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            initPlayer();
        } else {
            coverView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            // Sizes the cover to 16:9 of the screen width. For example, 1080 px wide gives 1080 *
            // 9 / 16 = 607.5, cut to 607 px.
            coverView.getLayoutParams().height = (int) (DimenUtil.getScreenWidth(this) * 9.0 / 16.0);
            String img = domain.getBack();
            ImageLoader.load(
                    this,
                    img,
                    coverView,
                    R.mipmap.pic_loading,
                    R.mipmap.pic_loading
            );
        }
        loadPlaySource();

        videoView.setChangeScreenListener(new ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                StatusBarUtil.exitFullScreen(getWindow());
                StatusBarUtil.setLightMode(LivePlayActivity.this);
                StatusBarUtil.setStatusBarColor(LivePlayActivity.this, R.color.trans_0);
            }
        });

        // The adapter is set up before loadMessages so it exists when the history callback
        // arrives.
        commentAdapter = new LivePlayCommentAdapter(this);
        chatList.setAdapter(commentAdapter);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.addItemDecoration(new SpaceItemDecoration(12));
        loadMessages();
    }

    @Override
    public void initData() {
        // onChangeScreen and onRestart reapply this same transparent status bar after leaving
        // fullscreen.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        setContentView(R.layout.activity_live_player);
        backButton = findViewById(R.id.live_play_back);
        titleView = findViewById(R.id.live_play_page_title);
        videoView = findViewById(R.id.live_player);
        coverView = findViewById(R.id.live_cover);
        chatList = findViewById(R.id.chart_list);
        messageInput = findViewById(R.id.chart_message);
        sendButton = findViewById(R.id.chart_send);
    }

    // ================= 播放 =================

    public OauthRequest playInfoLoader;
    /**
     * Tells the shared auth callback what to do on success: 1 starts a new player, 2 reuses the
     * current one through playVideo. The callback reads this field when it fires, so the latest
     * loadPlayInfo call decides.
     */
    public int playInfoCallbackId;

    /**
     * Filled by the authorization request. authCode becomes the StreamUrl secret, and authKey is
     * passed to the player and to casting.
     */
    public String authCode;
    public String authKey;


    /**
     * The request object is built once and reused. The id is stored first because the reused
     * callback reads it from the field.
     */
    public final void loadPlayInfo(String id, int callbackId) {
        playInfoCallbackId = callbackId;
        if (playInfoLoader == null) {
            playInfoLoader = new OauthRequest(
                    this,
                    this,
                    new OauthRequest.OauthCallback() {
                        @Override
                        public void onSuccess(String authCode, String authKey) {
                            LivePlayActivity.this.authCode = authCode;
                            LivePlayActivity.this.authKey = authKey;
                            // playSource may still be null, for example when the pull JSON had no
                            // m3u8 entry. The secret is only set when a source exists.
                            if (getPlaySource(LivePlayActivity.this) != null) {
                                getPlaySource(LivePlayActivity.this).setSecret(authCode);
                            }
                            if (playInfoCallbackId == 1) {
                                startPlayback(getPlaySource(LivePlayActivity.this));
                            } else if (playInfoCallbackId == 2) {
                                playVideo();
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // A failed retry (id 2) puts the player into its error state. A failed
                            // first load (id 1) shows a toast instead.
                            if (playInfoCallbackId == 2) {
                                PlayerManager.getPlayerManager("LivePlayActivity").setState(PlayerManager.PlayerState.ERROR);
                            } else {
                                ToastUtil.showToast("获取鉴权码失败");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        playInfoLoader.requestOauth(id);
    }

    // ================= 聊天 =================

    public ScheduledFuture<?> heartbeatFuture;
    /**
     * Created lazily in onOpen2 with two threads and kept across reconnects. Only onDestroy shuts
     * it down.
     */
    public ScheduledExecutorService scheduler;
    public WebSocketClient chatConnection;
    public WebSocketClient.MessageListener chatListener;
    /**
     * Counts consecutive reconnects after errors. It is reset to 0 whenever the socket opens.
     */
    public int retryCount = 0;

    /**
     * Closes the socket, then cancels the heartbeat. cancel(true) may interrupt a heartbeat that
     * is running.
     */
    public final void stopHeartbeat() {
        if (chatConnection != null) chatConnection.close();
        if (heartbeatFuture != null)
            heartbeatFuture.cancel(true);
    }

    /**
     * Closes any earlier connection first, so a repeated login check does not stack heartbeats.
     * The listener built here is kept in chatListener and reused by reconnectChat.
     */
    public final void connectChat() {
        stopHeartbeat();

        chatConnection = WebSocketClient.getInstance(this);

        chatListener = new WebSocketClient.MessageListener() {
            @Override
            public void onMessage2(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    int code = json.getInt("code");
                    // Only frames with code 200 carrying a type 1 message can reach the list. A
                    // frame that fails to parse is printed and dropped.
                    if (code == 200) {
                        String dataStr = json.getString("data");
                        LiveMessage message = JsonUtil.getInstance().getParser().fromJson(dataStr, LiveMessage.class);
                        if (message.getType() == 1) {
                            // allowMsg 2 shows every message and allowMsg 1 only those with status
                            // 1; allowMsg 0 shows none. runOnUiThread hands the add to the main
                            // thread, where adapter changes are made.
                            if (getDomain(LivePlayActivity.this).getAllowMsg() == 2
                                    || (getDomain(LivePlayActivity.this).getAllowMsg() == 1 && message.getStatus() == 1)) {
                                runOnUiThread(() -> getCommentAdapter(LivePlayActivity.this).addMessage(message));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosing2() {
            }

            @Override
            public void onOpen2() {
                // A successful open ends the error streak, so a later failure again gets three
                // retries.
                retryCount = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getScheduler(LivePlayActivity.this) == null) {
                            setScheduler(LivePlayActivity.this, Executors.newScheduledThreadPool(2));
                        }
                        // The first empty heartbeat goes out 30 s after opening, then every 30 s.
                        // The future is stored so stopHeartbeat can cancel it before the next
                        // connect.
                        setHeartbeatFuture(LivePlayActivity.this, getScheduler(LivePlayActivity.this).scheduleAtFixedRate(getHeartbeatTask(LivePlayActivity.this), 30, 30, TimeUnit.SECONDS));
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Trace: errors with retryCount 0, 1 and 2 each reconnect and raise it to 1, 2 and
                // 3. The fourth error only closes the socket.
                if (retryCount >= 3) {
                    stopHeartbeat();
                    return;
                }
                stopHeartbeat();
                reconnectChat();
                retryCount++;
            }

            @Override
            public void onClosed2() {

            }
        };
        chatConnection.connect(chatListener);
        chatConnection.openSocket();
    }

    /**
     * Sends an empty frame as a keep-alive. A false result is treated as a dead socket and
     * triggers the same close-and-reconnect as an error, without changing retryCount.
     */
    public final Runnable heartbeatTask = () -> {
        boolean sent = chatConnection.send("");
        if (!sent) {
            stopHeartbeat();
            reconnectChat();
        }
    };
    public InputTextMsgDialog inputDialog;


    /**
     * Each call drops the old dialog first, so a new one is built every time, seeded with the
     * current draft. Sending copies the text into messageInput and calls sendMessage, which reads
     * it from there. Dismissing keeps the draft in messageInput.
     */
    public final void showInputDialog(String message) {
        dismissInputDialog();
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(this, R.style.asdk_dialog_center);
            inputDialog.setOnTextSendListener(new InputTextMsgDialog.TextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    messageInput.setText(msg);
                    sendMessage();
                }

                @Override
                public void onDismiss(String msg) {
                    messageInput.setText(msg);
                }
            });
            inputDialog.setActionLabel("确定");
        }
        inputDialog.setMaxCount(100);
        inputDialog.setInputTypeValue(0x00000001);
        if (!TextUtils.isEmpty("")) {
            inputDialog.setInputHint("");
        }
        if (!TextUtils.isEmpty(message)) {
            inputDialog.setInputText(message);
        }
        showDialog();
    }

    /**
     * Clearing the field is what makes the next showInputDialog build a fresh dialog.
     */
    public final void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing())
                inputDialog.dismiss();
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    public final void showDialog() {
        if (inputDialog != null) {
            inputDialog.show();
        }
    }

    /**
     * Releases any earlier video and installs a retry action that asks for a new authorization
     * with id 2. A retry therefore refreshes the code and key before replaying through playVideo.
     */
    public final void initPlayer() {
        videoView.release();
        PlayerManager.getPlayerManager("LivePlayActivity").setOnOrientationChangeListener(null);
        PlayerManager.getPlayerManager("LivePlayActivity").setRetryAction(new RetryAction() {
            @Override
            public void retry() {
                loadPlayInfo(getDomain(LivePlayActivity.this).getId(), 2);
            }
        });

        // The panel uses the same "LivePlayActivity" key as PlayerManager and the video view name.
        // The cast button is hidden when the account has no user name.
        controlPanel = new LiveControlPanel(this, "LivePlayActivity");
        controlPanel.setFullScreen(true);
        controlPanel.hideBackButton();
        if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
            controlPanel.hideProjectionButton();
        }
        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onProjection() {
                initScreenHelper();
            }

            @Override
            public void onBack() {

            }
        });
        videoView.setName("LivePlayActivity");
        videoView.setControlPanel(controlPanel);
    }


    /**
     * Built on the first cast request and kept. onDestroy disconnects it and closes its search
     * view.
     */
    public ScreenCastManager screenHelper;

    /**
     * The first call sets up the cast SDK and later calls only search again. Both paths end by
     * showing the device search view.
     */
    public final void initScreenHelper() {
        if (screenHelper == null) {
            screenHelper = new ScreenCastManager(this);
            screenHelper.setCallbacks(new ScreenCastManager.CastListener() {
                @Override
                public void onConnected() {
                    // On connect, local playback pauses and the view switches to the cast hover
                    // view. After 2000 ms the signed URL and authKey are sent to the device.
                    PlayerManager.getPlayerManager("LivePlayActivity").pause();
                    videoView.reset();
                    videoView.setHoverView(screenHelper.getHoverView());
                    videoView.setUp(null);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            screenHelper.castMedia(getPlaySource(LivePlayActivity.this).buildSignedUrl(), authKey, true, 0, 0);
                        }
                    }, 2000);
                }

                @Override
                public void onMessage(String msg) {
                    // Any cast message or error returns playback to the local player.
                    retryPlayback();
                }

                @Override
                public void onError(String errMsg) {
                    ToastUtil.showToast(errMsg);
                    retryPlayback();
                }
            });
            screenHelper.initSdk();
        } else {
            screenHelper.startSearch();
        }
        screenHelper.showSearchView();
    }

    public StreamUrl playSource;

    /**
     * When true, startPlayback gives the panel a time offset taken from the stream start. When
     * false, it disables the progress bar.
     */
    public boolean seekToLast  = false;

    /**
     * Builds the stream from the m3u8 entry of the room's pull JSON, with a window one hour either
     * side of now, in seconds. For example, now = 1,000,000 gives begin 996,400 and end 1,003,600.
     * If the JSON is bad or the entry is missing, playurl stays null and the method returns
     * without playing.
     */
    public void loadPlaySource() {
        if (domain == null) return;
        String playurl = null;
        long currentTime = System.currentTimeMillis() / 1000;
        long begin = currentTime - 3600;
        long end = currentTime + 3600;
        try {
            JSONObject pullJson = new JSONObject(domain.getPull());
            playurl = pullJson.getString("m3u8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (playurl == null) {
            return;
        }
        if (playType == 0) {
            playSource = new StreamUrl(playurl, begin, end, authCode);
            playSource.setLastUrl("");
            // While there is no authKey, a cover is shown and authorization runs with id 1; on
            // success it sets the secret and calls startPlayback. Once a key exists, playback
            // starts at once.
            if (authKey == null) {
                if (domain.getBack() == null) {
                    controlPanel.setCover(R.drawable.bg_gray);
                } else {
                    controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
                }
                loadPlayInfo(domain.getId(), 1);
            } else {
                startPlayback(playSource);
            }
        } else {
            // Non-zero play types only report the room with its URL, name and cover; no player is
            // started.
            AppRouter.reportBrief(this, domain.getId(), playurl, domain.getShowName(), domain.getCover());
        }
    }

    /**
     * Stores the source first so retries and casting use it. Each call releases the current player
     * and builds a new controller, so playback starts from a clean player. A null source only
     * releases.
     */
    public final void startPlayback(StreamUrl source) {
        this.playSource = source;
        if (source == null) {
            PlayerManager.getPlayerManager("LivePlayActivity").releasePlayer();
            return;
        }
        PlayerManager.getPlayerManager("LivePlayActivity").releasePlayer();
        Player player = new LivePlayerController(this, "LivePlayActivity");
        player.setSource(authKey);
        PlayerManager.getPlayerManager("LivePlayActivity").setPlayer(player);

        if (seekToLast) {
            // Start time is in seconds and the panel takes milliseconds: 996,400 s becomes
            // 996,400,000 ms.
            long timeOffset = source.getStartTime() * 1000L;
            controlPanel.setTimeOffset(timeOffset);
        }else{
            controlPanel.disableProgress();
        }

        videoView.setDataSource(source.buildSignedUrl(), source.buildTimelineUrl(), source.getLastUrl());
        videoView.play();
    }

    /**
     * Reuses the existing player by stopping it and giving it the fresh data source and key. Only
     * when no player exists does it fall back to a full startPlayback.
     */
    public void playVideo() {
        Player player = PlayerManager.getPlayerManager("LivePlayActivity").getPlayer();
        if (player == null || player.getPlayer() == null) {
            startPlayback(playSource);
            return;
        }
        PlayerManager.getPlayerManager("LivePlayActivity").stopPlayer();
        videoView.setDataSource(playSource.buildSignedUrl(), playSource.buildTimelineUrl(), playSource.getLastUrl());
        player.setSource(authKey);
    }

    // ================= 消息发送 =================

    public SendDomainMessageRequest messageSender;

    /**
     * The room rule is checked before the sender is built, so a room with allowMsg 0 never creates
     * it. Once built, the sender is reused.
     */
    public final void sendMessage() {
        if (domain.getAllowMsg() == 0) {
            ToastUtil.showToast("当前聊天室不允许发消息");
            return;
        }

        if (messageSender == null) {
            messageSender = new SendDomainMessageRequest(
                    this,
                    this,
                    new CertCallback() {
                        @Override
                        public void onSuccess() {
                            // In allowMsg 1 rooms the user is told the message awaits review. The
                            // input is cleared on every success.
                            if (getDomain(LivePlayActivity.this).getAllowMsg() == 1) {
                                ToastUtil.showToast("发送成功，请耐心等待审核");
                            }
                            messageInput.setText("");
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            ToastUtil.showToast(message);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }
            );
        }
        String message = messageInput.getText().toString();
        // Text of only spaces counts as empty, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(message.trim())) {
            ToastUtil.showToast("消息内容不能为空");
            return;
        }
        LiveMessageParam send = new LiveMessageParam();
        send.setActivityId(domain.getId());
        send.setAllowMsg(domain.getAllowMsg());
        send.setContent(message);
        // Type 1 is the message type the chat listener displays. The room's allowMsg value travels
        // with the message.
        send.setType(1);
        send.setMsgType(2);
        send.setActivityName(domain.getShowName());
        messageSender.sendDomainMessage(send);
    }

    // ================= 消息加载 =================

    public LiveMessageRequest messageLoader;

    /**
     * The loader is built once. Each call requests the room's history in ascending order, filtered
     * by its allowMsg value, and hands the list to the adapter's prependMessages.
     */
    public final void loadMessages() {
        if (messageLoader == null) {
            messageLoader = new LiveMessageRequest(
                    this,
                    this,
                    new RoomListListener<LiveMessage>() {
                        @Override
                        public void onSuccess(List<LiveMessage> list) {
                            getCommentAdapter(LivePlayActivity.this).prependMessages(list);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            ToastUtil.showToast(message);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }
            );
        }
        messageLoader.requestMessages(
                domain.getId(),
                domain.getAllowMsg(),
                "asc"
        );
    }


    /**
     * Reuses chatListener from connectChat, so connectChat must have run first. Sharing that
     * listener keeps retryCount and the heartbeat handling in one place.
     */
    public final void reconnectChat() {
        if (chatConnection == null)
            chatConnection = WebSocketClient.getInstance(this);
        chatConnection.connect(chatListener);
        chatConnection.openSocket();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == sendButton) {
            sendMessage();
        } else if (v == messageInput) {
            // Tapping the input field opens the dialog seeded with the current draft. Sending from
            // the dialog and tapping the send button both end in sendMessage.
            showInputDialog(messageInput.getText().toString());
        }
    }


    /**
     * Stops the view, rebuilds the player from the stored source, plays it, and binds the player
     * manager to this activity again.
     */
    public final void retryPlayback() {
        videoView.stop();
        startPlayback(playSource);
        videoView.play();
        PlayerManager.getPlayerManager("LivePlayActivity").bindActivity(LivePlayActivity.this);
    }

    @Override
    public void onDestroy() {
        // Unbinds the player, closes the chat socket with its heartbeat and scheduler, and ends any
        // cast session before the activity is torn down.
        PlayerManager.release("LivePlayActivity", this);
        stopHeartbeat();
        // The scheduler is shut down here rather than in stopHeartbeat, so reconnects can keep
        // reusing it.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (screenHelper != null) {
            screenHelper.disconnect();
            screenHelper.dismissSearchView();
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VideoView videoView = PlayerManager.getPlayerManager("LivePlayActivity").getVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.enterFullScreen(getWindow());
            } else {
                StatusBarUtil.exitFullScreen(getWindow());
                StatusBarUtil.setLightMode(this);
                StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
            }
        }
        PlayerManager.getPlayerManager("LivePlayActivity").resume();
    }

    /**
     * Each static method below reads, writes or calls the named member of the given instance. The
     * listeners above use several of them.
     */
    public static LivePlayCommentAdapter getCommentAdapter(LivePlayActivity instance) {
        return instance.commentAdapter;
    }

    public static String getAuthCode(LivePlayActivity instance) {
        return instance.authCode;
    }

    public static TextView getMessageInput(LivePlayActivity instance) {
        return instance.messageInput;
    }

    public static Domain getDomain(LivePlayActivity instance) {
        return instance.domain;
    }

    public static ScheduledExecutorService getScheduler(LivePlayActivity instance) {
        return instance.scheduler;
    }

    public static Runnable getHeartbeatTask(LivePlayActivity instance) {
        return instance.heartbeatTask;
    }

    public static String getAuthKey(LivePlayActivity instance) {
        return instance.authKey;
    }

    public static ScreenCastManager getScreenHelper(LivePlayActivity instance) {
        return instance.screenHelper;
    }

    public static VideoView getVideoView(LivePlayActivity instance) {
        return instance.videoView;
    }

    public static int getRetryCount(LivePlayActivity instance) {
        return instance.retryCount;
    }

    public static WebSocketClient getChatConnection(LivePlayActivity instance) {
        return instance.chatConnection;
    }

    public static StreamUrl getPlaySource(LivePlayActivity instance) {
        return instance.playSource;
    }

    public static void setAuthCode(LivePlayActivity instance, String value) {
        instance.authCode = value;
    }

    public static void setScheduler(LivePlayActivity instance, ScheduledExecutorService value) {
        instance.scheduler = value;
    }

    public static void setHeartbeatFuture(LivePlayActivity instance, ScheduledFuture value) {
        instance.heartbeatFuture = value;
    }

    public static void setAuthKey(LivePlayActivity instance, String value) {
        instance.authKey = value;
    }

    public static void setRetryCount(LivePlayActivity instance, int value) {
        instance.retryCount = value;
    }

    public static void stopHeartbeatFor(LivePlayActivity instance) {
        instance.stopHeartbeat();
    }

    public static void loadPlayInfoFor(LivePlayActivity instance, String id, int callbackId) {
        instance.loadPlayInfo(id, callbackId);
    }

    public static void initScreenHelperFor(LivePlayActivity instance) {
        instance.initScreenHelper();
    }

    public static void reconnectChatFor(LivePlayActivity instance) {
        instance.reconnectChat();
    }

    public static void startPlaybackFor(LivePlayActivity instance, StreamUrl source) {
        instance.startPlayback(source);
    }

    public static void retryPlaybackFor(LivePlayActivity instance) {
        instance.retryPlayback();
    }

    public static void sendMessageFor(LivePlayActivity instance) {
        instance.sendMessage();
    }
}

/*
 * Runs a landscape screen for one live room, showing either a live or replay stream or a static
 * cover, plus a chat list and share menu. initData binds the views, and initViews reads the room
 * from the launching Intent. loadData then picks the playback mode from liveType and builds a
 * StreamUrl for initPlayer. Chat history comes from OperationMessageRequest into the shared
 * messages list. New chat arrives over a WebSocketClient, which startPolling opens once login is
 * checked; a 30-second scheduled ping reconnects whenever a send fails. All player calls go
 * through PlayerManager instances keyed by playerTag, so each activity instance controls only its
 * own player.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.OperationHLiveListAdapter;
import com.selveno.bdlive.dialog.OperationTextMsgDialog;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.OperationMessage;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReportController;
import com.github.penfeizhou.animation.apng.APNGDrawable;

import app.bridge.AppRouter;

import app.account.Account;

import app.player.PlaybackStateHandler;

import app.player2.LivePlayerController;
import app.player2.ExoVideoPlayer;

import app.wechat.WxShareHelper;

import image.ImageLoader;
import app.media3.VideoScaleMode;

import app.live.LiveModule;

import app.toast.ToastUtil;

import app.theme3.StatusBarUtil;

import app.live2.OperationMessageRequest;
import app.live2.SendMessageRequest;
import app.live2.WebSocketClient;

import app.auth.StreamUrl;

import json.JsonUtil;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import util.ClipboardUtil;

import callback.CertCallback;

import config.AppConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationLiveHorizontalActivity extends CheckLoginActivity implements View.OnClickListener {
    public VideoView videoView;
    public ImageView playerImage, backButton,shareButton,sendEmojiView;
    public TextView sendTextView,titleView;
    public RecyclerView chatList;
    public OperationHLiveListAdapter chatAdapter;
    public ScheduledExecutorService scheduler;
    public ScheduledFuture<?> refreshTask;
    public  OperationTextMsgDialog textMsgDialog;
    public SendMessageRequest messageSender;
    public HDLive liveInfo;
    /**
     * One list object backs every chat adapter this screen creates, so history reloads and live
     * inserts both act on it in place and then notify the adapter.
     */
    public List<LiveMessage> messages;
    public String m3u8Url;
    /**
     * Room mode used by initViews, loadData and initPlayer: 1 plays a live m3u8 stream, 3 plays
     * the replay back URL, and 0 and 2 show only the cover. loadData can lower 1 to 2.
     */
    public int liveType = 0;
    /**
     * Starts as the class name; initData appends this instance's hashCode, so two instances (for
     * example across a refresh relaunch) use separate PlayerManager instances.
     */
    public String playerTag;
    public OperationMessageRequest messageLoader;
    public String  activityId,photoUrls;
    public StreamUrl playSource;
    public TextView describeView;
    public TextView clickNumView;

    public SharePopupWindow sharePopup;
    public WxShareHelper shareHelper; // 微信分享

    public ReportController reportDialog;

    public ImageView loadingView;
    public AssetStreamLoader playingPicSource;
    public WebSocketClient pollClient;
    public WebSocketClient.MessageListener pollListener;
    /**
     * Counts consecutive socket errors since the last successful open; onOpen2 resets it.
     */
    public int retryCount = 0;
    /**
     * Runs on the scheduler thread every 30 seconds once the socket opens. It sends an empty frame
     * as a liveness probe.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A failed send closes the socket and cancels this repeating task, then reconnects
            // with the same listener; the next open schedules a fresh task.
            if (!pollClient.send("")) {
                stopPolling();
                resumePolling();
            }
        }
    };

    /**
     * The room is passed as a Parcelable under "hdLive" and the mode under "type"; initViews reads
     * both keys back, and the refresh share item relaunches with the same keys.
     */
    public static void start(Context context,HDLive info,int type) {
        Intent starter = new Intent(context, OperationLiveHorizontalActivity.class);
        starter.putExtra("hdLive", info);
        starter.putExtra("type",type);
        context.startActivity(starter);
    }
    public OperationLiveHorizontalActivity() {
        messages = new ArrayList<>();
        playerTag = OperationLiveHorizontalActivity.class.getName();
    }

    /**
     * Must run before initViews, which writes to the views found here, and before any
     * PlayerManager call, because it completes playerTag.
     */
    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        // On Android P and later the window is allowed to draw into the display cutout on short
        // edges, so the landscape video can fill the screen; onResume sets this again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_operation_live_horizontal);
        videoView = findViewById(R.id.player);
        playerImage = findViewById(R.id.player_image);
        backButton = findViewById(R.id.back_btn);
        sendTextView = findViewById(R.id.send_text);
        sendEmojiView = findViewById(R.id.send_emoji);
        titleView = findViewById(R.id.title);
        shareButton = findViewById(R.id.share_btn);
        chatList = findViewById(R.id.chart_list);
        this.describeView = findViewById(R.id.mdescribe);
        this.clickNumView = findViewById(R.id.click_num);

        loadingView = findViewById(R.id.playing_lod);
        // The loading indicator is an animated PNG read from the app assets.
        playingPicSource = new AssetStreamLoader(this, "playing_pic.png");
        APNGDrawable apngDrawable = new APNGDrawable(playingPicSource);
        loadingView.setImageDrawable(apngDrawable);

        // Any PlayerManager.getInstance(playerTag) made before this line would use the bare class
        // name instead.
        playerTag += hashCode();
    }

    /**
     * Reads the room, rejects rooms that cannot be shown, fills the header, starts the history
     * load and then calls loadData, which decides on the player.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent(); // 获取传递给当前Activity的Intent对象
        if (intent != null) {
            this.liveInfo = intent.getParcelableExtra("hdLive"); // 获取名为"hdLive"的直播信息
            this.liveType= intent.getIntExtra("type", 0); // 获取名为"type"的直播类型
            activityId = this.liveInfo.getId();
            titleView.setText(this.liveInfo.getName());
        }
        // Without a room there is nothing to show, so the screen closes.
        if (liveInfo == null) {
            finish();
            return;
        }
        // liveType 为1或3   是否有地址
        if ((liveType == 1 || liveType == 3) && liveInfo.getBackUrl() == null && liveInfo.getPulljson() == null) {
            // A live or replay room needs either a back URL or pulljson; a room with neither
            // closes here. A live room with only a back URL passes this check, then falls back to
            // ended in loadData.
            finish();
            return;
        }

        if(TextUtils.isEmpty(liveInfo.getMdescribe())){
            describeView.setVisibility(View.GONE);
        }else{
            describeView.setText(liveInfo.getMdescribe());
        }
         titleView.setHorizontallyScrolling(true); // 设置为单行滚动
        titleView.setSelected(true); // 将 TextView 设置为被选中状态，触发滚动

        photoUrls = this.liveInfo.getPhoto();
        clickNumView.setText(formatClickNum(this.liveInfo.getClicks()));


        new StringBuilder().append("initView: ").append(photoUrls);
        // Mode 1 or 3 shows the player surface. The cover may still replace it in loadData if a
        // live room has no m3u8.
        if(liveType== 1|| liveType==3){
            playerImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }else{
            showCover();
        }
        // The history request is sent before the list has a layout manager. The adapter is
        // attached only in the success callback.
        loadMessages();
        AppRouter.flushReport(this);



        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        sendEmojiView.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);
        loadData();
    }

    @Override
    public void onLoginChecked() {
        startPolling();
    }

    /**
     * Counts under 10000 are shown as they are. Larger counts are divided by 10000, formatted with
     * one decimal and given the 万 suffix; for example 12345 becomes 1.2345 and is shown as "1.2万",
     * while 9999 stays "9999".
     */
    public final String formatClickNum(int num) {
        if (num >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0"); // 保留一位小数
            return df.format((double)num / 10000) + "万";
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * The loader is built once and reused; each call asks for the room's messages again by
     * activityId, and each success fully replaces the list contents. Failures leave the list as it
     * was.
     */
    public void loadMessages() {
        if (messageLoader == null) {
            messageLoader = new OperationMessageRequest(this, this, new OperationMessageRequest.OperationMessageCallback() {
                @Override
                public void onSuccess(OperationMessage m) {
                    List<LiveMessage> liveMessages = m.getLt();
                    List<LiveMessage> operationMessages = m.getZb();
                    // Both lists from the response (getLt and getZb) are merged into the shared
                    // list, replacing what it held.
                    messages.clear();
                    messages.addAll(liveMessages);
                    messages.addAll(operationMessages);
                    // Sorts ascending by createTime, so the merged lists form one timeline;
                    // Collections.sort is stable, so equal times keep their order with getLt
                    // entries first.
                    Collections.sort(messages, new Comparator<LiveMessage>() {
                        @Override
                        public int compare(LiveMessage o1, LiveMessage o2) {
                            return o1.getCreateTime().compareTo(o2.getCreateTime());
                        }
                    });
                    // A new adapter is attached on each success. Until the first success
                    // chatAdapter is null, and live messages are dropped.
                    chatAdapter = new OperationHLiveListAdapter(OperationLiveHorizontalActivity.this, messages);
                    chatList.setAdapter(chatAdapter);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyDataSetChanged();
                        }
                    });
                }
                @Override
                public void onFailure(int code, String message) {

                }
                @Override
                public void onStart() {}
            });
        }
        messageLoader.requestOperationMessages(activityId);
    }
    /**
     * Called from onLoginChecked. Any earlier socket and ping task are torn down first, so
     * repeated calls keep one connection and one ping task.
     */
    public final void startPolling() {
        stopPolling();
        // 启动新的轮询任务
        pollClient = WebSocketClient.getInstance(this);
        // Each callback body that touches views or the scheduler is posted with runOnUiThread, so
        // list and scheduler updates happen on the main thread.
        pollListener = new WebSocketClient.MessageListener() {
            @Override
            public void onMessage2(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            int code = jsonObject.getInt("code");
                            new StringBuilder().append("run: ").append(code);
                            if (code == 200) {
                                LiveMessage newMessage = JsonUtil.getInstance().getGson().fromJson(jsonObject.getString("data"), LiveMessage.class);
                                // allowMsg直播间是否允许发消息：0不允许；1开启审核；2开启免审核
                                if ((liveInfo.getAllowMsg() == 2 || (liveInfo.getAllowMsg() == 1 && newMessage.getStatus() == 1)) && chatAdapter != null) {
                                    // Reached only for code 200 when the room allows messages
                                    // without review (2), or with review (1) and the message has
                                    // status 1, and only after history has loaded. For example,
                                    // with allowMsg 1 a status-0 message is not shown.
                                    messages.add(newMessage);
                                    // Appending at the end and scrolling to it keeps the newest
                                    // message visible without rebinding the whole list.
                                    chatAdapter.notifyItemInserted(messages.size() - 1);
                                    chatList.scrollToPosition(messages.size() - 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            @Override
            public void onError(String error) {
                // Errors with retryCount 0, 1 and 2 each reconnect and count up. The fourth
                // consecutive error, at 3, stops polling with no further retry until startPolling
                // runs again.
                if (retryCount >= 3) {
                    // 达到最大重试次数，停止轮询
                    stopPolling();
                    return;
                }
                // The reconnect reuses pollListener, so the same callbacks and retry counter carry
                // over.
                stopPolling();
                resumePolling();
                retryCount++;
            }
            @Override
            public void onOpen2() {
                // A successful open resets the counter, so the limit of three applies to
                // consecutive failures only.
                retryCount = 0; // 重试次数归零
                // 开启定时器
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The scheduler is created once and kept across reconnects. onDestroy
                        // shuts it down.
                        if (scheduler == null) {
                            scheduler = Executors.newScheduledThreadPool(2);
                        }
                        // Every open schedules a new 30-second ping; stopPolling, which each
                        // reconnect path calls before reopening, cancels the previous one.
                        refreshTask = scheduler.scheduleAtFixedRate(refreshRunnable,30, 30, TimeUnit.SECONDS); // 30秒后开始，之后每30秒刷一次
                    }
                });
            }
            @Override
            public void onClosed2() {

            }
            @Override
            public void onClosing2() {

            }
        };
        // The listener is registered before the socket is opened, so open and message events find
        // it.
        pollClient.connect(pollListener);
        pollClient.openSocket();
    }
    /**
     * Closes the socket and cancels the ping task; both steps tolerate fields that were never set.
     */
    public final void stopPolling() {
        if (pollClient != null) {
            pollClient.close();
        }
        if (refreshTask != null) {
            // Passing true interrupts a ping that is running at that moment.
            refreshTask.cancel(true); // 停止当前的轮询任务
        }
    }

    /**
     * Needs pollListener from an earlier startPolling; it reconnects the client and reuses that
     * listener.
     */
    public final void resumePolling() {
        if (pollClient == null) {
            pollClient = WebSocketClient.getInstance(this);
        }
        pollClient.connect(pollListener);
        pollClient.openSocket();
    }

    /**
     * type selects the input mode: 0 for text and 1 for emoji, as the click handler passes.
     */
    public final void openTextMsgDialog(int type) {
        dismissTextMsgDialog();
        if (textMsgDialog == null) {
            // dismissTextMsgDialog has just cleared the field, so a fresh dialog is built on every
            // call and always uses the requested type.
            textMsgDialog = new OperationTextMsgDialog(OperationLiveHorizontalActivity.this,
                    R.style.operation_text_msg_style,type);
            textMsgDialog.setInputHint("聊一聊想说的话...");
            textMsgDialog.setOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    sendMessage(msg);
                }

                @Override
                public void dismiss(String tag) {
                }
            });
        }
        // 发消息
        showTextMsgDialog();
    }
    public final void showTextMsgDialog() {
        textMsgDialog.show(); // 发送消息弹框
    }


    // 关闭消息输入框
    public final void dismissTextMsgDialog() {
        if (textMsgDialog != null) {
            if (textMsgDialog.isShowing()) {
                textMsgDialog.dismiss();
            }
            textMsgDialog.cancel();
            textMsgDialog = null;
        }
    }
    /**
     * Shows the first photo of the comma-separated list as a static cover in place of the player.
     */
    private void showCover() {
        videoView.setVisibility(View.GONE);
        playerImage.setVisibility(View.VISIBLE);
        // String.split on a non-null string returns at least one element, so the first entry is
        // used; for "a.jpg,b.jpg" the cover is a.jpg.
        String[] photoUrlsArray = photoUrls.split(",");
        if (photoUrlsArray.length > 0) {
            String pic = photoUrlsArray[0]; // 取第一张图
            ImageLoader.loadWithPlaceholder(this, pic, playerImage, R.drawable.bg_gray, R.drawable.bg_gray);
        }
    }

    /**
     * 初始化播放器
     */
    public final void initPlayer() {
        //控制面板
        LiveControlPanel controller = new LiveControlPanel(this,playerTag);
        // Full screen, back and seeking are turned off on the player's panel; the screen supplies
        // its own back button.
        controller.hideFullScreenButton();
        controller.hideBackButton();
        controller.disableProgress();

        // These settings go to the PlayerManager instance keyed by this screen's tag, and setName
        // binds the VideoView to that same instance.
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(new PlaybackStateHandler());
        PlayerManager.getInstance(playerTag).setScaleMode(VideoScaleMode.SCALE_CENTER_CROP);
        videoView.setName(playerTag);
        // The projection button is shown only when the account has a user name.
        if(TextUtils.isEmpty(Account.getInstance().getUserName())){
            controller.hideProjectionButton();
        }
        videoView.setControlPanel(controller);
        // Mode 3 plays on demand and mode 1 plays live; initPlayer is only called for these two
        // modes, so no other branch is needed.
        if (liveType == 3) {
            playVideo(playSource,false);
        } else if (liveType == 1) {
            playVideo(playSource,true);
        }
    }

    /**
     * 设置视频源并开始播放
     *
     * @param source 视频源
     * @param isLive 是否直播
     */
    public final void playVideo(StreamUrl source,boolean isLive) {
        // The source is stored even when null, and a null source only stops playback.
        this.playSource = source;
        if (source == null) {
            PlayerManager.getInstance(playerTag).stop();
        } else {
            // The current playback is stopped before the player implementation is swapped, so only
            // one player feeds the view.
            PlayerManager.getInstance(playerTag).stop();
            if(isLive){
                LivePlayerController livePlayerController = new LivePlayerController(this, playerTag);
                livePlayerController.setSource(null);
                PlayerManager.getInstance(playerTag).setPlayer(livePlayerController);
                // Live playback takes the signed URL, the timeline URL and the last URL, all from
                // the StreamUrl.
                videoView.setUpLive(source.buildSignedUrl(),source.buildTimelineUrl(),source.getLastUrl());
                videoView.start();
            }else{
                //回播地址
                ExoVideoPlayer exoVideoPlayer = new ExoVideoPlayer(this, playerTag);
                exoVideoPlayer.setSource(null);
                PlayerManager.getInstance(playerTag).setPlayer(exoVideoPlayer);
                // The replay branch plays the room's back URL directly; the source only has to be
                // non-null to reach here.
                videoView.setUp(liveInfo.getBackUrl());
                videoView.start();
            }
        }
    }


    /**
     * 发送消息
     */
    public final void sendMessage(String content) {
        // allowMsg直播间是否允许发消息：0不允许；1开启审核；2开启免审核
        if (liveInfo.getAllowMsg() == 0) {
            // allowMsg 0 blocks sending before any request object is built.
            ToastUtil.showToast("当前直播间不允许发消息");
            return;
        }
        // The sender and its callback are created once per screen and reused for later sends.
        if (messageSender == null) {
            messageSender = new SendMessageRequest(OperationLiveHorizontalActivity.this,
                    OperationLiveHorizontalActivity.this, new CertCallback() {
                @Override
                public void onFailure(int ret, String message) {
                    ToastUtil.showToast(message);
                }
                @Override
                public void onFinish() {
                }
                @Override
                public void onSuccess() {
                    if (liveInfo.getAllowMsg() == 1) {// 开启审核
                        ToastUtil.showToast("发送成功，请耐心等待审核");
                    }
                }
            });
        }
        // Empty or null content is rejected with a toast, and no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("消息内容不能为空");
            return;
        }
        LiveMessageParam messageParam = new LiveMessageParam();
        messageParam.setActivityId(liveInfo.getId());
        messageParam.setAllowMsg(liveInfo.getAllowMsg());
        messageParam.setContent(content);
        messageParam.setType(1);
        messageParam.setMsgType(2);
        messageParam.setActivityName(liveInfo.getDomainName());
        // With review on (allowMsg 1), success only shows a waiting toast; the message appears in
        // the list when the socket later delivers it with status 1.
        messageSender.sendMessage(messageParam);
    }
    /**
     * A new WxShareHelper is created on each call, using the cover image from LiveModule.
     */
    public final void showShareMenu() {
        // 初始化分享助手
        shareHelper = new WxShareHelper(this, LiveModule.getInstance().getCoverImage());
        // Each item carries the tag that onClick below switches on: 1 and 2 for the two WeChat
        // targets, 4 refresh, 5 copy, 9 report.
        List<ShareItem> shareItems = new ArrayList<>();

        // The WeChat items are offered only with a WeChat app id and a room with an id. Refresh,
        // copy and report are always listed.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId()) && liveInfo.getId()!=null) {
            shareItems.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));// 朋友圈
            shareItems.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));// 微信
        }

        shareItems.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", 4)); // 刷新
        shareItems.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5)); // 复制（拼接路由）
        shareItems.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9)); // 举报

        //页面背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is dimmed to 60% while the menu is open, and the dismiss listener sets it
        // back to full opacity.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        sharePopup = new SharePopupWindow(this, shareItems);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int tag) {
                // Both WeChat branches share the same link, built from CloudConfig's host and the
                // room id, and use the first photo as the thumbnail; they differ only in the
                // target argument, 0 or 1.
                switch (tag) {
                    case 1:// 微信
                        // 点击分享按钮时调用
                        String[] photoUrlsArray1 = photoUrls.split(",");
                        if (photoUrlsArray1.length > 0) {
                            shareHelper.shareWebpage(OperationLiveHorizontalActivity.this,0,liveInfo.getName(),"https://"
                                            + CloudConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + liveInfo.getId(),
                                    "点击查看详情",photoUrlsArray1[0]);
                        }
                        break;
                    case 2:// 朋友圈
                        // 点击分享按钮时调用
                        String[] photoUrlsArray2 = photoUrls.split(",");
                        if (photoUrlsArray2.length > 0) {
                            shareHelper.shareWebpage(OperationLiveHorizontalActivity.this,1,liveInfo.getName(),"https://"
                                            + CloudConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + liveInfo.getId(),
                                    "点击查看详情",photoUrlsArray2[0]);
                        }
                        break;
                    case 4:// 刷新
                        // A new instance of this screen is launched with the same room, and this
                        // one finishes, so its player and socket are released in onDestroy.
                        Intent intent = new Intent(OperationLiveHorizontalActivity.this, OperationLiveHorizontalActivity.class);
                        intent.putExtra("hdLive", liveInfo);
                        // The relaunch passes the room's status as the new type. initViews and
                        // loadData then re-derive the player mode from that status.
                        intent.putExtra("type",liveInfo.getStatus());
                        startActivity(intent);
                        finish();
                        break;
                    case 5:// 复制
                        // The copied link is the same one the WeChat share items send.
                        String linkUrl = "https://" + CloudConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + liveInfo.getId();
                        if(ClipboardUtil.copyText(linkUrl,OperationLiveHorizontalActivity.this)){
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    case 9://举报
                        // The report controller is created on first use and then reused.
                        if(reportDialog==null){
                            reportDialog = new ReportController(OperationLiveHorizontalActivity.this,1,"1663225440690");
                        }
                        reportDialog.showReport(activityId,null);
                        break;
                }
                // Every item, including refresh after finish, closes the menu after its action.
                sharePopup.dismiss();
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Playback is paused and stopped before finishing so no audio continues while the screen
        // closes.
        if (view == backButton) {// 返回
            if (videoView != null) {
                PlayerManager.getInstance(playerTag).pause();
                PlayerManager.getInstance(playerTag).stop();
            }
            finish();
        } else if (view == shareButton) {
            // 底部弹出分享框
            showShareMenu();
        } else if (view == sendTextView) {
            openTextMsgDialog(0); // text
        } else if (view == sendEmojiView) {
            openTextMsgDialog(1); // emoji
        }
    }

    /**
     * Brings back full-screen or normal window chrome to match the player's window type, then
     * resumes playback.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        VideoView videoView = PlayerManager.getInstance(playerTag).getVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.enterFullScreen(getWindow());
            } else {
                StatusBarUtil.exitFullScreen(getWindow());
                StatusBarUtil.restore(this);
                StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
            }
        }

        // Resume runs even when no VideoView is registered for this tag.
        PlayerManager.getInstance(playerTag).resume();
    }

    @Override
    public void onPause() {
        // Playback is paused before the base class handles the pause.
        PlayerManager.getInstance(playerTag).pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // In the Android lifecycle this runs after onRestart and after the first start, so the
        // white status bar set here replaces the transparent one set in initData and onRestart.
        super.onResume();
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        // The cutout mode is set again on every resume, in the same way as in initData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }
    @Override
    public void onDestroy() {
        // Releases this instance's player before the socket and scheduler are stopped.
        PlayerManager.destroy(playerTag, this);
        stopPolling();
        if (scheduler != null) {
            // shutdownNow also interrupts a ping that is in progress; the field is cleared so a
            // later open would build a new scheduler.
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }

    /**
     * Warns for modes 2 and 0, gets the m3u8 URL for live rooms, lowers a live room without one to
     * mode 2, then builds the play source and starts the player for modes 1 and 3.
     */
    public void loadData() {
        if (liveType == 2) {
            // 视频生成中
            ToastUtil.showToast("直播已结束~正在生成回放视频~请耐心等待");
        } else if (liveType == 0) {
            // 直播未开始~
            ToastUtil.showToast("直播未开始");
        }
        if (liveInfo != null) {
            // A malformed pulljson, or one without an "m3u8" key, throws; m3u8Url then stays null
            // and the fallback below applies.
            try {
                // 尝试解析 JSON 字符串
                if ((liveType == 1) && liveInfo.getPulljson() != null) {
                    JSONObject json = new JSONObject(liveInfo.getPulljson());
                    m3u8Url = json.getString("m3u8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A live room whose pulljson has no usable m3u8 is treated as ended (2), so no player is
        // started. It gets the ended toast and the cover image here.
        if(liveType == 1 && m3u8Url == null){
            //直播间 但是m3u8url为空 说明直播间状态已经改变
            liveType = 2;
            ToastUtil.showToast("直播已结束~正在生成回放视频~请耐心等待");
            showCover();
        }
        // Current time in epoch seconds; both StreamUrl calls pass a window from one hour before
        // to one hour after it, for example 6400 and 13600 when nowTime is 10000.
        long nowTime = System.currentTimeMillis() / 1000;
        if (liveType == 3) {
            // The replay source is built from the room's back URL.
            playSource = new StreamUrl(liveInfo.getBackUrl()+"?id",nowTime - 3600, nowTime + 3600,null);
        } else if (liveType == 1) {
            playSource = new StreamUrl(m3u8Url,nowTime - 3600, nowTime + 3600,null);
        }
        // Only live (1) and replay (3) rooms get a player. Rooms that have not started (0) or have
        // ended (2) show only the cover image set in initViews.
        if(liveType == 1|| liveType == 3){
            initPlayer();
        }
    }
}

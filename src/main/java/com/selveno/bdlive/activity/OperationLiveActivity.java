/*
 * Shows one live event, passed in as an HDLive plus a type code, with either a cover image or a
 * video player above a two-tab pager for hosts and chat. initData inflates the layout and binds
 * views, and initViews then reads the intent, wires listeners and calls loadStream. loadStream
 * builds a StreamUrl and, for types 1 and 3 only, runs initPlayer, which calls loadStreamInto.
 * Chat begins when onLoginChecked calls startChat. Socket messages go to chartFragment, a
 * 30-second heartbeat on executor watches the link, and errors reconnect at most three times.
 * Going by the toasts, type 0 is not started, 1 is live, 2 is ended and awaiting replay, and 3
 * plays a replay from the back URL.
 */
package com.selveno.bdlive.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import util.ClickUtil;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.fragment.OperationAnchorListFragment;
import com.selveno.bdlive.fragment.OperationChartListFragment;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReportController;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.selveno.emjio.widget.EmojiBoard;
import com.selveno.emjio.widget.EmojiEdittext;
import com.google.android.material.tabs.TabLayout;

import app.account.Account;
import app.bridge.AppRouter;
import app.live2.SendMessageRequest;
import app.live2.WebSocketClient;
import app.auth.StreamUrl;
import app.player.PlaybackStateHandler;
import app.player2.LivePlayerController;
import app.player2.ExoVideoPlayer;
import image.ImageLoader;
import app.theme.DensityUtil;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.wechat.WxShareHelper;

import json.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import util.ClipboardUtil;

import app.live.LiveModule;

import callback.CertCallback;

import debug.DebugLog;

import config.AppConfig;

public class OperationLiveActivity extends CheckLoginActivity implements View.OnClickListener {
    public VideoView videoView;
    public ImageView playerImage;
    public LinearLayout chartLayout;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public List<String> titles = new ArrayList<>();
    public ImageView backButton, shareButton, disclaimerButton, emojiButton;
    public TextView reportButton;
    public EmojiEdittext chatInput;
    public TextView sendButton;
    public OperationChartListFragment chartFragment;
    public TextView nameView, playerTime, titleView, clickNumView;
    public HDLive live;
    public String liveId, photoUrl, m3u8Url;
    public ReportController reportDialog;
    public SharePopupWindow sharePopup;
    /**
     * Every PlayerManager call uses this key. initData appends hashCode, so each instance gets its
     * own player slot, and the key must be final before initPlayer runs.
     */
    public String playerTag = OperationLiveActivity.class.getName();
    public LiveControlPanel controlPanel;

    /**
     * Created on the first socket open and reused across reconnects. It is shut down only in
     * onDestroy.
     */
    public ScheduledExecutorService executor;
    /**
     * The pending heartbeat task. stopChat cancels it, and each onOpen2 schedules a new one.
     */
    public ScheduledFuture<?> future;
    public WxShareHelper shareHelper;
    public StreamUrl streamInfo;
    public EmojiBoard emojiBoard;
    /**
     * Taken from the intent's "type" extra. loadStream may change a 1 to a 2 when no m3u8 URL can
     * be read.
     */
    public int liveType = 0;
    public WebSocketClient chatClient;
    public WebSocketClient.MessageListener chatListener;
    public SendMessageRequest messageSender;
    /**
     * Counts reconnects started from onError. It is reset to 0 on each successful open and caps
     * retries at three.
     */
    public int retryCount = 0;

    /**
     * Closes the socket and cancels the heartbeat with interruption. It runs before every connect
     * or reconnect, so an old task never pings a client that has been replaced.
     */
    public final void stopChat() {
        if (chatClient != null) {
            chatClient.close();
        }
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * The extra keys "hdLive" and "type" must match what initViews reads. The refresh share entry
     * builds the same intent with live.getStatus() as the type.
     */
    public static void open(Context context, HDLive live, int type) {
        Intent intent = new Intent(context, OperationLiveActivity.class);
        intent.putExtra("hdLive", live);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Fills the views found in initData, so it must run after it.
     */
    @Override
    public void initViews(){
        Intent intent = getIntent();
        if (intent != null) {
            live = intent.getParcelableExtra("hdLive");
            liveType = intent.getIntExtra("type", 0);
            liveId = live.getId();
            nameView.setText(live.getName());
            titleView.setText(live.getName());

            titleView.setHorizontallyScrolling(true);
            titleView.setSelected(true);
            // getCreateTime is read as epoch milliseconds and formatted in the device time zone.
            // For example, 86400000 gives 1970-01-02 in UTC.
            String dates = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(live.getCreateTime()));
            playerTime.setText(dates);
            // This one fragment is the pager's second page, the target of incoming socket messages
            // and the list that scrolls when the emoji board opens.
            chartFragment = new OperationChartListFragment(liveId);
        }
        if (live == null) {
            finish();
            return;
        }
        // Types 1 and 3 need a source to play. When both the back URL and the pull JSON are null,
        // the screen closes.
        if (liveType == 1 || liveType == 3) {
            if (live.getBackUrl() == null && live.getPulljson() == null) {
                finish();
                return;
            }
        }
        photoUrl = live.getPhoto();
        // Appending the empty string turns the int click count into text for setText.
        clickNumView.setText(live.getClicks() + "");
        new StringBuilder().append("initView: ").append(photoUrl);
        // Only types 1 and 3 show the player. Other types show the first cover image.
        if (liveType == 1 || liveType == 3) {
            playerImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            showCover();
        }

        AppRouter.flushReport(this);
        // Must come after chartFragment is created, because that fragment becomes the second page.
        initViewPager();
        backButton.setOnClickListener(this);
        chatInput.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        disclaimerButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        emojiBoard.setItemClickListener(new EmojiBoard.OnEmojiItemClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                // The emoji is appended at the end and not at the cursor, and the cursor is then
                // moved after it.
                chatInput.append(emoji);
                chatInput.setSelection(chatInput.getText().length());
            }

            @Override
            public void onDeleteClick() {
                int cursorPosition = chatInput.getSelectionStart();
                // Removes the single code point before the cursor; at position 0 nothing happens.
                if (cursorPosition > 0) {
                    Editable editable = chatInput.getText();
                    editable.delete(Character.offsetByCodePoints(editable, cursorPosition, -1), cursorPosition);
                }
            }
        });
        // Runs last, once the views and listeners are ready, because it may show the cover or
        // build the player.
        loadStream();
    }

    @Override
    public void initData(){
        // Light status bar icons on a white bar. On API 28 and above the content extends into the
        // short-edge display cutout. onResume applies the same settings again.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this,R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 设置应用内容扩展到刘海屏区域的模式
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Must run before any findViewById below, or each lookup would return null.
        setContentView(R.layout.activity_operation_live);

        videoView = findViewById(R.id.player);
        playerImage = findViewById(R.id.player_image);
        tabLayout = findViewById(R.id.player_tab);
        viewPager = findViewById(R.id.player_container);
        backButton = findViewById(R.id.back_btn);
        chartLayout = findViewById(R.id.chart);
        chatInput = findViewById(R.id.chart_message);
        sendButton = findViewById(R.id.chart_live_send);
        nameView = findViewById(R.id.name);
        reportButton = findViewById(R.id.report);
        playerTime = findViewById(R.id.player_time);
        titleView = findViewById(R.id.title);
        shareButton = findViewById(R.id.share_btn_top);
        disclaimerButton = findViewById(R.id.disclaimer);
        emojiButton = findViewById(R.id.emjio);
        emojiBoard = findViewById(R.id.emoji_board);
        clickNumView = findViewById(R.id.click_num);
        // For example, the class name plus 12345 becomes a key unique to this instance.
        playerTag = playerTag + this.hashCode();
        // The chat input row starts hidden because the pager opens on the hosts page (index 0).
        chartLayout.setVisibility(View.GONE);

    }

    @Override
    public void onLoginChecked() {
        // This callback is the only place startChat is called, so chat does not connect until the
        // login check completes.
        startChat();
    }


    /**
     * Uses emojiButton's selected state as the open flag. Closing animates the board to height 0.
     * Opening animates it to 208dp and scrolls the chat to its newest message. The keyboard is
     * hidden first so it and the board do not compete for space.
     */
    public final void toggleEmojiBoard() {
        // 1. 让输入框获得焦点
        chatInput.requestFocus();

        // 2. 隐藏键盘
        View view = getWindow().getDecorView().findFocus();
        if (view != null) {
            ClickUtil.hideKeyboard(view);
        }
        if (emojiButton.isSelected()) {
            emojiButton.setSelected(false);
            animateEmojiBoard(emojiBoard.getLayoutParams().height, 0);
        } else {
            emojiButton.setSelected(true);
            animateEmojiBoard(emojiBoard.getLayoutParams().height,  DensityUtil.dpToPx(this, 208.0f));
            if (chartFragment!=null)
                chartFragment.scrollToLatest();
        }

    }

    /**
     * Animates from the board's current height to the target over 150 ms. Each frame writes the
     * height into the layout params and requests layout, because changing params alone does not
     * re-measure the view.
     */
    public final void animateEmojiBoard(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> {
            emojiBoard.getLayoutParams().height = (int) animation.getAnimatedValue();
            emojiBoard.requestLayout();
        });
        animator.setDuration(150);
        animator.start();
    }

    /**
     * Inflates the custom tab layout with the title at index i, so i must be below titles.size().
     */
    public final View createTabView(int i) {
        View tabView = View.inflate(this, R.layout.operation_fa_tab, null);
        TextView tvTitle = tabView.findViewById(R.id.fa_tab_name);
        tvTitle.setText(titles.get(i));
        return tabView;
    }

    // 连接成功后定时发送心跳的任务
    public final Runnable pollRunnable=new Runnable() {
        @Override
        public void run() {
            if (!chatClient.send("")) {
                stopChat();
                reconnectChat();
            }
        }
    };
    /**
     * 初始化websocket
     */
    public final void startChat() {
        // Cleans up any earlier socket and heartbeat, so calling this again does not leave two
        // tasks running.
        stopChat();
        chatClient = WebSocketClient.getInstance(this);
        chatListener = new WebSocketClient.MessageListener() {
            @Override
            public void onOpen2() {
                // Scheduling goes through runOnUiThread, so the executor is created and future is
                // assigned on the main thread.
                retryCount=0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A pool of two threads, created once. Later opens reuse it.
                        if (executor == null) {
                            executor = Executors.newScheduledThreadPool(2);
                        }
                        //每间隔30s发送一次轮询,检查是否断开连接,断开的话进行重连
                        future = executor.scheduleAtFixedRate(pollRunnable, 30, 30, TimeUnit.SECONDS);
                    }
                });
            }

            @Override
            public void onError(String e) {
                // Retries are counted after each reconnect. With counts 0, 1 and 2 the socket
                // reconnects, and the fourth error in a row without a successful open only stops
                // the socket.
                if (retryCount>=3){
                    stopChat();
                    return;
                }
                stopChat();
                reconnectChat();
                retryCount++;
            }

            @Override
            public void onMessage2(String t) {
                // Parsed on the UI thread. The payload must be JSON with an int "code" and a
                // "data" string. Missing keys or bad JSON raise JSONException, which is printed
                // and the message dropped.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                LiveMessage liveMessage = JsonUtil.getInstance().getGson().fromJson(jsonObject.getString("data"), LiveMessage.class);
                                int type = liveMessage.getType();
                                if (type == 1) {
                                    //allowMsg:0 全部禁言 1 开启审核 2 关闭审核
                                    //msgStatus:1 正常 2 审核
                                    if (live.getAllowMsg()==2||(live.getAllowMsg()==1&&liveMessage.getStatus()==1)){
                                        chartFragment.addMessage(liveMessage);
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
        // The listener is registered before openSocket, so no open or message callback is missed.
        chatClient.connect(chatListener);
        chatClient.openSocket();
    }

    public final void initPlayer() {
        // Clears the view, then attaches an orientation handler and a new control panel to this
        // instance's PlayerManager entry. The projection button is hidden when no user name is
        // set.
        videoView.reset();
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(new PlaybackStateHandler());

        controlPanel = new LiveControlPanel(this, playerTag);
        if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
            controlPanel.hideProjectionButton();
        }
        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onBack() {
            }

            @Override
            public void onProjection() {
            }
        });
        videoView.setName(playerTag);
        videoView.setControlPanel(controlPanel);


        // Needs streamInfo, which loadStream sets just before calling this. Type 3 gets the
        // non-live player with a progress bar, and type 1 gets the live player.
        if (liveType == 3) {
            loadStreamInto(streamInfo, false);//加载流信息到player
        } else if (liveType == 1) {
            loadStreamInto(streamInfo, true);//加载流信息到player
        }
    }

    /**
     * Reuses chatListener from startChat, so this only works after startChat has run. stopChat
     * closes the client without clearing it, so the null check rarely applies.
     */
    public final void reconnectChat() {
        if (chatClient == null) {
            chatClient = WebSocketClient.getInstance(this);
        }
        chatClient.connect(chatListener);
        chatClient.openSocket();
    }

    public final void initViewPager() {
        // Page 0 is the hosts list and page 1 is the chat. titles is rebuilt here because
        // createTabView reads it by index.
        List<Fragment> list = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add("主持人");
        titles.add("直播间");
        list.add(new OperationAnchorListFragment(liveId));
        list.add(chartFragment);
        QuickFragmentPageAdapter quickFragmentPageAdapter =
                new QuickFragmentPageAdapter(getSupportFragmentManager(), list, titles);
        viewPager.setAdapter(quickFragmentPageAdapter);
        tabLayout.setupWithViewPager(viewPager);

        //单独配置每个Tab的UI
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The chat input row is shown only on the chat page.
                if (position == 0) {
                    chartLayout.setVisibility(View.GONE);
                } else {
                    chartLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 加载流信息到player
     *
     * @param streamInfo   流信息
     * @param isLivePlayer 是否加载到LiverPlayer（直播流不需要进度条显示）
     */
    public final void loadStreamInto(final StreamUrl streamInfo, boolean isLivePlayer) {

        // A null source stores null and stops playback without building a controller.
        this.streamInfo = streamInfo;
        if (streamInfo == null) {
            PlayerManager.getInstance(playerTag).stop();
            return;
        }

        controlPanel.setFullScreen(isLivePlayer);
        // The current player is stopped before a new controller is put in its place.
        PlayerManager.getInstance(playerTag).stop();
        if (isLivePlayer) {

            // Live branch: the progress bar is disabled, and the view plays the signed URL along
            // with the timeline URL and the last URL from streamInfo.
            LivePlayerController controller = new LivePlayerController(this, playerTag);
            controller.setSource(null);
            PlayerManager.getInstance(playerTag).setPlayer(controller);

            controlPanel.disableProgress();
            if (DebugLog.isDebug(this)) {
                new StringBuilder().append("url: ").append(streamInfo.buildSignedUrl());
                new StringBuilder().append("timelineUrl: ").append(streamInfo.buildTimelineUrl());
            }
            new StringBuilder().append("resetPlayer: ").append(streamInfo.buildSignedUrl());
            videoView.setDataSource(streamInfo.buildSignedUrl(),
                    streamInfo.buildTimelineUrl(),
                    streamInfo.getLastUrl());

            videoView.start();
        } else {
            // Replay branch: this plays live.getBackUrl() directly, so streamInfo is only checked
            // for null here. The progress bar is enabled with a maximum of 100.
            ExoVideoPlayer controller = new ExoVideoPlayer(this, playerTag);
            controller.setSource(null);
            PlayerManager.getInstance(playerTag).setPlayer(controller);

            controlPanel.setMax(100);
            videoView.setUp(live.getBackUrl());
            controlPanel.enableProgress();
            videoView.start();
        }
    }

    public final void sendMessage() {
        // With allowMsg 0, sending is refused before any request is built.
        if (live.getAllowMsg() == 0) {
            ToastUtil.showToast("当前直播间不允许发消息");
            return;
        }
        // The sender is built once and reused. On success it clears the input, and with allowMsg 1
        // it adds a toast saying the message is waiting for review.
        if (messageSender == null) {
            messageSender = new SendMessageRequest(this, this, new CertCallback() {
                @Override
                public void onSuccess() {
                    if (live.getAllowMsg() == 1) {
                        ToastUtil.showToast("发送成功，请耐心等待审核");
                    }
                    chatInput.setText("");
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onComplete() {

                }
            });
        }
        String content = chatInput.getText().toString();
        // Input that is empty or only whitespace is rejected. Text that is not blank is sent
        // untrimmed.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showToast("消息内容不能为空");
            return;
        }
        LiveMessageParam liveMessageParam = new LiveMessageParam();
        liveMessageParam.setActivityId(live.getId());
        liveMessageParam.setAllowMsg(live.getAllowMsg());
        liveMessageParam.setContent(content);
        // Type 1 is the same message type that onMessage2 displays.
        liveMessageParam.setType(1);
        liveMessageParam.setMsgType(2);
        liveMessageParam.setActivityName(live.getDomainName());

        messageSender.sendMessage(liveMessageParam);

    }

    public final void showShareDialog() {
        // Builds the item list, dims the window to alpha 0.6 while the popup is open and restores
        // alpha 1 on dismiss. The click cases match each ShareItem's third argument.
        shareHelper = new WxShareHelper(this, LiveModule.getInstance().getCoverImage());
        List<ShareItem> items = new ArrayList<>();
        // The two WeChat entries need a WeChat app id and a live id. Refresh, copy and report are
        // always offered.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId())&&live.getId()!=null) {
            items.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
        }
        items.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", 4));
        items.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));
        items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);

        sharePopup = new SharePopupWindow(this, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                lp1.alpha = 1f;
                getWindow().setAttributes(lp1); // 将修改后的属性应用到窗口
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 1:
                        // photoUrl is a comma-separated list, and its first entry becomes the
                        // thumbnail. For example, "a.jpg,b.jpg" gives "a.jpg". The length check
                        // covers a string made only of commas, which splits to nothing.
                        String[] images = photoUrl.split(",");
                        if (images.length > 0) {
                            // Code 1 passes scene 0 and code 2 passes scene 1. Otherwise the calls
                            // are the same.
                            shareHelper.shareWebpage(OperationLiveActivity.this, 0, live.getName(), "https://" + CloudConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + live.getId(), "点击查看详情", images[0]);
                        }
                        break;
                    case 2:
                        String[] images1 = photoUrl.split(",");
                        if (images1.length > 0) {
                            shareHelper.shareWebpage(OperationLiveActivity.this, 1, live.getName(), "https://" + CloudConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + live.getId(), "点击查看详情", images1[0]);
                        }
                        break;
                    case 4:
                        // Refresh starts a new copy of this screen with the held live object's
                        // status as its type, then closes this one.
                        Intent intent = new Intent(OperationLiveActivity.this, OperationLiveActivity.class);
                        intent.putExtra("hdLive", live);
                        intent.putExtra("type", live.getStatus());
                        startActivity(intent);
                        finish();
                        break;
                    case 5:
                        // The success toast appears only when copyText returns true.
                        if (ClipboardUtil.copyText("https://" + CloudConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + live.getId(),
                                OperationLiveActivity.this)) {
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    case 9:
                        // Created once and shared with the report button in onClick.
                        if (reportDialog == null) {
                            reportDialog = new ReportController(OperationLiveActivity.this, 1, "1663225440690");
                        }
                        reportDialog.showReport(liveId, null);
                        break;
                }
                // Every click closes the popup, which also restores the window alpha through the
                // dismiss listener.
                sharePopup.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Back pauses and stops this tag's player before closing. A
        // click on chatInput does nothing.
        if (v == backButton) {
            if (videoView != null) {
                PlayerManager.getInstance(playerTag).pause();
                PlayerManager.getInstance(playerTag).stop();
            }
            finish();
        } else if (v == sendButton) {
            sendMessage();
        } else if (v == chatInput) {
        } else if (v == shareButton) {
            showShareDialog();
        } else if (v == reportButton) {
            if (reportDialog == null) {
                reportDialog = new ReportController(this, 1, "1663225440690");
            }
            reportDialog.showReport(liveId, null);
        } else if (v == disclaimerButton) {
            AppRouter.openUrl("https://" + CloudConfig.getInstance().getHost() + "/lib/Livestudio/disclaimers.html", this);
        } else if (v==emojiButton){
            toggleEmojiBoard();
        }
    }


    @Override
    public void onDestroy() {
        // Releases this tag's player, stops chat, then interrupts and clears the executor, so no
        // heartbeat runs after the screen is gone.
        PlayerManager.release(playerTag, this);
        stopChat();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(playerTag).pause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Restores the status bar to match whether the player is in fullscreen, then resumes
        // playback. onResume runs afterwards and sets the white light status bar again.
        super.onRestart();
        VideoView videoView = PlayerManager.getInstance(playerTag).getVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.enterFullScreen(getWindow());//进入全屏播放
            } else {
                StatusBarUtil.exitFullScreen(getWindow());
                StatusBarUtil.setLightMode(this);
                StatusBarUtil.setStatusBarColor(this,R.color.trans_0);
            }
        }
        PlayerManager.getInstance(playerTag).resume();
    }

    @Override
    public void onResume() {
        // Repeats initData's status bar and cutout settings each time the screen comes to the
        // front.
        super.onResume();
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this,R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 设置应用内容扩展到刘海屏区域的模式
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

    }

    /** Shows the cover in place of the player. */
    private void showCover() {
        videoView.setVisibility(View.GONE);
        playerImage.setVisibility(View.VISIBLE);
        // Shows the first cover URL, using a grey drawable both as placeholder and on error.
        String[] images = photoUrl.split(",");
        if (images.length > 0) {
            ImageLoader.loadWithPlaceholder(this, images[0], playerImage, R.drawable.bg_gray,R.drawable.bg_gray);
        }
    }

    public void loadStream() {
        // Types 0 and 2 only show a toast here. Neither builds a stream.
        if (liveType == 2) {
            ToastUtil.showToast("直播已结束~正在生成回放视频~请耐心等待");
        } else if (liveType == 0) {
            ToastUtil.showToast("直播未开始");
        }
        if (live != null && liveType == 1) {
            if (live.getPulljson() != null) {
                try {
                    // getString throws when the "m3u8" key is missing. The exception is caught, so
                    // m3u8Url stays null.
                    m3u8Url = new JSONObject(live.getPulljson()).getString("m3u8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A type 1 live whose pull JSON is missing, has no "m3u8" key or fails to parse drops to
        // type 2, so no player is built. It gets the type 2 toast and the cover image here.
        if (liveType == 1 && m3u8Url == null) {
            liveType = 2;
            ToastUtil.showToast("直播已结束~正在生成回放视频~请耐心等待");
            showCover();
        }
        long timeMillis = System.currentTimeMillis();
        // The signing window is the current time in seconds, plus or minus one hour. For example,
        // at 10000 s the window is 6400 to 13600.
        long currentTime = timeMillis / 1000;
        int expireAfter = 3600;
        long startTime = currentTime - expireAfter; // 开始时间
        long endTime = currentTime + expireAfter;   // 结束时间

        if (liveType == 3) {
            // Type 3 signs the back URL with "?id" appended. Type 1 signs the m3u8 URL taken from
            // the pull JSON.
            streamInfo = new StreamUrl(
                    live.getBackUrl() + "?id",
                    startTime,
                    endTime,
                    null
            );
        } else if (liveType == 1) {
            streamInfo = new StreamUrl(
                    m3u8Url,
                    startTime,
                    endTime,
                    null
            );
        }
        new StringBuilder().append("initData: ").append(m3u8Url);
        // Types 0 and 2 get no player and keep the cover image shown in initViews.
        if (liveType == 1 || liveType == 3) {
            initPlayer();
        }
    }
}

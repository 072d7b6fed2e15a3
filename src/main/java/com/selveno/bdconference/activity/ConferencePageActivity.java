/*
 * Runs the page for one conference: it reads a conference id from the launching intent, subscribes
 * through ConferenceSubscriber once login is checked, and on the first conference update builds
 * the chat list, the player and a socket chat connection. History pages, socket messages, status
 * changes and local notices all feed the shared messages list. Additions to that list and clearing
 * it are posted to the main looper and then redrawn through refreshAdapter. Sign-in popups are
 * driven by signStartTime and signDuration, with an executor that ticks every half second. A
 * ViewPager shows chat images gathered in imageUrls. Lifecycle callbacks stop and restart the
 * player, the socket, the subscription and the countdown in matching pairs.
 */
package com.selveno.bdconference.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bridge.AppRouter;
import app.player.PlaybackStateHandler;
import app.player2.ExoVideoPlayer;
import app.player2.LivePlayerController;

import util.ClickUtil;
import dimen.DimenUtil;

import json.JsonUtil;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.adapter.ConversationAdapter;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.SignItem;
import com.selveno.bdconference.view.CommonTitleView;
import com.selveno.bdconference.view.player.SmallTitleView;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.refresh.ReverseSmartRefreshLayout;
import com.github.chrisbanes.photoview.PhotoView;

import conference.ConferenceSubscriber;
import conference.MessageManager;
import conference.SocketClient;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONObject;

import popup.BottomSelectPopup;

import pub.devrel.easypermissions.EasyPermissions;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import util.DateFormatter;

import sign.FullscreenSignPopup;
import sign.SignPopup;

import download.DownloadListener2;
import download.Downloader;

import utils.QrCodeUtils;

import app.toast.ToastUtil;

import app.theme3.StatusBarUtil;

import image.ImageLoader;

import session.UserSession;

import adapter.ButtonOptionAdapter;
import com.google.gson.Gson;

public class ConferencePageActivity extends NeedLoginActivity implements View.OnClickListener, OnRefreshListener {
    /**
     * The class name serves as the key for PlayerManager.getInstance, SmallTitleView, both player
     * classes and playerView.setName, so every call that uses it reaches the same player instance.
     */
    public final String pageKey = ConferencePageActivity.class.getName();

    public CommonTitleView titleView;
    public VideoView playerView;

    public EditText inputText;
    public TextView sendButton;
    public RecyclerView messageList;
    public ReverseSmartRefreshLayout refreshLayout;
    public ConversationAdapter conversationAdapter;
    /**
     * This list backs ConversationAdapter and is also handed to smallTitleView.setMessages. It is
     * kept oldest first: history pages are inserted at index 0 and live messages are appended at
     * the end.
     */
    public List<CoversationItem> messages = new ArrayList<>();
    /**
     * Stays null until the first onConferenceUpdated or a restored state. The null check in
     * onConferenceUpdated uses it so that init runs only once.
     */
    public ConferenceItem conference;

    public SmallTitleView smallTitleView;
    public ConferenceSubscriber conferenceApi;
    public SocketClient socketClient;
    public SocketClient.Listener connectListener;
    public MessageManager chatApi;
    public MyAlertDialog closeDialog;
    public SignPopup signPopup;
    public FullscreenSignPopup fullscreenSignPopup;
    //签到开始时间(毫秒)
    public long signStartTime;
    //签到时长(秒)
    public long signDuration;
    /**
     * A non-null value means a countdown is ticking. Every shutdown also sets it back to null,
     * because showSignIn and onRestart start a new executor only when this is null.
     */
    public ScheduledExecutorService countdownExecutor;
    public ViewPager imagePager;
    public ImagePagerAdapter pagerAdapter;
    /**
     * Holds image message URLs in the order they were collected, and may contain duplicates. Pager
     * page i shows imageUrls.get(i).
     */
    public List<String> imageUrls =  new ArrayList<>();
    /**
     * The image the pager is showing. The long-press save and the QR decode both read it.
     */
    public String currentImageUrl;
    public String currentUserId;
    public SignPopup.Callback signPopupCallback;
    public CountdownTask countdownTask;
    /**
     * Sent with every history request. pageNum is never advanced in this class, so older pages are
     * reached through the loadBefore timestamp in onRefresh.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    /**
     * Counts failed connections in a row. onConnected sets it back to 0, and onFailure stops
     * retrying on its own once it reaches 3.
     */
    public int reconnectCount = 0;
    /**
     * Comes from the intent and is used for subscribe and unsubscribe, while incoming items are
     * matched against conference.getId().
     */
    public String conferenceId;

    public static void launch(Context context, String conferenceId) {
        Intent intent = new Intent(context, ConferencePageActivity.class);
        intent.putExtra("id", conferenceId);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only wires listeners and creates the two API clients. It reads the view fields, so initData
     * must already have assigned them. The conference itself arrives later, through
     * onConferenceUpdated.
     */
    @Override
    public void initViews() {
        // Sets conferenceId before any subscribe call reads it.
        parseIntent();
        titleView.setTitle("会议直播");
        titleView.setCallback(new CommonTitleView.TitleCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        sendButton.setOnClickListener(this);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // For the IME send action it hides the keyboard, then sends. Returning true
                // consumes the action, and any other action falls through to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }//隐藏软键盘
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        //设置播放器
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.width = dm.widthPixels;
        // Keeps a 16:9 box at full screen width. For example, a width of 360 dp gives a height of
        // 202.5 dp before it is converted back to pixels.
        layoutParams.height = DimenUtil.dp2px(this, (DimenUtil.px2dp(this, layoutParams.width * 1f)) * 9f / 16f);
        PlayerManager.getInstance(pageKey).setOnOrientationChangeListener(new PlaybackStateHandler());
        // The fullscreen control panel. Its send callback goes straight to chatApi, with none of
        // the empty-text check that sendMessage performs.
        smallTitleView = new SmallTitleView(this,pageKey);
        smallTitleView.setCallback(new SmallTitleView.Callback() {
            @Override
            public void send(String content) {
                chatApi.sendMessage(conference.getId(),content);
            }
        });
        pagerAdapter = new ImagePagerAdapter();
        imagePager.setAdapter(pagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentImageUrl in step with swipes, so that save and QR actions work on
                // the visible page.
                currentImageUrl = imageUrls.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        conferenceApi = new ConferenceSubscriber(this, new ConferenceSubscriber.Callback() {

            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            // The first update stores the conference and runs init. Later updates are merged with
            // addMessage false, so a status of 1 arriving here does not subscribe again.
            @Override
            public void onConferenceUpdated(ConferenceItem item) {
                if(conference == null)
                {
                    conference = item;
                    init();
                }else{
                    updateConference(item, false);
                }
            }
        });
        chatApi = new MessageManager(this, new MessageManager.MessageCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSent() {
            }

            @Override
            public void onSignedIn() {
                // Closes both popups and stops the countdown, then appends a local system notice
                // of type 0.
                dismissPopups();
                //添加签到成功提示
                CoversationItem successItem = new CoversationItem();
                successItem.setType(0);
                successItem.setContent("您完成了签到");
                successItem.setCreateTime(System.currentTimeMillis());
                addMessage(successItem, true);
            }

            @Override
            public void onMessagesLoaded(List<CoversationItem> items) {
                // A page arrives newest first and is reversed so it can be prepended in
                // oldest-first order. Messages sent by the current user get type 2 and all others
                // type 1. Image contents (contentType 1) are appended after the URLs already in
                // imageUrls.
                if (items != null && items.size() > 0) {
                    //反转列表,时间正序排列
                    Collections.reverse(items);
                    for (CoversationItem message : items) {
                        if (currentUserId != null && currentUserId.equals(message.getUserId())) {
                            message.setType(2);
                        } else {
                            message.setType(1);
                        }
                        if(message.getContentType().intValue() == 1){
                            imageUrls.add(message.getContent());
                        }
                    }
                        prependMessages(items);
                }
            }

            @Override
            public void onLoadFinished() {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Each call inserts one page ahead of the current list. The offset is the old size, and index
     * = itemCount - 1 - offset. For example, with 5 messages already shown and 20 prepended, a
     * one-row-per-message adapter gives 25 - 1 - 5 = 19, the newest item of the new page, just
     * above the old first message.
     */
    public void prependMessages(List<CoversationItem> items) {
        if (items == null) {
            return;
        }
        // The list change and UI work are posted to the main looper, so this can be called from
        // any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The offset is read inside the posted runnable, so it sees every earlier posted
                // add or clear.
                final int offset = messages.size();
                messages.addAll(0, items);
                refreshAdapter();
                int index = conversationAdapter.getItemCount() - 1 - offset;
                scrollToMessage(index);
            }
        });
    }

    @Override
    public void initData() {
        // Inflates the layout and assigns the view fields that initViews and init depend on.
        setContentView(R.layout.activity_conference_page);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        titleView = findViewById(R.id.title_view);
        playerView = findViewById(R.id.player);
        inputText = findViewById(R.id.send_text);
        sendButton = findViewById(R.id.send_btn);
        messageList = findViewById(R.id.communication);
        refreshLayout = findViewById(R.id.refresh);
        imagePager = findViewById(R.id.image_pager);
    }

    /**
     * Created with no looper argument while the activity is being constructed, so its runnables
     * run on that thread's looper.
     */
    public Handler handler = new Handler();
    /**
     * Starts at 0, so the first check in refreshRunnable always passes the one-minute test.
     */
    public long lastRefreshTime = 0;
    /**
     * Runs once a minute. Once at least a minute has passed since the last pass, it restarts the
     * socket if it is disconnected, records the time and redraws the list. It then reposts itself,
     * so it keeps running until stopRefreshTimer removes it.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, with the last pass at time t and this run at t + 60000 ms, 60000 >=
            // 60000 holds, so the pass goes ahead.
            if (System.currentTimeMillis() - lastRefreshTime >= 1000 * 60) {
                if (!socketClient.isConnected()) {
                    stopRefreshTimer();
                    startRefreshTimer();
                }
                lastRefreshTime = System.currentTimeMillis();
                refreshAdapter();
            }
            handler.postDelayed(this, 1000 * 60);
        }
    };

    /**
     * Reuses the existing client or creates one, reattaches connectListener, connects, and queues
     * the next check. connectListener is assigned only in connectChat, so before connectChat has
     * run it is null.
     */
    public final void startRefreshTimer() {
        if (socketClient == null) {
            socketClient = SocketClient.create(this);
        }
        socketClient.setListener(connectListener);
        socketClient.connect();
        handler.postDelayed(refreshRunnable, 1000 * 60);
    }

    //更新会议
    public final void updateConference(ConferenceItem item,boolean addMessage){
        int status = item.getStatus();
        if(status == 4){
            conferenceApi.unsubscribe(conferenceId);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showExitDialog("该会议已被删除");
                }
            });
        }else if(!item.getId().equals(conference.getId())){
        }else
        {
            if(item.getUrl() != null) conference.setUrl(item.getUrl());
            if(item.getBackUrl() != null) conference.setBackUrl(item.getBackUrl());
            // getStatus returns a boxed value, so equals compares the numbers rather than the
            // object references.
            if(!conference.getStatus().equals(item.getStatus()))
            {
                CoversationItem messageItem = new CoversationItem();
                messageItem.setType(0);
                messageItem.setCreateTime(System.currentTimeMillis());
                // The new status is stored before the switch and before initPlayer, so both work
                // with it.
                conference.setStatus(item.getStatus());
                switch (conference.getStatus()){
                    case 0 :
                        conferenceApi.unsubscribe(conferenceId);
                        messageItem.setContent("会议未开始");
                        break;
                    case 1 :
                        messageItem.setContent(conference.getUserName()+"发起直播："+conference.getName());
                        // Only the socket status path (code 2002) passes true and resubscribes
                        // here. The subscriber callback passes false.
                        if(addMessage){
                            conferenceApi.subscribe(conference.getId());
                        }
                        break;
                    case 2 :
                        messageItem.setContent(conference.getUserName()+"的直播："+conference.getName()+" 已结束，感谢观看");
                        conferenceApi.unsubscribe(conferenceId);
                        break;
                    case 3 :
                        messageItem.setContent(conference.getName()+" 开始回放");
                        conferenceApi.unsubscribe(conferenceId);
                        break;
                }
                addMessage(messageItem,true);
                // Posted to the main looper because updateConference is reached from both socket
                // and subscriber callbacks, and initPlayer changes views and orientation.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initPlayer();
                    }
                });
            }
            if(!conference.getCommentType().equals(item.getCommentType()))
            {
                CoversationItem messageItem = new CoversationItem();
                messageItem.setType(0);
                messageItem.setCreateTime(System.currentTimeMillis());
                conference.setCommentType(item.getCommentType());
                // A comment type of 0 posts the all-muted notice. Any other value posts the notice
                // that muting has ended.
                if(conference.getCommentType() == 0)
                    messageItem.setContent("全员禁言中");
                else
                    messageItem.setContent("禁言已解除");
                addMessage(messageItem,true);
            }
        }
    }

    /**
     * The adapter is notified of every dataset change, even while the list is scrolling.
     */
    public final void refreshAdapter() {
        // The adapter is null until init runs, while the refresh timer and recall can arrive
        // earlier, so both targets are checked for null.
        if (conversationAdapter != null)
            conversationAdapter.notifyDataSetChanged();
        if (smallTitleView != null) {
            smallTitleView.refresh();
        }
    }

    /**
     * Turns the first message with the same non-null id into a type 0 notice. The text depends on
     * whether the current user sent it. The item is changed on the calling thread and the redraw
     * is posted. If no id matches, only the redraw happens.
     */
    public final void recallMessage(CoversationItem item) {
        if (item == null) return;
        for (CoversationItem conversationItem : messages) {
            if (conversationItem.getId() == null) continue;
            if (conversationItem.getId().equals(item.getId())) {
                conversationItem.setType(0);
                if (currentUserId != null && currentUserId.equals(conversationItem.getUserId()))
                    conversationItem.setContent("您撤回了一条消息");
                else
                    conversationItem.setContent(conversationItem.getUserName() + "撤回了一条消息");
                break;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshAdapter();
            }
        });

    }

    /**
     * Scrolls the list only when it is idle, so a drag in progress is not interrupted. The small
     * title view is always scrolled.
     */
    public final void scrollToMessage(int index) {
        if (messageList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
            messageList.scrollToPosition(index);
        if (smallTitleView != null) smallTitleView.scrollTo(index);
    }

    /**
     * Text is trimmed, so input of only spaces counts as empty and is kept in the field with a
     * toast. Nothing is added to messages here, and onSent does nothing.
     */
    public final void sendMessage() {
        String content = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("消息不能为空");
            return;
        }
        chatApi.sendMessage(conference.getId(), content);
        inputText.setText("");
        ClickUtil.hideKeyboard(inputText);
    }

    /**
     * The dialog has only a confirm button, and that button finishes the activity.
     */
    public final void showExitDialog(String message) {
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setConfirmButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onLoginChecked() {
        // currentUserId is set before subscribing, because later classification into own (type 2)
        // and other (type 1) messages compares against it. With no user it stays null, and every
        // incoming message gets type 1.
        User user = UserSession.getCurrentUser(this);
        if (user != null)
            currentUserId = user.getId();
        conferenceApi.subscribe(conferenceId);
    }

    /**
     * getEndTime is treated as minutes and multiplied by 60 into seconds, so 5 becomes 300. The
     * fullscreen popup is used while smallTitleView is fullscreen, otherwise the bottom popup. If
     * the time has already run out, nothing is shown and no ticking starts.
     */
    public final void showSignIn(SignItem signItem) {
        Long createTime = signItem.getCreateTime();
        Integer duration = signItem.getEndTime();
        if (createTime == null || duration == null) return;

        signStartTime = createTime;
        signDuration = duration * 60L;
        // One callback, created once, is shared by both popups. Its close action asks for
        // confirmation through a dialog that is also built only once.
        if (signPopupCallback == null) {
            signPopupCallback = new SignPopup.Callback() {
                @Override
                public void onSignIn() {
                    chatApi.signIn(conference.getId());
                }

                @Override
                public void close() {
                    if (closeDialog == null) {
                        closeDialog = new MyAlertDialog.Builder(ConferencePageActivity.this)
                                .setTitle("提示")
                                .setMessage("弹窗关闭后将无法完成签到，确定关闭吗？")
                                .setCancelButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                })
                                .setConfirmButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissPopups();
                                    }
                                })
                                .create();
                    }
                    closeDialog.show();
                }
            };
        }
        if (smallTitleView != null && smallTitleView.isFullscreen()) {
            if (fullscreenSignPopup == null) {
                // Each popup is built once, from the first signItem and at 240 x 227 dp for
                // fullscreen. Later calls only update the countdown and user name, and show the
                // popup if it is hidden.
                fullscreenSignPopup = new FullscreenSignPopup(this, signItem, DimenUtil.dp2px(this, 240), DimenUtil.dp2px(this, 227));
                fullscreenSignPopup.setOutsideTouchable(false);
                fullscreenSignPopup.setCallback(signPopupCallback);
            }
            String countdownText = getCountdownText();
            if (countdownText == null) return;
            fullscreenSignPopup.setCountdown(countdownText);
            fullscreenSignPopup.setUserName(signItem.getUserName());
            if (!fullscreenSignPopup.isShowing())
                fullscreenSignPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            if (signPopup == null) {
                signPopup = new SignPopup(this, signItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                signPopup.setOutsideTouchable(false);
                signPopup.setCallback(signPopupCallback);
            }
            String countdownText = getCountdownText();
            if (countdownText == null) return;
            signPopup.setCountdown(countdownText);
            signPopup.setUserName(signItem.getUserName());
            if (!signPopup.isShowing())
                signPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

        // The executor is started only when none is running, so repeated notices never stack
        // tickers. The first tick runs immediately, then every 500 ms.
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        }
        if (countdownExecutor == null) {
            countdownExecutor = Executors.newSingleThreadScheduledExecutor();
            countdownExecutor.scheduleAtFixedRate(countdownTask, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Saves to the public Pictures directory. The success result may be a File or a Uri, and the
     * matching path goes into a long toast. Any other result type shows nothing.
     */
    public final void downloadImage(String fileUrl){
        Downloader.with(this).download(fileUrl, this, Environment.DIRECTORY_PICTURES, new DownloadListener2() {
            @Override
            public void onStart(long totalBytes) {
                ToastUtil.showToast("开始下载");
            }

            @Override
            public void onProgress(int progress, long downloadBytes, long totalBytes) {

            }

            @Override
            public void onSuccess(Object file) {
                if(file instanceof File){
                    File imageFile = (File) file;
                    Toast toast = Toast.makeText(ConferencePageActivity.this, "下载完成，已保存至\n" + imageFile.getAbsolutePath(), Toast.LENGTH_LONG);
                    toast.show();
                }else if(file instanceof Uri){
                    Uri imageUri = (Uri) file;
                    Toast toast = Toast.makeText(ConferencePageActivity.this, "下载完成，已保存至\n" + imageUri.getPath(), Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A deleted conference (status 4) shows the exit dialog and leaves the adapter, player and
     * socket unset. Otherwise it builds the list, starts the player and chat, and then checks for
     * an open sign-in.
     */
    public final void init() {
        if (conference.getStatus().intValue() == 4) {
            showExitDialog("该会议已被删除");
            return;
        }
        conversationAdapter = new ConversationAdapter(this, messages,conference.getUserId());
        conversationAdapter.setListener(new ConversationAdapter.OnMessageActionListener() {
            @Override
            public void onReconnectClick() {
                // Restarts the connection: it closes the socket, removes pending checks,
                // reconnects and queues a new check.
                stopRefreshTimer();
                startRefreshTimer();
            }

            @Override
            public void onImageClick(String url) {
                currentImageUrl = url;
                int index = 0;
                for(int i = 0; i < imageUrls.size(); i++){
                    // The loop does not stop at the first match, so the last match wins. A URL at
                    // positions 1 and 4 opens page 4, and an unknown URL opens page 0.
                    if(url.equals(imageUrls.get(i))) index = i;
                }
                // The pager is notified before setCurrentItem so it knows about URLs added since
                // it last laid out.
                pagerAdapter.notifyDataSetChanged();
                imagePager.setCurrentItem(index);
                imagePager.setVisibility(View.VISIBLE);
            }
        });
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(conversationAdapter);
        initPlayer();
        connectChat();
        //显示签到
        if(conference.getSigninInfoType().intValue() == 1){
            SignItem signItem = conference.getSigninInfo();
            if(signItem.getStatus().intValue() == 0 && signItem.getRecordType().intValue() == 0){
                if(conference.getUserObjs() != null && !signItem.getUserId().equals(currentUserId)
                        && conference.getUserObjs().contains(currentUserId)){
                    Long createTime = signItem.getCreateTime();
                    Integer duration = signItem.getEndTime();
                    if (createTime == null || duration == null) return;

                    signStartTime = createTime;
                    signDuration = duration * 60L;
                    if (getCountdownText() == null) return;
                    showSignIn(signItem);

                }
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pulling down asks for history older than the first message, using its time formatted as
        // yyyy-MM-dd HH:mm:ss. With an empty list or no time, loadBefore stays null. Results come
        // back through onMessagesLoaded, and onLoadFinished ends the refresh animation.
        String loadBefore = null;
        if(messages.size() > 0){
            Long createTime = messages.get(0).getCreateTime();
            if(createTime != null){
                DateFormatter dateFormatter = new DateFormatter(createTime);
                loadBefore = dateFormatter.format("yyyy-MM-dd HH:mm:ss");
            }
        }
        chatApi.loadMessages(conference.getId(),pageNum,pageSize, loadBefore);
    }

    @Override
    public void onBackPressed() {
        // Back closes the image viewer first, then gives the player a chance to handle it, and
        // only then leaves the page.
        if(imagePager.getVisibility() == View.VISIBLE){
            imagePager.setVisibility(View.GONE);
        }else{
            if (PlayerManager.getInstance(pageKey).handleBack()) return;
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.send_btn)
            sendMessage();
    }

    @Override
    public void onDestroy() {
        // Releases the player and closes the socket before the base class tears down.
        PlayerManager.release(pageKey, this);
        stopRefreshTimer();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only conferenceId is reread. The loaded conference and the subscription are left as they
        // are.
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent();
    }

    @Override
    public void onRestart() {
        // Undoes onStop. The player is rebuilt if it has no URL, or resumed otherwise. The socket
        // and timer are restarted, the subscription is renewed, and the countdown resumes if a
        // sign popup is still showing.
        if(conference != null){
            //判断resource是否为空
            if (PlayerManager.getInstance(pageKey).getUrl() == null) {
                initPlayer();
                if(smallTitleView != null && smallTitleView.isFullscreen()) smallTitleView.setState(6);
            } else {
                PlayerManager.getInstance(pageKey).resume();
            }
            startRefreshTimer();
        }
        if(conferenceApi != null){
            conferenceApi.subscribe(conferenceId);
        }
        if (countdownTask != null && countdownExecutor == null
                && ((signPopup != null && signPopup.isShowing()) || (fullscreenSignPopup != null && fullscreenSignPopup.isShowing()))) {
            countdownExecutor = Executors.newSingleThreadScheduledExecutor();
            countdownExecutor.scheduleAtFixedRate(countdownTask, 0, 500, TimeUnit.MILLISECONDS);
        }

        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the conference that onSaveInstanceState stored under the key item.
        conference = (ConferenceItem) savedInstanceState.getSerializable("item");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putSerializable("item", conference);
    }

    @Override
    public void onStop() {
        // Stops the countdown. For a live conference (status 1) it stops the player and
        // unsubscribes, for other statuses it pauses the player, and it closes the socket in every
        // case.
        if(countdownExecutor != null){
            countdownExecutor.shutdown();
            countdownExecutor = null;
        }
        if (conference != null) {
            if (conference.getStatus().intValue() == 1) {
                PlayerManager.getInstance(pageKey).stop();
                conferenceApi.unsubscribe(conferenceId);
            }
            else PlayerManager.getInstance(pageKey).pause();
        } else {
            PlayerManager.getInstance(pageKey).bindActivity(this);
        }
        stopRefreshTimer();

        super.onStop();
    }

    /**
     * Fills in a missing time, then appends on the main looper. It scrolls to the bottom for the
     * user's own message (type 2), or when scrolling is requested and the list is already at the
     * bottom. A reader who has scrolled up is not moved by other people's messages.
     */
    public void addMessage(CoversationItem item, boolean scrollToBottom) {
        if (item == null) return;
        if (item.getCreateTime() == null)
            item.setCreateTime(System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messages.add(item);
                refreshAdapter();
                if (item.getType() == 2 || (!messageList.canScrollVertically(1) && scrollToBottom))
                    scrollToMessage(conversationAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Elapsed seconds are truncated, and null means time is up. For example, with a duration of
     * 300 s and 75.9 s elapsed: 300 - 75 = 225, which gives 03:45. Durations of 100 minutes or
     * more print three minute digits, such as 100:00.
     */
    public final String getCountdownText() {
        long time = System.currentTimeMillis();
        long elapsed = (time - signStartTime) / 1000;
        long countdown = signDuration - elapsed;
        if (countdown <= 0) return null;

        StringBuilder countdownBuilder = new StringBuilder();
        long minute = countdown / 60;
        long second = countdown % 60;
        if (minute < 10) {
            countdownBuilder.append("0");
        }
        countdownBuilder.append(minute);
        countdownBuilder.append(":");
        if (second < 10) {
            countdownBuilder.append("0");
        }
        countdownBuilder.append(second);
        return countdownBuilder.toString();
    }

    /**
     * Hides both popups but keeps them for reuse. Setting the executor to null lets the next
     * showSignIn start ticking again.
     */
    public final void dismissPopups(){
        if (signPopup != null) signPopup.dismiss();
        if (fullscreenSignPopup != null) fullscreenSignPopup.dismiss();
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
            countdownExecutor = null;
        }
    }

    /**
     * Runs on the main looper for each tick. When the countdown runs out it closes the popups and
     * stops ticking. Otherwise it updates whichever popups exist.
     */
    public final void updateSignCountdown() {
        String countdownText = getCountdownText();
        if (countdownText == null) {
            dismissPopups();
        } else {
            if (signPopup != null) signPopup.setCountdown(countdownText);
            if (fullscreenSignPopup != null) fullscreenSignPopup.setCountdown(countdownText);
        }
    }

    /**
     * Runs on the executor thread and posts each update to the main looper, because the popups are
     * views.
     */
    public class CountdownTask implements Runnable {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateSignCountdown();
                }
            });
        }
    }

    /**
     * Pages come from imageUrls, with a new PhotoView for each page. A tap hides the pager, and a
     * long press offers saving and, when a code is found, opening a QR code.
     */
    public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener,View.OnLongClickListener {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the view itself, so identity comparison matches a page to
            // its view.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ConferencePageActivity.this);
            photoView.setBackgroundColor(Color.BLACK);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.load(ConferencePageActivity.this, imageUrls.get(position),photoView);
            photoView.setOnClickListener(this);
            photoView.setOnLongClickListener(this);
            container.addView(photoView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            imagePager.setVisibility(View.GONE);
        }

        @Override
        public boolean onLongClick(View v) {
            // The menu starts with the save option only. A one-off HandlerThread downloads
            // currentImageUrl and tries to decode a QR code, adding the second option on the main
            // looper if it succeeds. The one-element array lets the inner classes share the
            // decoded text. Returning false leaves the long click unconsumed.
            List<String> optionList = new ArrayList<>();
            optionList.add("保存图片");
            BottomSelectPopup popup = new BottomSelectPopup(ConferencePageActivity.this,optionList,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            String[] qrUrl = {null};
            //解码图片中的二维码
            HandlerThread handlerThread = new HandlerThread("decode");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper()){
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    try (InputStream inputStream = new URL(currentImageUrl).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        qrUrl[0] = QrCodeUtils.decodeQrText(bitmap);
                        if(qrUrl[0] != null){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    popup.addOption("识别图中二维码");
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // quitSafely ends the thread after this single run, whether decoding
                        // succeeds or fails.
                        handlerThread.quitSafely();
                    }
                }
            };
            // handleMessage ignores the message content, so any message starts the single decode
            // run.
            handler.sendEmptyMessage(3);

            popup.setOnItemClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
                @Override
                public void onClick(int index) {
                    // Options are matched by their label text, so these cases must use the same
                    // strings as optionList and addOption.
                    switch (optionList.get(index)){
                        case "保存图片":
                            currentImageUrl.split( "\\.");
                            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // If permission is missing, it is requested with code 1 and this click
                            // does not start a download.
                            if (!EasyPermissions.hasPermissions(ConferencePageActivity.this, perms)) {
                                EasyPermissions.requestPermissions(ConferencePageActivity.this, "文件下载需要使用文件读写权限", 1, perms);
                            }else{
                                downloadImage(currentImageUrl);
                            }
                            popup.dismiss();
                            break;
                        case "识别图中二维码":
                            // This option is added only after decoding produced text, so qrUrl[0]
                            // is set whenever it can be chosen.
                            AppRouter.openUrl(qrUrl[0],ConferencePageActivity.this);
                            popup.dismiss();
                            break;
                        default: popup.dismiss();break;
                    }
                }
            });
            popup.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM,0,0);
            return false;
        }
    }

    /**
     * Closes the socket and removes pending refresh checks, but keeps the client so that
     * startRefreshTimer can reuse it.
     */
    public final void stopRefreshTimer() {
        if (socketClient != null)
            socketClient.close();
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Creates a fresh client on each call and builds the listener that sorts socket messages by
     * code. It then connects and queues the first check. init is its only caller here.
     */
    public final void connectChat() {
        socketClient = SocketClient.create(this);
        connectListener = new SocketClient.Listener() {
            @Override
            public void onMessage(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Codes with no case are ignored. A parse or lookup exception is printed and
                    // that message is dropped.
                    int code = jsonObject.getInt("code");
                    Gson gsonHelper = JsonUtil.getInstance().getGsonHelper();
                    switch (code) {
                        case 2000:
                            //文本信息
                            CoversationItem coversationItem = gsonHelper.fromJson(jsonObject.getString("data"), CoversationItem.class);
                            // Messages for a different conference, or any that arrive before the
                            // conference is loaded, are dropped.
                            if (conference == null || !conference.getId().equals(coversationItem.getActivityId()))
                                break;
                            if (currentUserId != null && currentUserId.equals(coversationItem.getUserId()))
                                coversationItem.setType(2);
                            else coversationItem.setType(1);
                            // A time separator is added first when the list is empty or more than
                            // 300000 ms (5 minutes) have passed since the last item. For example,
                            // last at 10:00:00 and new at 10:06:00 gives 360000, so a separator
                            // showing the current HH:mm is added above the message.
                            if(messages.size() == 0 ||coversationItem.getCreateTime()-messages.get(messages.size()-1).getCreateTime() > 300000){
                                CoversationItem timeItem = new CoversationItem();
                                DateFormatter timeFormatter = new DateFormatter();
                                timeItem.setContent(timeFormatter.format("HH:mm"));
                                timeItem.setType(0);
                                timeItem.setCreateTime(System.currentTimeMillis());
                                addMessage(timeItem,false);
                            }
                            // The image URL is added on the main looper, together with the pager
                            // notification, so the pager count matches imageUrls.
                            if (coversationItem.getContentType() != null && coversationItem.getContentType().intValue() == 1) {
                                final String imageUrl = coversationItem.getContent();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageUrls.add(imageUrl);
                                        pagerAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            addMessage(coversationItem, true);
                            break;
                        case 2023:
                        case 2223:
                            //会议信息
                            ConferenceItem conferenceItem = gsonHelper.fromJson(jsonObject.getString("data"), ConferenceItem.class);
                            // Only the look and live counts are copied from these updates. Every
                            // other field is ignored.
                            if (!conferenceItem.getId().equals(conference.getId()))
                                break;
                            else {
                                conference.setLookNum(conferenceItem.getLookNum());
                                conference.setLiveNum(conferenceItem.getLiveNum());
                                if (smallTitleView != null) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            smallTitleView.updateLiveNum(conference.getLiveNum());
                                        }
                                    });
                                }
                            }
                            break;
                        case 2002:
                            //会议状态改变
                            conferenceItem = gsonHelper.fromJson(jsonObject.getString("data"), ConferenceItem.class);
                            updateConference(conferenceItem, true);
                            break;
                        case 2033:
                            coversationItem = gsonHelper.fromJson(jsonObject.getString("data"), CoversationItem.class);
                            if (conference == null || !conference.getId().equals(coversationItem.getActivityId()))
                                break;
                            //撤回消息
                            recallMessage(coversationItem);
                            break;
                        case 2001:
                            //签到通知
                            SignItem signItem = gsonHelper.fromJson(jsonObject.getString("data"), SignItem.class);
                            if (conference == null || !conference.getId().equals(signItem.getActivityId()))
                                break;
                            // A sign notice applies only to users listed in userObjs who did not
                            // create it.
                            if (conference.getUserObjs() == null || signItem.getUserId().equals(currentUserId)
                                    || !conference.getUserObjs().contains(currentUserId))
                                break;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 0 shows the popup or refreshes it. Any other status
                                    // closes it.
                                    if (signItem.getStatus().intValue() == 0)
                                        showSignIn(signItem);
                                    else
                                        dismissPopups();
                                }
                            });
                            break;
                        case 2103:
                            //直播间销毁
                            String conferenceId = jsonObject.getString("data");
                            if (conferenceId != null && conferenceId.equals(conference.getId()))
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showExitDialog("该会议已被删除");
                                    }
                                });
                            break;
                        case 2123:
                            //用户移出会议
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // The removal applies only when both the meeting id and the user id
                            // match this page.
                            if(!dataObject.has("meetingsId") || !dataObject.getString("meetingsId").equals(conference.getId())) break;
                            if(!dataObject.has("userId") || !dataObject.getString("userId").equals(currentUserId)) break;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showExitDialog("您已被移出会议");
                                }
                            });
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnected() {
                // The list restarts from this notice. History loaded later is prepended above it
                // by prependMessages.
                reconnectCount = 0;
                //清空列表,加载历史记录
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the clear and the notice added after it go through the main looper
                        // in order, so the clear always runs before the notice is appended.
                        messages.clear();
                    }
                });
                CoversationItem coversationItem = new CoversationItem();
                coversationItem.setType(0);
                coversationItem.setContent("已连接到聊天室,以上为历史消息");
                coversationItem.setCreateTime(System.currentTimeMillis());
                addMessage(coversationItem, true);
                if (conference.getCommentType() == 0) {
                    CoversationItem item = new CoversationItem();
                    item.setContent("全员禁言中");
                    item.setCreateTime(System.currentTimeMillis());
                    item.setType(0);
                    addMessage(item, true);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // autoRefresh triggers onRefresh. Its loadBefore then comes from the
                        // connection notice, the oldest item at that point, so history ends just
                        // before the connection.
                        refreshLayout.autoRefresh();
                    }
                });
            }

            @Override
            public void onClosed() {
                CoversationItem item = new CoversationItem();
                item.setType(0);
                item.setContent("连接已关闭");
                item.setCreateTime(System.currentTimeMillis());
                addMessage(item, true);
            }

            @Override
            public void onFailure(String msg) {
                CoversationItem item = new CoversationItem();
                item.setType(0);
                item.setCreateTime(System.currentTimeMillis());
                // The first three failures each retry and raise the count. For example, with
                // counts 0, 1 and 2 it retries, leaving 3, and the next failure adds a type -1
                // item asking the user to click and retry. Manual reconnects do not reset the
                // count, so only a successful connect does.
                if (reconnectCount >= 3) {
                    item.setType(-1);
                    item.setContent("连接失败，点击重试");
                    addMessage(item, true);
                } else {
                    item.setContent("连接出错，尝试重连");
                    addMessage(item, true);
                    stopRefreshTimer();
                    startRefreshTimer();
                    reconnectCount++;
                }
            }
        };
        socketClient.setListener(connectListener);
        socketClient.connect();
        handler.postDelayed(refreshRunnable, 1000 * 60);
    }

    /**
     * Stops the current player, then chooses the live controller for status 1 or the Exo player
     * otherwise. Status 1 plays the RTM address, status 3 plays backUrl, and any other status
     * locks portrait. Full sensor rotation is allowed only when system auto-rotate is on, and a
     * missing setting is printed and still allows rotation.
     */
    public final void initPlayer() {
        PlayerManager.getInstance(pageKey).stop();
        if(conference.getStatus().intValue() == 1)
            PlayerManager.getInstance(pageKey).setPlayer(new LivePlayerController(this,pageKey));
        else
            PlayerManager.getInstance(pageKey).setPlayer(new ExoVideoPlayer(this,pageKey));
        smallTitleView.setInfo(conference);
        smallTitleView.setMessages(messages);
        if (smallTitleView.isFullscreen()) {
            smallTitleView.updateLayout();
        }
        playerView.setName(pageKey);
        playerView.setControlPanel(smallTitleView);
        if (conference == null) return;
        if (conference.getStatus().intValue() == 1) {
            playerView.setUp(conference.getDomainJsonObj().getRtm());
            playerView.start();
            try {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else if (conference.getStatus().intValue() == 3) {
            playerView.setUp(conference.getBackUrl());
            playerView.start();
            try {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            PlayerManager.getInstance(pageKey).bindActivity(this);
        }
    }
    /**
     * A VIEW intent (a link) supplies the id as a query parameter. Any other intent supplies it as
     * the id extra, as launch does. With no intent, conferenceId keeps its old value.
     */
    public final void parseIntent(){
        Intent intent = getIntent();
        if(intent != null){
            String action = intent.getAction();
            if(Intent.ACTION_VIEW.equals(action)){
                Uri uri = intent.getData();
                if(uri != null) conferenceId = uri.getQueryParameter("id");
            }else{
                conferenceId = intent.getStringExtra("id");
            }
        }
    }
}

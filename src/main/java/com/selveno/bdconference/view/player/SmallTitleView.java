/*
 * Overlay panel for a conference player: it shows the title, online count, play state and chat.
 * Each update it gets is copied onto a second panel that serves the full-screen copy of the video.
 * setInfo, updateLiveNum, setMessages, refresh, scrollTo and setState first act on this panel and
 * then, if fullScreenPanel exists, call the same method on it, so the page only ever talks to its
 * own panel. enterFullScreen builds a new FULLSCREEN VideoView from the current target and passes
 * info and messages to the reused panel before attaching it. On that copy, the back and
 * full-screen buttons call exitFullScreen.
 */
package com.selveno.bdconference.view.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.adapter.FullConversationAdapter;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;

import java.util.List;

import session.UserSession;
import util.ClickUtil;

/**
 * Player overlay of a conference: the conference name and online count on top, play / pause and
 * full-screen buttons. In full screen the chat is shown beside the video with an input to send
 * messages. The panel the page holds creates a second one for the full-screen copy of the player
 * and passes its info, messages and send callback on to it.
 */
public class SmallTitleView extends AbsControlPanel {

    /**
     * Views looked up in init from view_conference_small_title. The show methods and onClick use
     * them without null checks, so init must have run first.
     */
    public ImageView backButton;
    public TextView titleText;
    public TextView liveNumText;
    public ImageView centerPlay;
    public ProgressBar loadingBar;
    public ImageView fullScreenButton;
    public View messageLayout;
    public RecyclerView messageList;
    public EditText sendText;

    /**
     * The last value given to setInfo; updateLayout passes it on to the full-screen panel.
     */
    public ConferenceItem info;
    /**
     * The same list object the page passed in, not a copy. The full-screen panel gets that same
     * reference, so items added to it show on both panels after refresh.
     */
    public List<CoversationItem> messages;
    /**
     * A new adapter is made on each setMessages call. It is null until the first call, which is
     * why refresh checks it.
     */
    public FullConversationAdapter adapter;
    /**
     * Given to the full-screen panel when that panel is created, and again on every later
     * setCallback.
     */
    public Callback sendCallback;
    /**
     * The panel of the full-screen copy of the player, made on the first entry and reused.
     */
    public SmallTitleView fullScreenPanel;
    /**
     * True from entering full screen until the full-screen copy hands the video back.
     */
    public boolean fullscreen;

    /**
     * Gets the trimmed, non-empty text from the send button.
     */
    public interface Callback {
        void send(String content);
    }

    public SmallTitleView(Context context, String name) {
        super(context, name);
    }

    @Override
    public int getResourceId() {
        return R.layout.view_conference_small_title;
    }

    @Override
    public void init(Context context, String name) {
        super.init(context, name);
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title);
        liveNumText = findViewById(R.id.live_num);
        centerPlay = findViewById(R.id.center_play);
        loadingBar = findViewById(R.id.loading);
        fullScreenButton = findViewById(R.id.screen_full);
        messageLayout = findViewById(R.id.message_layout);
        messageList = findViewById(R.id.list);
        sendText = findViewById(R.id.send_text);
        // A RecyclerView lays out no items without a layout manager; the default
        // LinearLayoutManager gives a vertical list.
        messageList.setLayoutManager(new LinearLayoutManager(context));
        backButton.setOnClickListener(this);
        centerPlay.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        // The send button needs no field, only its click listener.
        findViewById(R.id.send_btn).setOnClickListener(this);
    }

    /**
     * Passing the callback on means one set after the first full-screen entry still reaches the
     * copy's panel.
     */
    public void setCallback(Callback callback) {
        this.sendCallback = callback;
        if (fullScreenPanel != null) {
            fullScreenPanel.setCallback(callback);
        }
    }

    public void setInfo(ConferenceItem info) {
        this.info = info;
        titleText.setText(info.getName());
        updateLiveNum(info.getLiveNum());
        if (fullScreenPanel != null) {
            fullScreenPanel.setInfo(info);
        }
    }

    public void updateLiveNum(Integer liveNum) {
        // A null count shows as 0, so both null and 0 give "0人在线".
        liveNumText.setText((liveNum == null ? 0 : liveNum) + "人在线");
        if (fullScreenPanel != null) {
            fullScreenPanel.updateLiveNum(liveNum);
        }
    }

    /**
     * Shows the list as it is; the page adds to it and then calls refresh.
     */
    public void setMessages(List<CoversationItem> messages) {
        this.messages = messages;
        adapter = new FullConversationAdapter(getContext(), messages, UserSession.getUserId(getContext()));
        messageList.setAdapter(adapter);
        if (fullScreenPanel != null) {
            fullScreenPanel.setMessages(messages);
        }
    }

    public void refresh() {
        // Skipped until setMessages has run, but the full-screen panel is still refreshed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (fullScreenPanel != null) {
            fullScreenPanel.refresh();
        }
    }

    public void scrollTo(int index) {
        // A negative index skips scrolling here, for example -1 from size() - 1 on an empty list.
        // The index is still passed to the full-screen panel, which skips it the same way.
        if (index >= 0) {
            messageList.scrollToPosition(index);
        }
        if (fullScreenPanel != null) {
            fullScreenPanel.scrollTo(index);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Passes the current info and messages on to the full-screen panel.
     */
    public void updateLayout() {
        // Nothing to pass on before the first full-screen entry has created the panel.
        if (fullScreenPanel == null) {
            return;
        }
        // The null checks matter because setInfo dereferences info right away and would throw on
        // data the page has not set yet.
        if (info != null) {
            fullScreenPanel.setInfo(info);
        }
        if (messages != null) {
            fullScreenPanel.setMessages(messages);
        }
    }

    /**
     * Shows the look of a PlayerManager.PlayerState, given by its ordinal, on this panel and the
     * full-screen one.
     */
    public void setState(int state) {
        // The state arrives as an ordinal and is mapped back through values(). The ordinal of
        // PREPARING or LOADING shows the spinner, PLAYING shows the pause icon, and every other
        // constant falls through to showPaused.
        PlayerManager.PlayerState[] states = PlayerManager.PlayerState.values();
        // An out-of-range ordinal returns before changing either this panel or the full-screen
        // one.
        if (state < 0 || state >= states.length) {
            return;
        }
        switch (states[state]) {
            case PREPARING:
            case LOADING:
                showLoading();
                break;
            case PLAYING:
                showPlaying();
                break;
            default:
                showPaused();
                break;
        }
        if (fullScreenPanel != null) {
            fullScreenPanel.setState(state);
        }
    }

    @Override
    public void showIdle() {
        showPaused();
    }

    @Override
    public void showPreparing() {
        showLoading();
    }

    @Override
    public void showPrepared() {
        showLoading();
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(VISIBLE);
        centerPlay.setVisibility(GONE);
    }

    @Override
    public void showPlaying() {
        loadingBar.setVisibility(GONE);
        centerPlay.setVisibility(VISIBLE);
        // The selected flag, not the icon, is what onClick reads to choose between pause and
        // start.
        centerPlay.setImageResource(android.R.drawable.ic_media_pause);
        centerPlay.setSelected(true);
    }

    @Override
    public void showPaused() {
        loadingBar.setVisibility(GONE);
        centerPlay.setVisibility(VISIBLE);
        centerPlay.setImageResource(android.R.drawable.ic_media_play);
        centerPlay.setSelected(false);
    }

    @Override
    public void showCompleted() {
        showPaused();
    }

    @Override
    public void showError() {
        showPaused();
    }

    /**
     * Called on the full-screen copy's panel: it shows the back button and the chat.
     */
    @Override
    public void onEnterFullScreen() {
        backButton.setVisibility(VISIBLE);
        messageLayout.setVisibility(VISIBLE);
        // On the copy, a click on this button calls exitFullScreen, because the copy's target is
        // FULLSCREEN.
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    }

    /**
     * Called on the page's panel when the full-screen copy hands the video back.
     */
    @Override
    public void onExitFullScreen() {
        // Cleared here rather than where the exit is requested, so any path that hands the video
        // back resets the flag.
        fullscreen = false;
    }

    @Override
    public void enterFullScreen(int orientation) {
        // Returns when no video is attached or when this is already the copy's panel, so a second
        // tap cannot nest another full-screen copy.
        if (target == null || target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            return;
        }
        // A new VideoView is built on every entry; only the panel is reused.
        VideoView videoView = new VideoView(getContext());
        videoView.setName(name);
        videoView.setParentVideoView(target);
        // Loaded with the page video's data source and data in the FULLSCREEN window type. This is
        // what makes the copy's own clicks exit instead of entering again.
        videoView.load(target.getDataSourceObject(), VideoView.WindowType.FULLSCREEN, target.getData());
        videoView.setChangeScreenListener(target.getChangeScreenListener());
        // Created once and kept. It gets the send callback here; later changes reach it through
        // setCallback.
        if (fullScreenPanel == null) {
            fullScreenPanel = new SmallTitleView(getContext(), name);
            fullScreenPanel.setCallback(sendCallback);
        }
        // Set before the copy enters its window; onExitFullScreen clears it again.
        fullscreen = true;
        // Copies info and messages before the panel is attached, so the copy shows them as soon as
        // it appears.
        updateLayout();
        videoView.setControlPanel(fullScreenPanel);
        videoView.enterWindow(orientation);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            // On the page's own panel, whose target is not FULLSCREEN, the back button does
            // nothing.
            if (target != null && target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            }
        } else if (id == R.id.screen_full) {
            if (target == null) {
                return;
            }
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            } else {
                // Sensor landscape lets the device use either landscape direction.
                enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if (id == R.id.center_play) {
            if (target == null) {
                return;
            }
            // True after showPlaying and false after showPaused, so a tap while playing pauses and
            // a tap otherwise starts.
            if (centerPlay.isSelected()) {
                target.pause();
            } else {
                target.start();
            }
        } else if (id == R.id.send_btn) {
            // Trimmed first, so input of only spaces such as "   " counts as empty, is not sent,
            // and stays in the box.
            String content = sendText.getText().toString().trim();
            if (TextUtils.isEmpty(content) || sendCallback == null) {
                return;
            }
            sendCallback.send(content);
            // The box is cleared only after the callback returns, so a callback that throws leaves
            // the text in place.
            sendText.setText("");
            ClickUtil.hideKeyboard(sendText);
        }
    }
}

/*
 * Builds a black overlay entirely in code, without a layout resource: a title, a device line, a
 * row with the play/pause image, a stretching progress bar and a time text, and a row of two text
 * buttons. The owner pushes state in through setDevice, setAudioMode, showPlaying or showPaused,
 * and updateProgress. The view sends the three button taps to a single PlayerHoverListener. The
 * playing flag is the only state that display and click handling share: the icon shown and the
 * request a play tap sends both follow from it.
 */
package com.selveno.bdscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.media3.NetworkUtils;
import dimen.DimenUtil;

/**
 * Shown over the player while the media plays on a cast device: what is cast and to which device,
 * a play/pause button, the progress, and buttons to change device or end the cast. Buttons are
 * passed to the listener; the play state shown changes only through showPlaying / showPaused.
 */
public class PlayerHoverView extends FrameLayout implements View.OnClickListener {

    private TextView titleText;
    private TextView deviceText;
    private ImageView playButton;
    private TextView timeText;
    private ProgressBar progressBar;
    private TextView switchButton;
    private TextView exitButton;

    /**
     * Mirrors the icon last set. It starts false to match the play icon set in initView, and
     * onClick sends its negation as the requested state.
     */
    private boolean playing = false;
    /**
     * Stays null until setListener is called, and while it is null every button tap is ignored.
     */
    private PlayerHoverListener listener;

    public PlayerHoverView(Context context) {
        this(context, null);
    }

    public PlayerHoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerHoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.BLACK);
        // swallow touches so they do not reach the player below
        setClickable(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DimenUtil.dp2px(context, 16);
        content.setPadding(padding, padding, padding, padding);
        // Full width and wrapped height, centred in the overlay, so the block sits in the middle
        // and its rows can stretch across.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        titleText = newText(context, 16);
        titleText.setText("视频投屏中");
        content.addView(titleText);

        deviceText = newText(context, 13);
        deviceText.setTextColor(0xB3FFFFFF);
        content.addView(deviceText);

        LinearLayout progressRow = new LinearLayout(context);
        progressRow.setOrientation(LinearLayout.HORIZONTAL);
        progressRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DimenUtil.dp2px(context, 12);
        // The same rowParams instance is passed again for actionRow, so both rows get full width
        // and the same 12dp top gap.
        content.addView(progressRow, rowParams);

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(this);
        int buttonSize = DimenUtil.dp2px(context, 36);
        progressRow.addView(playButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A width of 0 with weight 1 lets the bar take whatever space the play button and the time
        // text leave in the row.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        barParams.leftMargin = DimenUtil.dp2px(context, 8);
        barParams.rightMargin = DimenUtil.dp2px(context, 8);
        progressRow.addView(progressBar, barParams);

        timeText = newText(context, 12);
        progressRow.addView(timeText);

        LinearLayout actionRow = new LinearLayout(context);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER);
        content.addView(actionRow, rowParams);

        switchButton = newButton(context, "换设备");
        actionRow.addView(switchButton);
        exitButton = newButton(context, "退出投屏");
        actionRow.addView(exitButton);

        // A duration of 0 hides the bar and the time text until the first real progress arrives.
        updateProgress(0, 0);
    }

    private TextView newText(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private TextView newButton(Context context, String label) {
        TextView button = newText(context, 14);
        button.setText(label);
        int h = DimenUtil.dp2px(context, 16);
        int v = DimenUtil.dp2px(context, 8);
        button.setPadding(h, v, h, v);
        button.setOnClickListener(this);
        return button;
    }

    public void setListener(PlayerHoverListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the name of the device the media is cast to.
     */
    public void setDevice(String name) {
        // A null name empties the line instead of showing the prefix followed by "null".
        deviceText.setText(name == null ? "" : "正在投屏到 " + name);
    }

    /**
     * Audio casts are titled as audio, others as video.
     */
    public void setAudioMode(boolean audio) {
        titleText.setText(audio ? "音频投屏中" : "视频投屏中");
    }

    public void showPlaying() {
        // Changes only the flag and the icon. No listener is called here, so showing a state never
        // triggers a request.
        playing = true;
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void showPaused() {
        playing = false;
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Position and duration in seconds. A duration of 0 or less (live streams) hides the progress.
     */
    public void updateProgress(long position, long duration) {
        if (duration <= 0) {
            // INVISIBLE rather than GONE keeps the row's height and the play button's place while
            // a stream has no duration.
            progressBar.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        // ProgressBar works in ints; seconds fit for any real media length
        progressBar.setMax((int) duration);
        // The position is clamped so the bar can't pass its end: for position 130 and duration 120
        // the bar is full at 120. The time text still shows the unclamped 130.
        progressBar.setProgress((int) Math.min(position, duration));
        // formatTime is given milliseconds, hence the multiplication by 1000 of both values, which
        // are in seconds.
        timeText.setText(NetworkUtils.formatTime(position * 1000) + " / " + NetworkUtils.formatTime(duration * 1000));
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == playButton) {
            // Requests the opposite of what is shown: while the pause icon is up (playing is
            // true), a tap sends false, asking for a pause.
            listener.onPlayToggle(!playing);
        } else if (v == switchButton) {
            listener.onShowSearch();
        } else if (v == exitButton) {
            listener.disconnect();
        }
    }

    /**
     * Button presses. onPlayToggle gets the requested state: true to play, false to pause.
     */
    public interface PlayerHoverListener {
        void onPlayToggle(boolean isPlaying);

        void onShowSearch();

        void disconnect();
    }
}

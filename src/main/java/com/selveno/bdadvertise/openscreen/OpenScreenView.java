/*
 * Shows an open-screen ad, either an image or a video, picking the asset for full-screen or other
 * displays, with a skip button and a seconds countdown. setData builds the content and starts the
 * countdown. A background executor ticks once a second and posts each tick to the main thread,
 * which updates the label and, at zero, stops the ticker and calls onFinish. The skip button ends
 * the same way at once, and tapping the content opens the ad link. setListener must be called
 * before the countdown ends, or onFinish is lost.
 */
package com.selveno.bdadvertise.openscreen;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdadvertise.R;
import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdviews.image.BaseImageView;

import app.cache.CacheManager;
import screen.OpenScreenListener;

import dimen.DimenUtil;

import app.bridge.AppRouter;

import imageutil.ImageUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class OpenScreenView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private OpenScreenListener listener;
    private FrameLayout container;
    private LinearLayout skipContainer;
    private TextView skipTimeView;
    /**
     * Bound to the main looper, so every tick touches the views and remainingSeconds on the UI
     * thread only.
     */
    private Handler handler;
    private ScheduledExecutorService executor;
    private ScheduledFuture countdownFuture;
    /**
     * Used as is when setData gets null, so that case counts down from 3 unless an earlier setData
     * changed it.
     */
    private int remainingSeconds = 3; // 倒计时秒数
    private OpenScreen data;

    public OpenScreenView(Context context) {
        this(context, null);
    }

    public OpenScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OpenScreenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context ctx) {
        this.context = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.view_openscreen, this);
        container = findViewById(R.id.op_container);
        skipContainer = findViewById(R.id.skip_container);
        skipTimeView = findViewById(R.id.skip_time);

        container.setOnClickListener(this);
        skipContainer.setOnClickListener(this);
        handler = new Handler(ctx.getMainLooper());
    }

    /**
     * 开启倒计时
     */
    public void startCountdown() {

        // stopCountdown shuts the executor down and drops it, so each restart makes a fresh one; a
        // shut-down executor would reject new tasks.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        // Stops a second ticker from starting: while one runs, a repeated setData only resets
        // remainingSeconds, and the running ticker continues from the new value.
        if (countdownFuture != null && !countdownFuture.isCancelled()) {
            return; // 已在运行
        }

        countdownFuture = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        skipTimeView.setText(remainingSeconds + "");

                        // With showTime 3 the label reads 3, 2, 1 and 0 at about 0, 1, 2 and 3
                        // seconds, and onFinish fires on the 0 tick.
                        if (remainingSeconds == 0) {
                            stopCountdown();
                            if (listener != null) {
                                listener.onFinish();
                            }
                        } else {
                            remainingSeconds--;
                        }
                    }
                });

            }
        }, 0, 1, TimeUnit.SECONDS); // 初始延迟0秒，每秒执行一次
    }

    public void stopCountdown() {
        if (countdownFuture != null) {
            // cancel(false) doesn't interrupt a tick already running; clearing the future lets
            // startCountdown's guard accept a later start.
            countdownFuture.cancel(false);
            countdownFuture = null;
        }

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == skipContainer) {
            stopCountdown();
            if (null != listener) {
                listener.onFinish();
            }
        } else if (v == container) {
            // Taps on the content are ignored when there is no data or no link.
            if (null == data) {
                return;
            }

            if (TextUtils.isEmpty(data.getLink())) {
                return;
            }

            AppRouter.openUrl(data.getLink(), context);
        }
    }

    public void setData(OpenScreen data) {

        // Without data the container keeps what it shows and only the countdown runs, so the
        // listener still gets onFinish.
        if (data == null) {
            startCountdown();
            return;
        }

        this.data = data;
        // Clears earlier content so a second setData replaces the ad views instead of stacking
        // them.
        container.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        switch (data.getType()) {
            case 1:
                ImageView img1 = new BaseImageView(context);
                img1.setLayoutParams(lp);
                img1.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String pic1;
                // DimenUtil.isFullScreen decides which of the two assets is loaded; case 2 and the
                // video case choose the same way.
                if (DimenUtil.isFullScreen(context)) {
                    pic1 = data.getPicForFull();
                } else {
                    pic1 = data.getPicForUnfull();
                }

                ImageUtil.loadImage(context, pic1, img1, R.drawable.trans_full_bg, R.drawable.trans_full_bg);
                container.addView(img1);
                break;
            case 2:
                ImageView img2 = new BaseImageView(context);
                img2.setLayoutParams(lp);
                img2.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String pic2;
                if (DimenUtil.isFullScreen(context)) {
                    pic2 = data.getPicForFull();
                } else {
                    pic2 = data.getPicForUnfull();
                }

                // Same as case 1, except that loading goes through ImageUtil.loadPicture.
                ImageUtil.loadPicture(context, pic2, img2, R.drawable.trans_full_bg, R.drawable.trans_full_bg);
                container.addView(img2);
                break;
            case 3://视频
                FullVideoView videoView = new FullVideoView(context);
                // White covers the video surface until the first frame renders; onInfo then makes
                // it transparent.
                videoView.setBackgroundColor(Color.WHITE);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // 缩放并裁剪以填满画面
                        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                                    // 渲染开始
                                    videoView.setBackgroundColor(Color.TRANSPARENT);
                                }

                                // Returns true for every info event, marking each one as handled.
                                return true;
                            }
                        });
                    }
                });

                videoView.setLayoutParams(lp);

                String videoUrl;
                if (DimenUtil.isFullScreen(context)) {
                    videoUrl = data.getVideoForFull();
                } else {
                    videoUrl = data.getVideoForUnfull();
                }

                // The player gets the cache's proxy URL from getProxyUrl, not the raw video URL.
                videoView.setVideoURI(Uri.parse(CacheManager.getInstance(context).
                        getCache().getProxyUrl(videoUrl)));
                container.addView(videoView);
                // VideoView keeps a start requested before preparation and begins playback once
                // the video is prepared.
                videoView.start();
                break;
            // An unknown type leaves the container empty, yet the countdown still runs for
            // showTime.
            default:
                break;
        }

        // showTime replaces the default; with 0 the first tick shows 0 and ends at once.
        remainingSeconds = data.getShowTime();
        startCountdown();
    }

    public void setListener(OpenScreenListener listener) {
        this.listener = listener;
    }
}

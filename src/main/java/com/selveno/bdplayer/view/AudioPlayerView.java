/*
 * A floating audio bar that either plays an audio URL through the PlayerManager entry keyed
 * "AudioPlayerView" or reads text aloud through a text-to-speech helper. It reports retries,
 * completions, next, close and engine readiness to a PlaybackListener. Construction inflates the
 * layout, computes the collapsed and expanded widths, wires clicks, starts the spinning cover,
 * builds the width animators and registers player callbacks. Expanding shows the title and buttons
 * and widens the container, while collapsing narrows it and hides them when its animation ends. An
 * optional idle timer on a background thread collapses the bar after 5 seconds without activity;
 * speech needs initTts to succeed first, and starting URL playback or dismissing shuts the speech
 * engine down again.
 */
package com.selveno.bdplayer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;

import image.ImageLoader;
import dimen.DimenUtil;
import app.player.CompletionListener;
import app.player.RetryAction;
import app.player2.ExoVideoPlayer;
import app.player2.LivePlayerController;
import app.player2.Player;
import app.toast.ToastUtil;
import utils.SpeechHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 音频播放器视图组件
 *
 * 功能特性：
 * 1. 支持音频文件播放
 * 2. 支持文本转语音朗读
 * 3. 封面旋转动画效果
 * 4. 播放控制按钮（播放/暂停/下一首/关闭）
 * 5. 空闲自动收起
 *
 */
public class AudioPlayerView extends LinearLayout implements View.OnClickListener {

    /* ==================== 动画相关常量 ==================== */
    private static final int ANIMATION_DURATION = 300;        // 动画持续时间(毫秒)

    /* ==================== 布局尺寸常量 ==================== */
    private static final int COLLAPSED_WIDTH_DP = 48;         // 收起状态宽度
    /**
     * Added to the collapsed width, one button width per visible play or next button and a further
     * 42 dp to give the expanded width; see updateExpandedWidth.
     */
    private static final int EXPANDED_WIDTH_BASE_DP = 109;     // 展开状态基础宽度
    private static final int BUTTON_WIDTH_DP = 35;            // 按钮宽度

    /* ==================== 音频播放相关常量 ==================== */
    private static final String UTTERANCE_SPEECH = "speech";   // 语音播放标识

    /* ==================== UI组件 ==================== */
    public Context context;                                  // 上下文
    public RelativeLayout container;                         // 主容器
    public CircleImageView coverView;                        // 封面图片
    public TextView titleView;                               // 标题文本
    public BaseImageView playButton;                         // 播放/暂停按钮
    public BaseImageView nextButton;                         // 下一首按钮
    public BaseImageView closeButton;                        // 关闭按钮
    public VideoView videoView;                               // 音频播放视图

    /* ==================== 外部引用 ==================== */
    public PlaybackListener listener;                        // 播放事件监听器
    public speech.SpeechHelper helper;                       // 播放辅助类
    public SpeechHelper ttsEngine;                           // 语音合成引擎

    /* ==================== 状态标志 ==================== */
    public boolean offlineMode;                              // 是否为离线模式
    /**
     * nextVisible and playVisible keep the caller's choice, so setExpandedState keeps a hidden
     * button hidden each time the bar expands.
     */
    public boolean nextVisible = true;                       // 下一首按钮是否可见
    /**
     * Only setExpandedState changes this; during a collapse it stays true until the animation's
     * last frame.
     */
    public boolean expanded = false;                         // 是否处于展开状态
    public boolean playVisible = true;                       // 播放按钮是否可见

    /* ==================== 动画相关变量 ==================== */
    public ValueAnimator expandAnimator;                     // 展开动画
    public ValueAnimator collapseAnimator;                   // 收起动画
    /**
     * Pixel widths the animators interpolate between; collapsedWidth is fixed at construction,
     * while expandedWidth is recomputed whenever a button's visibility changes.
     */
    public int collapsedWidth;                               // 收起状态宽度(像素)
    public int expandedWidth;                                // 展开状态宽度(像素)

    /* ==================== 空闲检测相关 ==================== */
    public long lastTouchTime;                               // 上次触摸时间(毫秒)
    public boolean idleCheckRunning = false;                 // 空闲检测是否运行中
    /**
     * Created lazily by startIdleTimer and discarded by stopIdleTimer, since a shut-down executor
     * cannot take new tasks.
     */
    public ScheduledExecutorService scheduler;               // 定时任务执行器
    public Runnable idleChecker;                             // 空闲检查任务

    /**
     * 播放事件监听器接口
     *
     * @see #listener
     */
    public interface PlaybackListener {
        /**
         * Called when the player's retry action fires; see initPlayerCallbacks.
         */
        void onRetry();

        /** 播放完成回调 */
        void onSpeechDone(String utteranceId);

        /** 关闭播放器回调 */
        void close();

        /** 语音引擎初始化完成回调 */
        void init();

        /** 切换到下一首回调 */
        void next();
    }

    /**
     * 构建讯飞语音合成回调
     *
     * @see #initUtteranceListener()
     */
    public final void initSpeechListener() {
        com.iflytek.cloud.SynthesizerListener synthesizerListener = new com.iflytek.cloud.SynthesizerListener() {

            @Override
            public void onCompleted(com.iflytek.cloud.SpeechError error) {
                // A null error reports UTTERANCE_SPEECH as the finished id; any error only shows a
                // failure toast.
                if (error == null) {
                    // 合成完成，触发播放结束回调
                    if (listener != null) {
                        listener.onSpeechDone(UTTERANCE_SPEECH);
                    }
                } else if (error != null) {
                    // 播放出错
                    String errorInfo = error.getPlainDescription(true);
                    ToastUtil.showToast("播放失败");
                }
            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }

            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
            }

            @Override
            public void onSpeakResumed() {
            }
        };
    }

    /**
     * 切换下一首按钮显隐
     */
    public void setNextVisible(boolean visible) {
        nextVisible = visible;
        // Only the button's visibility and expandedWidth change here; the container keeps its
        // current width until the next expand animation uses the new value.
        nextButton.setVisibility(visible ? VISIBLE : GONE);
        updateExpandedWidth();
    }

    /**
     * 切换播放按钮显隐
     */
    public void setPlayVisible(boolean visible) {
        playVisible = visible;
        playButton.setVisibility(visible ? VISIBLE : GONE);
        updateExpandedWidth();
    }

    /**
     * 设置展开/收起状态
     */
    public void setExpanded(boolean expandState) {
        // Repeat calls for the current state do nothing, except an expand while a collapse is
        // running. Expanding shows the title and buttons
        // before the width grows. Collapsing keeps them visible, and expanded stays true, until
        // the collapse animation reaches its end.
        if (this.expanded == expandState && !(expandState && collapseAnimator.isRunning())) return;
        // Resetting the touch time gives the idle checker a fresh 5 second window after every
        // state change.
        this.lastTouchTime = System.currentTimeMillis();  // 更新触摸时间
        if (expandState) {
            // Cancelling the collapse first keeps two animators from writing the container width;
            // the expand then runs from collapsedWidth up to expandedWidth.
            collapseAnimator.cancel();
            setExpandedState(true);
            expandAnimator.start();
        } else {
            // Collapse leaves the title and buttons visible; the animator's last frame calls
            // setExpandedState(false).
            collapseAnimator.start();
        }
    }

    /**
     * 启动空闲检测定时器
     */
    public void startIdleTimer() {
        // A second start while running does nothing, so only one repeating check is ever
        // scheduled.
        if (idleCheckRunning) return;

        idleCheckRunning = true;
        lastTouchTime = System.currentTimeMillis();

        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        if (idleChecker == null) {
            idleChecker = new Runnable() {
                @Override
                public void run() {
                    // Example: with the last touch at time T, checks run about once a second, and
                    // the first one to see more than 5000 ms elapsed, near T plus 6 s, collapses
                    // the bar if it is expanded; a lastTouchTime of 0 never collapses.
                    long currentTime = System.currentTimeMillis();
                    // 如果5秒没有触摸则收起
                    boolean shouldCollapse = lastTouchTime > 0 &&
                            (currentTime - lastTouchTime) > 5000 &&
                            expanded;

                    if (shouldCollapse) {
                        // The check runs on the scheduler thread, so the collapse is posted to the
                        // main looper, where views and animators may be touched.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setExpanded(false);
                            }
                        });
                    }
                }
            };
        }

        // The first check runs after 1 second, then one runs every second until stopIdleTimer.
        scheduler.scheduleAtFixedRate(idleChecker, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * 停止空闲检测定时器
     */
    public void stopIdleTimer() {
        if (!idleCheckRunning) return;

        // 彻底停止定时器
        if (scheduler != null) {
            // shutdownNow cancels the repeating check; both references are cleared so the next
            // startIdleTimer builds a new executor and task.
            scheduler.shutdownNow();
            scheduler = null;
            idleChecker = null;
        }
        idleCheckRunning = false;
    }

    /**
     * 应用展开/收起状态到 UI
     */
    public final void setExpandedState(boolean shouldExpand) {
        // 控制标题显示
        titleView.setVisibility(shouldExpand ? VISIBLE : GONE);

        // 控制播放按钮显示
        playButton.setVisibility((!shouldExpand || !playVisible) ? GONE : VISIBLE);

        // 控制下一首按钮显示
        nextButton.setVisibility((!shouldExpand || !nextVisible) ? GONE : VISIBLE);

        // 控制关闭按钮显示
        closeButton.setVisibility(shouldExpand ? VISIBLE : GONE);

        // Buttons show only when expanding and when their visible flag is set; the close button
        // and title follow the expand state alone.
        this.expanded = shouldExpand;
    }

    // ============== 构造函数 ==================

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    /**
     * 根据可见按钮重新计算展开宽度
     */
    public final void updateExpandedWidth() {
        // Each dp term is converted separately; with both buttons visible the sum is 48 + 109 + 35
        // + 35 + 42 = 269 dp, and with neither it is 199 dp.
        expandedWidth = collapsedWidth
                + DimenUtil.dpToPx(context, EXPANDED_WIDTH_BASE_DP)
                + (playVisible ? DimenUtil.dpToPx(context, BUTTON_WIDTH_DP) : 0)
                + (nextVisible ? DimenUtil.dpToPx(context, BUTTON_WIDTH_DP) : 0)
                + DimenUtil.dpToPx(context, 42);
    }

    // ============== 构造函数 ==================

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor ends here, so views, widths, animators and player callbacks are ready
        // once any constructor returns.
        initViews(context);
    }

    /**
     * 关闭播放器
     */
    public void dismiss() {
        // The collapse starts, but the view is set GONE at the end of this method, so the
        // animation runs while hidden.
        setExpanded(false);
        stopIdleTimer();

        // 清空播放器状态
        clearPlayerState();
        // Player state is cleared and the speech engine shut down, so initTts is needed again
        // before the next speech.
        releaseResources();

        if (listener != null) {
            // close() is called only after the player and the speech engine have been released.
            listener.close();
        }

        setVisibility(View.GONE);
    }

    // ============== UI初始化 ==================

    /**
     * 初始化动画效果
     */
    public final void initAnimators() {
        // 加载封面旋转动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.image_rotate);
        animation.setInterpolator(new LinearInterpolator());
        // The cover rotation from the anim resource starts at construction, independent of the
        // play state.
        coverView.startAnimation(animation);

        // 展开动画
        expandAnimator = ValueAnimator.ofFloat(0, 1).setDuration(ANIMATION_DURATION);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                // Example: with collapsedWidth 144 px and expandedWidth 807 px, ratio 0.5 gives
                // 144 + 0.5 * 663 = 475.5, truncated to 475 px.
                int width = (int) (collapsedWidth + ratio * (expandedWidth - collapsedWidth));
                container.getLayoutParams().width = width;
                container.requestLayout();
            }
        });

        // 收起动画
        collapseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(ANIMATION_DURATION);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame is posted to the main looper, and the ratio is read when the posted
                // runnable runs, not when the frame was produced.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        float ratio = (float) animation.getAnimatedValue();
                        int width = (int) (expandedWidth - ratio * (expandedWidth - collapsedWidth));
                        container.getLayoutParams().width = width;
                        container.requestLayout();

                        // Only the final value 1 hides the title and buttons and sets expanded to
                        // false; earlier frames only narrow the container.
                        if (ratio == 1) {
                            setExpandedState(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化播放器回调
     */
    public final void initPlayerCallbacks() {
        // 清除方向变化监听
        PlayerManager.get("AudioPlayerView").setOnOrientationChangeListener(null);

        // 设置重试回调
        PlayerManager.get("AudioPlayerView").setRetryAction(new RetryAction() {
            @Override
            public void retry() {
                // Retry requests from the player go straight to the listener; without a listener
                // nothing happens.
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

        // 设置播放完成回调
        PlayerManager.get("AudioPlayerView").setCompletionListener(new CompletionListener() {
            @Override
            public void complete() {
                // URL completion passes null as the utterance id, while speech completion passes a
                // real id, which lets onSpeechDone tell the two apart.
                if (listener != null) {
                    listener.onSpeechDone(null);
                }
            }
        });

        // 设置VideoView名称
        videoView.setName("AudioPlayerView");
    }

    /**
     * 初始化TTS引擎
     */
    public void initTts() {
        // Does nothing while an engine exists; a failed init clears the engine, so calling this
        // again retries.
        if (ttsEngine == null) {
            ttsEngine = new SpeechHelper(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Only a successful init attaches the progress listener and calls
                    // listener.init().
                    if (status == TextToSpeech.SUCCESS) {
                        initUtteranceListener();
                        if (listener != null) {
                            listener.init();
                        }
                    } else {
                        ToastUtil.showToast("语音转换初始化失败");
                        ttsEngine = null;
                    }
                }
            });
        }
    }

    /**
     * 初始化视图和组件
     */
    public final void initViews(Context context) {
        this.context = context;

        // The layout is inflated into this view itself, so the lookups below search its children.
        inflate(context, R.layout.bdplayer_view_audio_player, this);

        // 绑定视图
        container = findViewById(R.id.audio_player_container);
        coverView = findViewById(R.id.audio_player_cover);
        titleView = findViewById(R.id.audio_player_title);
        playButton = findViewById(R.id.audio_play_btn);
        nextButton = findViewById(R.id.audio_next_btn);
        closeButton = findViewById(R.id.audio_close_btn);
        videoView = findViewById(R.id.audio_player);

        // 初始化尺寸
        collapsedWidth = DimenUtil.dpToPx(context, COLLAPSED_WIDTH_DP);
        updateExpandedWidth();


        // 设置点击监听
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        coverView.setOnClickListener(this);

        // 初始化功能模块
        initAnimators();
        initPlayerCallbacks();
        initSpeechListener();
    }

    /**
     * 显示播放面板
     */
    public void showPanel(boolean handleIdle) {
        // Always expands; handleIdle then starts the idle timer or stops a running one, so the
        // last call decides whether auto-collapse is active.
        setExpanded(true);
        setVisibility(View.VISIBLE);

        if (handleIdle && !idleCheckRunning) {
            startIdleTimer();
        } else if (!handleIdle && idleCheckRunning) {
            stopIdleTimer();
        }
    }

    // ==================== 事件处理 ====================

    @Override
    public void onClick(View v) {
        // 更新触摸时间
        lastTouchTime = System.currentTimeMillis();

        // A selected play button marks the paused state: when selected the click plays, when
        // unselected it pauses, and the flag flips after the call; resetAndPlay and
        // playSpeechWithOptions clear it to match starting playback.
        if (v == playButton) {
            // 播放/暂停按钮点击
            if (playButton.isSelected()) {
                videoView.play();  // 播放
            } else {
                videoView.pause();  // 暂停
            }
            playButton.setSelected(!playButton.isSelected());

        } else if (v == nextButton) {
            // 下一首按钮点击
            if (listener != null) {
                listener.next();
            }

        } else if (v == closeButton) {
            // 关闭按钮点击
            dismiss();
        } else if (v == coverView) {
            // 展开/收起状态
            setExpanded(true);
        }
    }

    /**
     * 停止当前播放
     *
     * 停止音频播放并释放相关资源
     *
     * @see #releaseResources()
     */
    public void stopPlayback() {
        // Stops the shared player and also shuts down the speech engine.
        PlayerManager.get("AudioPlayerView").stop();
        releaseResources();
    }

    /**
     * 设置音频信息
     *
     * 通过Bitmap设置封面图片
     *
     * @param url 音频URL
     * @param source 播放源
     * @param title 音频标题
     * @param coverBitmap 封面Bitmap
     * @param offline 是否为离线模式
     * @see #setAudioInfoWithUrl(String, String, String, String, boolean)
     */
    public void setAudioInfo(String url, String source, String title, Bitmap coverBitmap, boolean offline) {
        // The cover is set before resetAndPlay, which then sets the title and starts the player.
        coverView.setImageBitmap(coverBitmap);
        resetAndPlay(url, source, title, offline);
    }

    /**
     * 通过URL设置音频信息
     *
     * 通过网络URL加载封面图片
     *
     * @param url 音频URL
     * @param source 播放源
     * @param title 音频标题
     * @param coverUrl 封面图片URL
     * @param offline 是否为离线模式
     * @see #setAudioInfo(String, String, String, Bitmap, boolean)
     */
    public void setAudioInfoWithUrl(String url, String source, String title, String coverUrl, boolean offline) {
        ImageLoader.loadWithPlaceholder(context, coverUrl, coverView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        resetAndPlay(url, source, title, offline);
    }

    /**
     * 重置并开始播放音频
     *
     * 清空当前状态并开始播放新的音频
     *
     * @param url 音频URL
     * @param source 播放源
     * @param title 音频标题
     * @param offline 是否为离线模式
     * @see #setUpPlayer(String, String, boolean)
     */
    public void resetAndPlay(String url, String source, String title, boolean offline) {
        // Starting URL playback shuts down the speech engine, so any later speech needs initTts
        // again; the unselected play button shows the playing state.
        releaseResources();

        playButton.setSelected(false);
        titleView.setText(title);
        setUpPlayer(url, source, offline);

    }

    /**
     * 设置播放事件监听器
     *
     * 设置音频播放过程中的事件回调
     *
     * @param listener 播放监听器
     * @see PlaybackListener
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * 播放语音文本
     *
     * 默认队列模式播放
     *
     * @param title 音频标题
     * @param text 要朗读的文本
     * @param coverBitmap 封面Bitmap
     * @see #playSpeechWithOptions(String, String, Bitmap, boolean, String)
     */
    public void playSpeech(String title, String text, Bitmap coverBitmap) {
        // Uses queued mode and the UTTERANCE_SPEECH id, which comes back through onSpeechDone when
        // reading finishes.
        playSpeechWithOptions(title, text, coverBitmap, false, UTTERANCE_SPEECH);
    }

    public void playSpeechWithOptions(String title, String text, Bitmap coverBitmap,
                                      boolean flush, String utteranceId) {
        // Any URL playback is cleared first, and the cover and title update even when no engine
        // exists and nothing is spoken.
        clearPlayerState();
        playButton.setSelected(false);

        coverView.setImageBitmap(coverBitmap);
        titleView.setText(title);

        if (ttsEngine == null) {
            return;
        }

        // flush true interrupts the current speech, while false queues the text after it.
        if (flush) {
            ttsEngine.speakInterrupting(text, utteranceId);
        } else {
            ttsEngine.speakQueued(text, utteranceId);
        }
    }

    /**
     * 清空播放器状态
     *
     * 清空当前播放器的所有状态和数据
     */
    public final void clearPlayerState() {
        // Clears the shared "AudioPlayerView" player entry; the speech engine is left running.
        PlayerManager.get("AudioPlayerView").clear();
    }

    /**
     * 释放语音引擎和辅助对象
     *
     * @see #stopPlayback()
     * @see #dismiss()
     */
    public final void releaseResources() {
        // The engine is nulled after shutdown so that initTts creates a new one; helper is
        // released but stays referenced.
        if (ttsEngine != null) {
            ttsEngine.shutdown();
            ttsEngine = null;
        }
        if (helper != null) {
            helper.release();
        }
    }

    /**
     * 播放音频URL
     *
     * 已有播放源时复用当前播放器，否则重新配置播放器
     *
     * @param url 音频URL
     * @param source 播放源
     * @see #setUpPlayer(String, String, boolean)
     */
    public void playUrl(String url, String source) {
        Player existingPlayer = PlayerManager.get("AudioPlayerView").getPlayer();

        // A player that already has a data source is reset and reused with the new url and source;
        // otherwise a new player is built with the last offlineMode.
        if (existingPlayer != null && existingPlayer.getDataSource() != null) {
            PlayerManager.get("AudioPlayerView").resetPlayer();
            videoView.setUp(url);
            existingPlayer.setSource(source);
        } else {
            setUpPlayer(url, source, offlineMode);
        }
    }

    /**
     * 配置播放器
     *
     * 根据离线模式配置合适的播放器实例
     *
     * @param url 音频URL
     * @param source 播放源
     * @param offline 是否为离线模式
     * @see LivePlayerController
     * @see ExoVideoPlayer
     */
    public final void setUpPlayer(String url, String source, boolean offline) {
        this.offlineMode = offline;
        // Clearing before setPlayer drops the previous player from the shared entry; both player
        // types get the same "AudioPlayerView" key that the callbacks and videoView use.
        PlayerManager.get("AudioPlayerView").clear();

        if (offline) {
            LivePlayerController livePlayer = new LivePlayerController(context, "AudioPlayerView");
            // A null source is left unset on the new player.
            if(source!=null){
                livePlayer.setSource(source);
            }
            PlayerManager.get("AudioPlayerView").setPlayer(livePlayer);
        } else {
            ExoVideoPlayer exoPlayer = new ExoVideoPlayer(context, "AudioPlayerView");
            if(source!=null){
                exoPlayer.setSource(source);
            }
            PlayerManager.get("AudioPlayerView").setPlayer(exoPlayer);
        }

        // The url goes to videoView only after the player is registered, and then playback starts.
        videoView.setUp(url);
        videoView.play();
    }

    /**
     * 为语音引擎设置朗读进度回调
     *
     * @see #initSpeechListener()
     */
    public final void initUtteranceListener() {
        // Called only from a successful onInit, so ttsEngine is set here; each finished utterance
        // reports its own id to the listener, and errors only show a toast.
        ttsEngine.setProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onSpeechDone(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                ToastUtil.showToast("播放失败");
            }
        });
    }
}

/*
 * An inline live TV player that plays one channel and opens the full player screen when tapped.
 * playDomain stores the channel and its m3u8 address, then autoPlayOrPause either pauses or asks
 * OauthRequest for a token and sign. On success a StreamUrl is built, and playback either starts
 * fresh or restarts on the existing controller, depending on authAction. Player state lives in
 * PlayerManager under this view's playerId, so every control call goes through that key, and
 * releasePlayer destroys that entry.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LivePlayActivity;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.VideoView;

import app.player.RetryAction;

import app.media3.VideoScaleMode;

import dimen.DimenUtil;

import app.player2.Player;

import app.player2.LivePlayerController;

import app.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.live2.OauthRequest;

import app.auth.StreamUrl;

public class LiveTvView extends RelativeLayout implements View.OnClickListener {

    /**
     * The creation time in milliseconds makes the key distinct per instance, so two views do not
     * share one PlayerManager entry.
     */
    public final String playerId = "LiveTvView" + System.currentTimeMillis();
    public VideoView player;
    public TVLiveControlPanel controlPanel;
    public Context context;
    public Domain domain;
    public String m3u8Url = null;

    public OauthRequest tokenLoader;
    /**
     * Holds 1 or 2 from the latest requestPlayAuth call; the shared callback reads it when the
     * response arrives.
     */
    public int authAction;
    public String authToken;
    public String authSign;
    /**
     * When true, autoPlayOrPause pauses even if the view is fully visible.
     */
    public boolean userPaused = false;
    public StreamUrl playParams; // 完整的播放参数（包含时间戳）

    public LiveTvView(Context context) {
        this(context, null);
    }

    public LiveTvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTvView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LiveTvView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void autoPlayOrPause() {
        // Playback runs only when the view is fully on screen and not paused by the user;
        // otherwise it pauses.
        if(isOutOfView() ||  userPaused) {
            pausePlayback();
        } else {
            startPlay();
        }
    }

    /**
     * 开始播放当前节目
     */
    public void startPlay() {
        if(domain == null) {
            return;
        }
        // Action 1, so a successful auth leads to startNewPlayback.
        requestPlayAuth(domain.getId(), 1);
    }

    /**
     * 暂停播放当前节目
     *
     */
    public void pausePlayback() {
        PlayerManager.get(playerId).pause();
    }

    /**
     * 恢复播放
     */
    public void resumeOrStart() {
        Player controller = PlayerManager.get(playerId).getPlayer();
        // Without a controller or a surface there is nothing to reuse, so a fresh controller is
        // created; otherwise the current one is stopped and given the newly signed sources and
        // sign.
        if(controller == null || controller.getSurface() == null) {
            startNewPlayback();
        } else {
            PlayerManager.get(playerId).stop();
            player.setSources(playParams.buildSignedUrl(), playParams.buildTimelineUrl(), playParams.getLastUrl());
            controller.setSource(authSign);
        }
    }

    /**
     * 请求播放鉴权参数
     *
     * @param action 1开始播放，2恢复播放
     */
    public final void requestPlayAuth(String domainId, int action) {
        authAction = action;
        if(tokenLoader == null) {
            // Created on first use and reused afterward, so the callback reads the current
            // authAction field rather than the value at creation.
            tokenLoader = new OauthRequest(context, null, new OauthRequest.OauthCallback() {
                @Override
                public void onFailure(int code, String message) {
                    // A failed retry marks the player as errored; a failed first start only shows
                    // a toast.
                    if(authAction == 2) {
                        PlayerManager.get(playerId).setState(PlayerManager.PlayerState.ERROR);
                    } else {
                        ToastUtil.showToast("获取鉴权码失败");
                    }
                }

                @Override
                public void onSuccess(String token, String sign) {
                    authToken = token;
                    authSign = sign;
                    // In seconds, with a window of 1800 * 2 = 3600 seconds on each side: T =
                    // 1000000 gives 996400 to 1003600.
                    long currentTimestamp = System.currentTimeMillis() / 1000;
                    playParams = new StreamUrl(m3u8Url
                            , currentTimestamp - 1800 * 2, currentTimestamp + 1800 * 2, authToken); // start提前1小时，end延后1小时
                    if(authAction == 1) {
                        startNewPlayback();
                    } else if(authAction == 2) {
                        resumeOrStart();
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
        tokenLoader.requestOauth(domainId);
    }

    /**
     * 判断当前节目是否滑动出屏幕
     *
     * @return true:是
     */
    public boolean isOutOfView() {
        Rect rect = new Rect();
        // True when any part is clipped: a view measured 1080 x 608 whose visible rect is only
        // 1080 x 300 counts as out of view and gets paused.
        return !getGlobalVisibleRect(rect) || rect.width() < getMeasuredWidth() || rect.height() < getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        // Taps before a channel is set are ignored.
        if(domain == null) {
            return;
        }
        LivePlayActivity.start(context, domain, 0);
    }

    /**
     * 设置频道数据并播放
     */
    public void playDomain(Domain domain) {
        if(domain == null) {
            return;
        }
        // setData may return early without changing the channel, yet autoPlayOrPause still runs
        // with whatever domain is already stored.
        setData(domain);
        autoPlayOrPause();
    }

    /**
     * 释放播放器相关资源
     */
    public void releasePlayer() {
        PlayerManager.destroy(playerId, getContext());
    }

    /**
     * 设置频道数据，解析播放地址并显示封面
     */
    public void setData(Domain domain) {
        if(player != null && domain != null) {
            // Passing the same channel again is a no-op, so the address is not re-parsed and the
            // cover is not reset.
            if(this.domain != null && domain.getId().equals(this.domain.getId())) {
                return;
            }
            this.domain = domain;
            try {
                // The pull field is JSON and only its m3u8 key is used; a parse failure is logged
                // and the method carries on.
                m3u8Url = new JSONObject(domain.getPull()).getString("m3u8");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(m3u8Url == null) {
                return;
            }
            if(domain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.setCoverAndKeep(domain.getBack(), domain.getTypes() == 2);
            }
        }
    }

    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_live_tv,this);

        adjustAspectRatio(); // 调整视频容器高度为视频宽高比
        player = findViewById(R.id.player);
        initPlayer();
        setOnClickListener(this);
    }

    /**
     * 配置播放器相关SDK
     */
    public final void initPlayer() {
        PlayerManager.get(playerId).setOnOrientationChangeListener(null);
        PlayerManager.get(playerId).setScaleMode(VideoScaleMode.SCALE_CENTER_CROP);
        PlayerManager.get(playerId).setRetryAction(new RetryAction() {
            @Override
            public void retry() {
                // Retries go through auth again with action 2, which ends in resumeOrStart.
                requestPlayAuth(domain.getId(), 2);
            }
        });

        controlPanel = new TVLiveControlPanel(context, playerId);
        player.setName(playerId);
        player.setControlPanel(controlPanel);
    }

    /**
     * 启动指定频道的播放（全新创建播放器）
     *
     */
    public final void startNewPlayback() {
        if(playParams == null) {
            // The old player is cleared in both branches; without signed parameters nothing new is
            // started.
            PlayerManager.get(playerId).clearPlayer(); // 直接清理
            return;
        } else {
            PlayerManager.get(playerId).clearPlayer();
            // A new controller for each start, registered in PlayerManager before the view gets
            // its sources and starts.
            LivePlayerController controller = new LivePlayerController(context, playerId);
            controller.setSource(authSign);
            PlayerManager.get(playerId).setPlayer(controller);
            player.setSources(playParams.buildSignedUrl(), playParams.buildTimelineUrl(), playParams.getLastUrl());
            player.start();
        }
    }

    /**
     * 调整视频容器高度为视频宽高比
     */
    public final void adjustAspectRatio() {
        // 延迟到布局完成后执行（确保获取到实际宽度）
        post(() -> {
            // 获取项目原有宽度
            int originalWidth = getWidth();
            // 计算16:9比例下的目标高度
            int PLAYER_ASPECT_WIDTH = 16;
            int PLAYER_ASPECT_HEIGHT = 9;
            // Converts to dp, scales by 9/16 and converts back: 1080 px at density 3 is 360 dp,
            // giving 202.5 dp, about 607 px, with rounding left to DimenUtil.
            int targetHeight = DimenUtil.dpToPx(context, DimenUtil.pxToDp(context, originalWidth) * PLAYER_ASPECT_HEIGHT / (float)PLAYER_ASPECT_WIDTH);
            // 更新容器尺寸
            ViewGroup.LayoutParams params = getLayoutParams();
            // The width stays as measured; only the height changes to the 16:9 value.
            params.width = originalWidth;
            params.height = targetHeight;
        });
    }
}

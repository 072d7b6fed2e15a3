/*
 * A control panel laid over a video player for one circle post (CircleTheme). It shows the author,
 * text, address, like and comment counts and a seek bar, and it turns taps into like, collect,
 * follow, delete and comment actions. init finds the views, loads two lists of IntegralConfig, and
 * builds a ThemeActionManager whose callbacks update the views and the theme after each request.
 * bindTheme must then be called before any click, because the handlers read themeId, divcol and
 * theme. Progress comes from player info events through handleProgressInfo. Dragging the seek bar
 * pauses the player and blocks parents from taking the touch, and it seeks on release.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bridge.AppRouter;
import app.circle.ThemeActionManager;
import app.player2.Player;
import app.toast.ToastUtil;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.CircleImageView;

import data.holder.StringLongPair;

import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;

import model.FlaggedText;

import java.text.DecimalFormat;
import java.util.List;

import image.ImageLoader;

import config.AppConfig;

import org.greenrobot.eventbus.EventBus;

public class PlayerControlView extends AbsControlPanel {
    public CircleTheme theme;
    public String themeId;
    public String divcol;
    public TextView likeText;
    public TextView commentText;
    public TextView followText;
    public RelativeLayout delLayout;
    public RelativeLayout likeLayout;
    public RelativeLayout commentLayout;
    public RelativeLayout starLayout;
    public CircleImageView headImage;
    public TextView nameText;
    public TextView contentText;
    public SeekBar progressBar;
    public TextView addressText;
    /**
     * Created on the first comment tap and then reused for later taps.
     */
    public CommentReplyView commentReplyView = null;
    /**
     * True while the user drags the bar. refreshProgress then leaves the bar alone, so player
     * updates do not fight the finger.
     */
    public boolean seeking = false;
    public int currentPosition = 0;
    public int bufferedPosition = 0;
    public Context context;
    public DeleteListener deleteListener;
    /**
     * Null until its load callback delivers a list; onLiked checks for null before use.
     */
    public List<IntegralConfig> likeIntegralConfigs;
    public List<IntegralConfig> followIntegralConfigs;

    public PlayerControlView(Context context, String style) {
        super(context, style);
    }

    /**
     * Example: 12345 gives "1.2w" (1.2345 formatted as "0.0"), and 1500 gives "1.5k". Exactly
     * 10000 falls through to the k branch as "10.0k", and exactly 1000 shows as "1000".
     */
    public final String formatCount(int count) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (count > 10000) {
            return format.format(count / 10000.0) + "w";
        }
        if (count > 1000) {
            return format.format(count / 1000.0) + "k";
        }
        return String.valueOf(count);
    }

    /**
     * Must run after init, because it writes into the views found there. The delete layout shows
     * only when the post's user id equals CloudConfig's getAppId().
     */
    public void bindTheme(CircleTheme theme, DeleteListener deleteListener) {
        this.themeId = theme.getId();
        this.divcol = theme.getDivcol();
        this.theme = theme;
        this.deleteListener = deleteListener;
        likeLayout.setSelected(theme.getMyLike() == 1);
        starLayout.setSelected(theme.getCollection() == 1);


        likeText.setText(formatCount(theme.getLikes()));
        commentText.setText(formatCount(theme.getComment()));


        followText.setSelected(theme.getFollow() == 1);
        // The label comes from the selected state set just above, so text and state always agree.
        followText.setText(followText.isSelected() ? "已关注" : "关注");
        delLayout.setVisibility(theme.getUserId().equals(CloudConfig.getInstance().getAppId()) ? VISIBLE : GONE);

        ImageLoader.load(context, theme.getUserPhoto(), headImage);
        nameText.setText(theme.getUserName());
        contentText.setText(theme.getContent());
        if (TextUtils.isEmpty(theme.getAddress())) {
            addressText.setVisibility(GONE);
        } else {
            addressText.setVisibility(VISIBLE);
            addressText.setText(theme.getAddress());
        }

    }


    public final void handleProgressInfo(InfoBean infoBean) {
        // BufferedPosition only updates the buffered value. CurrentPosition also refreshes max
        // from the player's duration and clamps to it: a duration of 60000 with a report of 60200
        // gives 60000.
        if (infoBean.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = (int) infoBean.getExtraValue();
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            Player player = PlayerManager.getInstance(name).getPlayer();
            currentPosition = (int) infoBean.getExtraValue();
            max = player.getDuration();
            if (currentPosition > max) {
                currentPosition = (int) max;
            }
        }
        refreshProgress();
    }

    public final void refreshProgress() {
        // max is applied on every call so that a duration change shows at once. While seeking, new
        // values are stored but not drawn, and the first refresh after release shows them.
        progressBar.setMax((int) max);
        if (!seeking) {
            progressBar.setSecondaryProgress(bufferedPosition);
            progressBar.setProgress(currentPosition);
        }
    }

    @Override
    public void init(Context context, String style) {
        super.init(context, style);
        this.context = context;

        likeLayout = (RelativeLayout) findViewById(R.id.like);
        likeText = (TextView) findViewById(R.id.like_txt);
        commentLayout = (RelativeLayout) findViewById(R.id.com);
        commentText = (TextView) findViewById(R.id.com_txt);
        starLayout = (RelativeLayout) findViewById(R.id.star);
        starImage = (ImageView) findViewById(R.id.star_img);
        TextView starText = (TextView) findViewById(R.id.star_txt);
        delLayout = (RelativeLayout) findViewById(R.id.del);
        followText = (TextView) findViewById(R.id.guanzhu);
        headImage = (CircleImageView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.name);
        contentText = (TextView) findViewById(R.id.content);
        progressBar = (SeekBar) findViewById(R.id.progress);
        addressText = (TextView) findViewById(R.id.address);

        // Each field stays null until its callback delivers a list. A failed load leaves it null,
        // and the like and follow handlers then award no tasks.
        IntegralPresenter integralPresenter = new IntegralPresenter(context);
        integralPresenter.loadConfigs(8, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                likeIntegralConfigs = configs;
            }

            @Override
            public void error() {

            }
        });
        integralPresenter.loadConfigs(9, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                followIntegralConfigs = configs;
            }

            @Override
            public void error() {

            }
        });

        actionHelper = new ThemeActionManager(context, new ThemeActionManager.ThemeActionCallback() {
            // Reports failures from any action as a toast; the views are left unchanged.
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onLiked(String id, boolean like) {
                ToastUtil.showToast(like ? "点赞成功" : "取消点赞");
                likeLayout.setSelected(like);
                theme.setMyLike(like ? 1 : 0);

                int likes = theme.getLikes();
                // Adjusts the count by one locally instead of fetching it again, for example 10
                // becomes 11 on a like. It is shown with String.valueOf, not formatCount.
                likes = like ? ++likes : --likes;
                theme.setLikes(likes);
                likeText.setText(String.valueOf(likes));
                // Posts the new like state and post id on the default EventBus so that other
                // subscribers can reflect it.
                EventBus.getDefault().post(new FlaggedText(like, id));

                // For each loaded like config, reports task completion with this post's id and
                // divcol.
                if (likeIntegralConfigs != null && likeIntegralConfigs.size() > 0) {
                    for (IntegralConfig config : likeIntegralConfigs) {
                        IntegralTaskHelper.completeTask(context, config.getId(), id,  divcol);
                    }
                }
            }

            @Override
            public void onCollected(String id, boolean collected) {
                ToastUtil.showToast(collected ? "收藏成功" : "取消收藏");
                // Both views are updated, and the next tap reads starLayout's selection to choose
                // the opposite request.
                starImage.setSelected(collected);
                starLayout.setSelected(collected);
            }

            @Override
            public void onFollowed(String id, boolean follow) {
                followText.setText(follow ? "已关注" : "关注");
                followText.setSelected(follow);
                // Posts the followed id with the current time on the default EventBus.
                EventBus.getDefault().post(new StringLongPair(id, System.currentTimeMillis()));

                // Only a new follow awards tasks; an unfollow skips this block.
                if (follow && followIntegralConfigs!=null){
                    for (IntegralConfig config : followIntegralConfigs) {
                        IntegralTaskHelper.completeTask(context, config.getId(), id, null);
                    }
                }
            }

            @Override
            public void onRemoved(String id) {
                ToastUtil.showToast("删除成功");
                // The owner, if one was given in bindTheme, is told the id so it can drop the
                // post.
                if (deleteListener != null) {
                    deleteListener.onDelete(id);
                }
            }
        });

        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        starLayout.setOnClickListener(this);
        delLayout.setOnClickListener(this);
        followText.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
    }

    public ImageView starImage;
    public ThemeActionManager actionHelper;

    @Override
    public void updateBufferProgress(int bufferProgress) {//缓冲进度
        // A zero report is ignored so that it cannot clear the buffered part of the bar.
        if (bufferProgress != 0) {
            progressBar.setSecondaryProgress(bufferProgress);
        }
    }


    @Override
    public int getResourceId() {
        return R.layout.circle_player_view_bottom;
    }


    @Override
    public void onInfo(InfoBean infoBean) {
        super.onInfo(infoBean);
        handleProgressInfo(infoBean);
    }

    @Override
    public void updateProgress(final int duration, final long progress, final long max) {
        // post queues the update on the view's message queue, so it runs on the UI thread
        // whichever thread calls this.
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setMax((int) max);
                progressBar.setProgress((int) progress);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == likeLayout) {
            // Asks for the opposite of the current state. The view changes only in onLiked, after
            // the manager reports back.
            actionHelper.likeTheme(themeId, divcol, !likeLayout.isSelected());
        } else if (v == commentLayout) {
            // Logged-out users are sent to AppRouter.openFragmentTab instead of the comment view.
            if (AppConfig.getInstance(context).isLoggedIn()) {

                if (commentReplyView == null) {
                    commentReplyView = new CommentReplyView(context);
                }
                // Comments are reloaded on every tap, and show() is called only if the view is not
                // already showing.
                commentReplyView.loadComments(themeId, divcol);
                if (!commentReplyView.isShowing()) commentReplyView.show();

            } else {
                AppRouter.openFragmentTab(context);

            }
        } else if (v == starLayout) {
            actionHelper.collectTheme(themeId, divcol, !starLayout.isSelected());
        } else if (v == delLayout) {
            // Removal runs only from the confirm button; the cancel button does nothing beyond
            // closing.
            MyAlertDialog dialog = new MyAlertDialog.Builder(context).setTitle("提示").setMessage(
                    "确定删除该内容？").setConfirmButton("删除", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionHelper.removeTheme(themeId, divcol);
                }
            }).setCancelButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).create();
            dialog.show();
        } else if (v == followText) {
            // Follow acts on the post author's user id, not on the post id.
            actionHelper.followUser(theme.getUserId(), !followText.isSelected());
        }
    }

    @Override
    public void enterFullScreen(int type) {

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses playback and walks up every parent, telling each one not to intercept, so a
        // scrolling container does not take over the drag.
        seeking = true;
        PlayerManager.getInstance(name).pause();
        ViewParent viewParent = this.getParent();
        while (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(true);
            viewParent = viewParent.getParent();
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // Resumes and lets the parents intercept again, then seeks only if the player is PLAYING
        // or PAUSED. In any other state the dragged position is dropped.
        PlayerManager.getInstance(name).resume();
        ViewParent viewParent = this.getParent();
        while (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(false);
            viewParent = viewParent.getParent();
        }

        if (PlayerManager.getInstance(name).getState() == PlayerManager.PlayerState.PLAYING || PlayerManager.getInstance(name).getState() == PlayerManager.PlayerState.PAUSED) {
            long pro = seekBar.getProgress();
            PlayerManager.getInstance(name).seekTo(pro);
        } else {
            return;
        }
    }
    public void setComment(int count) {
        // Shows the raw count, unlike bindTheme, which formats it with formatCount.
        commentText.setText(count + "");

    }

    public interface DeleteListener {
        void onDelete(String id);
    }

}

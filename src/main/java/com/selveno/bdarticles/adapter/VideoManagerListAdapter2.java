/*
 * Drives a vertical feed of video articles in which at most one row at a time holds a live player
 * and every other row shows a cover image. Tapping a cover stores the new playingPosition, stops
 * the shared player for this playerTag, saves the old row's progress keyed by URL, and rebinds
 * both rows. getItemViewType then gives the tapped row the playing layout, and binding it installs
 * a fresh player that resumes from any saved progress. Approve and collect taps go through one
 * ArticleActions instance, whose success callback posts ApproveEvent or CollectEvent and, for
 * approvals, reports integral tasks from configs loaded once at construction.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.ControlPanelList;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.article.ArticleActions;
import app.bridge.AppRouter;
import app.player2.ExoVideoPlayer;
import app.player2.LivePlayerController;
import app.setup.ArticleModule;
import app.setup.ArticleRouter;
import app.theme3.ThemeStore;
import app.toast.ToastUtil;

import dimen.DimenUtil;

import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;

import util.ClipboardUtil;
import util.DateFormatter;
import app.media3.TimeFormatter;

import event.ApproveEvent;
import event.CollectEvent;

import image.ImageLoader;

import config.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoManagerListAdapter2 extends RecyclerView.Adapter<VideoManagerListAdapter2.ViewHolder> {
    public List<Article> articles;
    public final Context context;
    public final boolean showDate;
    public final boolean showDuration;
    public final int titleMaxLines;
    /**
     * Saved play positions keyed by video URL, so articles sharing a URL share one resume point.
     * Entries are only added or overwritten, never removed.
     */
    public final Map<String, Long> playProgress = new HashMap<>();
    /**
     * Index of the row that gets the playing layout; -1 means no row is playing.
     */
    public int playingPosition = -1;
    public final String playerTag;
    public final int screenWidth;
    public final int itemHeight;
    public final ArticleActions interactor;
    public boolean disableApproveHighlight;
    public OnArticleActionListener listener;
    /**
     * Filled asynchronously by the constructor's loadConfigs call and left null until that
     * succeeds, or for good if it fails.
     */
    public List<IntegralConfig> integralConfigs;

    public interface OnArticleActionListener {
        void onClick(int position);

        void onFullScreen(int position);
    }

    public VideoManagerListAdapter2(List<Article> articles, Context context, boolean showDate, boolean showDuration, String playerTag) {
        this.articles = articles;
        this.context = context;
        this.showDate = showDate;
        this.showDuration = showDuration;
        this.playerTag = playerTag;
        disableApproveHighlight = ThemeStore.isHighlightDisabled(context);
        // The title's maximum line count is taken from ArticleModule's getPageSize value.
        titleMaxLines = ArticleModule.getInstance().getPageSize();
        IntegralPresenter integralPresenter = new IntegralPresenter(context);
        // The 8 passed here selects which configs load; the error callback keeps integralConfigs
        // null.
        integralPresenter.loadConfigs(8, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> list) {
                integralConfigs = list;
            }

            @Override
            public void error() {
            }
        });
        //初始屏幕信息
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 按屏幕宽度计算 16:9 的高度
        itemHeight = DimenUtil.dpToPx(context, DimenUtil.pxToDp(context, screenWidth * 1.0F) * 9.0F / 16.0F);
        //互动
        interactor = new ArticleActions(context, null, new ArticleActions.InteractListener() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(ArticleActions.InteractType type, String articleId, int position) {
                // A COLLECT success posts CollectEvent with false and UNCOLLECT posts it with
                // true; ApproveEvent uses true for APPROVE and false for UNAPPROVE.
                switch (type) {
                    case COLLECT:
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CollectEvent(articleId, false));
                        break;
                    case UNCOLLECT:
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CollectEvent(articleId, true));
                        break;
                    case APPROVE:
                        //点赞动作，
                        if (integralConfigs != null && integralConfigs.size() > 0) {
                            for (IntegralConfig config : integralConfigs) {
                                // Reports one task per loaded config, using the article at the
                                // position handed back by ArticleActions. That position is read
                                // from the list at callback time, so it must still point at the
                                // same article.
                                IntegralTaskHelper.completeTaskOfType(context, config.getId(), VideoManagerListAdapter2.this.articles.get(position).getId(), VideoManagerListAdapter2.this.articles.get(position).getDivcol(), 0);
                            }
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ApproveEvent(articleId, true));
                        break;
                    case UNAPPROVE:
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ApproveEvent(articleId, false));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        Article article = articles.get(position);
        // Rows with no URL or with an iframe snippet always stay idle, even when they sit at
        // playingPosition.
        if (article.getUrl() == null || article.getUrl().startsWith("<iframe")) {
            return R.layout.video_item_idle;
        } else {
            //判断该位置的视频链接是不是正在播放的视频链接
            if (position == playingPosition) {
                return R.layout.video_item_playing;
            } else {
                return R.layout.video_item_idle;
            }
        }
    }

    public void appendArticles(List<Article> articles) {
        // A null list adds nothing and only notifies the position one past the last item.
        if (articles == null) {
            notifyItemChanged(this.articles.size());
        } else {
            int startIndex = this.articles.size();
            this.articles.addAll(articles);
            if (articles.size() > 0) {
                for (int i = 0; i < articles.size(); i++) {
                    // Notifies one insertion per new item, starting at the old size; with 3 old
                    // items and 2 new ones it notifies 3 and 4.
                    notifyItemInserted(startIndex + i);
                }
            }
        }
    }

    public List<Article> getArticles() {
        return articles;
    }

    public Article getArticle(int position) {
        // Returns null for any position at or beyond the end instead of throwing.
        if (articles.size() > position) {
            return articles.get(position);
        }
        return null;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public int indexOfArticle(String id) {
        for (int i = 0; i < articles.size(); i++) {
            // Returns the first match, so a duplicate id later in the list is never found.
            if (articles.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        Article article = articles.get(pos);
        holder.titleText.setMaxLines(titleMaxLines);
        holder.titleText.setText(article.getTitle());
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleRouter.openArticle(article, context);
            }
        });
        holder.approveNumText.setText(ClipboardUtil.formatCount(article.getApproveNum()));
        holder.commentNumText.setText(ClipboardUtil.formatCount(article.getCommentNum()));
        if (article.getSource() != null && !"".equals(article.getSource())) {
            holder.publisherText.setText(ClipboardUtil.formatSource(article.getSource()));
        } else {
            holder.publisherText.setText("");
        }
        if (showDate) {
            if (article.getPubtime() != null) {
                holder.timeText.setText("·" + (new DateFormatter(article.getPubtime())).toDisplayText());
            }
        } else {
            // Once hidden, the time view is never made visible again by this method.
            holder.timeText.setVisibility(View.INVISIBLE);
        }
        holder.approveIcon.setSelected(article.isApproved());
        holder.approveNumText.setSelected(!disableApproveHighlight && article.isApproved());
        // 设置更多按钮点击事件
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time instead of using pos, because the row may have
                // moved since it was bound.
                listener.onClick(holder.getAbsoluteAdapterPosition());
            }
        });
        //评论按钮
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleRouter.openArticle(article, context);
                // Raises the local read count only; no request is sent from here.
                article.setReadedNum(article.getReadedNum() + 1);
            }
        });
        holder.approveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current state (1 approved, 0 not), and toggleApprove uses it to pick
                // the opposite action.
                Integer isApproved = article.isApproved() ? 1 : 0;
                toggleApprove(article.getId(), article.getDivcol(), isApproved, holder.getAdapterPosition());
            }
        });
        if (holder instanceof ViewHolderPlaying) {
            ViewHolderPlaying pHolder = (ViewHolderPlaying) holder;
            // 设置图片/播放器所占的大小
            ViewGroup.LayoutParams params = pHolder.videoPlayer.getLayoutParams();
            params.width = screenWidth;
            params.height = itemHeight;
            ControlPanelList panelList = new ControlPanelList(context, playerTag);
            // The shared player for this tag is released before a new one is set, so only the row
            // being bound holds a player.
            PlayerManager.getManager(playerTag).release();
            // urlType 1 uses LivePlayerController with the seek bar and times hidden. Any other
            // value, including null, uses ExoVideoPlayer.
            if (article.getUrlType() != null && article.getUrlType() == 1) {
                //设置播放器
                PlayerManager.getManager(playerTag).setPlayer(new LivePlayerController(context, playerTag));
                //隐藏进度条和时间
                panelList.hideTimeViews();
            } else {
                //设置播放器
                PlayerManager.getManager(playerTag).setPlayer(new ExoVideoPlayer(context, playerTag));
            }
            //设置播放器参数
            pHolder.videoPlayer.setName(playerTag);
            // setUp must come before seekTo or startPlay below, since both act on the URL given
            // here.
            pHolder.videoPlayer.setUp(article.getUrl(), VideoView.WindowType.LIST);
            panelList.setCover(article.getCovers());
            panelList.hideBackButton();
            panelList.hideProjectionButton();
            panelList.setScreenInterface(new ControlPanelList.ScreenCallback() {
                @Override
                public void requestFullScreen() {
                    listener.onFullScreen(holder.getAbsoluteAdapterPosition());
                }
            });
            pHolder.videoPlayer.setControlPanel(panelList);
            Long progress = playProgress.get(article.getUrl());
            // A saved position above zero resumes with seekTo; otherwise playback starts from the
            // beginning.
            if (progress != null && progress > 0) {
                pHolder.videoPlayer.seekTo(progress);
            } else {
                pHolder.videoPlayer.startPlay();
            }
        } else {
            ViewHolderIdle iHolder = (ViewHolderIdle) holder;
            // 设置图片/播放器所占的大小
            ViewGroup.LayoutParams params = iHolder.container.getLayoutParams();
            params.width = screenWidth;
            params.height = itemHeight;
            if (showDuration) {
                if (article.getTimeLong() != null) {
                    iHolder.durationText.setText(TimeFormatter.formatDuration(article.getTimeLong()));
                } else {
                    iHolder.durationText.setText("00:00");
                }
            } else {
                iHolder.durationText.setVisibility(View.INVISIBLE);
            }
            if (showDate) {
                iHolder.viewNumText.setText(ClipboardUtil.formatCount(article.getReadedNum()));
            } else {
                iHolder.viewNumText.setVisibility(View.INVISIBLE);
            }
            if (article.getCovers() != null) {
                // Only the first entry of the comma-separated cover list is shown.
                String[] covers = article.getCovers().split(",");
                if (covers.length > 0) {
                    ImageLoader.load(context, covers[0], iHolder.coverImage,
                            R.mipmap.pic_loading, R.mipmap.pic_loading);
                }
            }
            iHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击播放时要做的事
                    // 1.记录上一个视频播放的是第几个视频
                    int lastPosition = playingPosition;
                    // 2.把当前点击的视频的位置传进来并记录
                    playingPosition = holder.getAbsoluteAdapterPosition();
                    // 3.在播放新的视频之前，要把正在播放的视频状态给清空，并且保存当前的播放进度
                    if (lastPosition >= 0) {
                        // The stop and the progress save use the single shared player, so they
                        // must run before the rebind below releases it for the new row.
                        PlayerManager.getManager(playerTag).stop();
                        // 保存上一个视频的播放进度
                        saveProgress(articles.get(lastPosition).getUrl(),
                                PlayerManager.getManager(playerTag).getCurrentPosition());
                    }
                    // 网页视频直接打开文章
                    if (article.getUrl() != null && article.getUrl().startsWith("<iframe")) {
                        // Iframe videos open the article page instead of playing in the list;
                        // playingPosition still moves to this row, but no rebind happens.
                        ArticleRouter.openArticle(article, context);
                    } else {
                        // 4.更新视图
                        notifyItemChanged(lastPosition);
                        notifyItemChanged(playingPosition);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id chosen by getItemViewType, so it is inflated directly.
        View view = View.inflate(context, viewType, null);
        if (viewType == R.layout.video_item_playing) {
            return new ViewHolderPlaying(view);
        } else {
            return new ViewHolderIdle(view);
        }
    }

    public void setArticles(List<Article> list) {
        // Captures the size before clearing so the remove notification covers every old row before
        // the new list is appended.
        int removed = articles.size();
        articles.clear();
        notifyItemRangeRemoved(0, removed);
        appendArticles(list);
    }

    public final void toggleApprove(String articleId, String divcol, Integer approved, int position) {
        if (!AppConfig.getInstance(context).isLoggedIn()) {
            AppRouter.openFragmentTab(context);
            return;
        }
        // The login check comes first; a logged-out tap opens the login route and sends no
        // request.
        interactor.toggleApprove(articleId, divcol, approved, position);
    }

    public void setListener(OnArticleActionListener listener) {
        this.listener = listener;
    }

    public void updatePlayingPosition(int position) {
        // Sets the field without notifying, so the caller must trigger any rebind itself.
        this.playingPosition = position;
    }

    public void saveProgress(String videoUrl, long currentPosition) {
        playProgress.put(videoUrl, currentPosition);
    }

    public void updateApproveState(ViewHolder holder, ApproveEvent event, int pos) {
        Article article = articles.get(pos);
        // Does nothing when the event matches the current state, so a repeated event cannot count
        // twice.
        if (article.isApproved() == event.isApproved()) {
            return;
        }
        if (article.getApproveNum() == null) {
            // A missing count starts at 0, so the first approval shows 1.
            article.setApproveNum(0L);
        }
        article.setApproveNum(
                event.isApproved() ?
                        article.getApproveNum() + 1 :
                        article.getApproveNum() - 1
        );
        article.setApproved(event.isApproved());
        holder.approveIcon.setSelected(event.isApproved());
        holder.approveNumText.setSelected(!disableApproveHighlight && event.isApproved());
        //刷新点赞数量
        Long approveNum = article.getApproveNum();
        // A count of zero hides the number instead of showing 0.
        if (approveNum == null || approveNum == 0) {
            holder.approveNumText.setVisibility(View.INVISIBLE);
        } else {
            holder.approveNumText.setVisibility(View.VISIBLE);
            holder.approveNumText.setText(ClipboardUtil.formatCount(article.getApproveNum()));
        }
    }

    public void onCollectClicked(int position) {
        Article article = articles.get(position);
        // Passes the current collected state (1 or 0); the success callback then posts the
        // matching CollectEvent.
        interactor.toggleCollect(article.getId(), article.getDivcol(), article.isCollected() ? 1 : 0, position);
    }

    public void incrementCommentCount(ViewHolder holder, int position) {
        Article article = articles.get(position);
        if (article.getCommentNum() == null) {
            article.setCommentNum(0L);
        }
        // A null count is treated as 0, so the first increment gives 1, and the count shown can
        // never be 0 after this step.
        article.setCommentNum(article.getCommentNum() + 1);
        //刷新评论数量
        Long commentNum = article.getCommentNum();
        if (commentNum == null || commentNum == 0) {
            holder.commentNumText.setVisibility(View.INVISIBLE);
        } else {
            holder.commentNumText.setVisibility(View.VISIBLE);
            holder.commentNumText.setText(ClipboardUtil.formatCount(article.getCommentNum()));
        }
    }

    /**
     * Holds the views shared by both row layouts; the subclasses add the player or the cover
     * widgets.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FontTextView titleText;
        public TextView publisherText;
        public TextView timeText;
        public TextView approveNumText;
        public TextView commentNumText;
        public BaseImageView moreButton;
        public BaseImageView approveIcon;
        public BaseImageView commentButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            publisherText = itemView.findViewById(R.id.publisher);
            approveNumText = itemView.findViewById(R.id.approve_num);
            commentNumText = itemView.findViewById(R.id.comment_num);
            moreButton = itemView.findViewById(R.id.more_btn);
            approveIcon = itemView.findViewById(R.id.approve_icon);
            commentButton = itemView.findViewById(R.id.comment_btn);
            timeText = itemView.findViewById(R.id.time);
        }

    }

    /**
     * Used only for the row whose layout is video_item_playing.
     */
    public static class ViewHolderPlaying extends ViewHolder {
        public VideoView videoPlayer;

        public ViewHolderPlaying(@NonNull View itemView) {
            super(itemView);
            videoPlayer = itemView.findViewById(R.id.video_player);
        }
    }

    /**
     * Used for every layout except video_item_playing, and its container takes the tap that starts
     * playback.
     */
    public static class ViewHolderIdle extends ViewHolder {
        public RelativeLayout container;
        public TextView durationText;
        public TextView viewNumText;
        public BaseImageView coverImage;

        public ViewHolderIdle(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.above_views);
            BaseImageView playButton = itemView.findViewById(R.id.play_btn);
            durationText = itemView.findViewById(R.id.time_long);
            viewNumText = itemView.findViewById(R.id.view_num);
            coverImage = itemView.findViewById(R.id.cover);
        }
    }

}

/*
 * Shows a feed of video articles with title, counts, publisher and a like button, where each row
 * is either an embedded iframe entry or a playable video. Iframe rows show only a cover and open
 * the article on tap; other rows set up their VideoView on a player shared through PlayerManager
 * under playerTag, swapping its implementation to fit the stream type. playingPosition marks the
 * row whose binding leaves that player running; binding any other playable row releases it. Taps
 * on the play area, more button and full-screen control go to actionListener, and likes go to
 * presenter for a logged-in user.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.ControlPanelList;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import app.article.ArticleActions;
import app.bridge.AppRouter;
import config.AppConfig;
import image.ImageLoader;
import app.player2.ExoVideoPlayer;
import app.player2.LivePlayerController;
import app.setup.ArticleRouter;
import util.ClipboardUtil;
import util.DateFormatter;
import time.TimeFormatter;

public class VideoManagerListAdapter extends RecyclerView.Adapter<VideoManagerListAdapter.ViewHolder> {

    public interface ActionListener
    {
        void onItemClick(int position);
        void onItemPlay(int position);
        void onClick(int position);
        void onFullScreen(int position);
    }

    /**
     * Every public field is set by the owner, since there is no constructor; context, articles,
     * actionListener, presenter and playerTag are used without null checks, so they must be set
     * before rows are bound or tapped.
     */
    public Context context;
    public List<Article> articles;

    public ArticleActions presenter;
    public ActionListener actionListener;

    /**
     * Adapter position of the row whose rebinding leaves the shared player alone; it is 0 until
     * the owner or an iframe tap changes it.
     */
    public int playingPosition;
    public boolean showTimeLong;
    public boolean showViewCount;
    public boolean likeDisabled;
    public String playerTag;

    public int maxLines;
    /**
     * Size given to both the overlay and the video view of every row.
     */
    public int coverWidth, coverHeight;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the layout id from getItemViewType, inflated with no parent.
        View view = View.inflate(context, viewType, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoManagerListAdapter.ViewHolder holder, int position) {
        Article article = articles.get(position);

        // The overlay and the player both get the same coverWidth by coverHeight box.
        ViewGroup.LayoutParams aboveLayoutParams = holder.aboveViews.getLayoutParams();
        aboveLayoutParams.width = coverWidth;
        aboveLayoutParams.height = coverHeight;

        ViewGroup.LayoutParams videoLayoutParams = holder.videoPlayer.getLayoutParams();
        videoLayoutParams.width = coverWidth;
        videoLayoutParams.height = coverHeight;

        holder.aboveViews.setVisibility(View.VISIBLE);
        holder.title.setMaxLines(maxLines);
        holder.title.setText(article.getTitle());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, context);
            }
        });



        holder.approveNum.setText(ClipboardUtil.formatCount(article.getApproveNum()));
        holder.commentNum.setText(ClipboardUtil.formatCount(article.getCommentNum()));
        // The publisher shows a non-empty source and is cleared otherwise.
        if(article.getSource() != null && !"".equals(article.getSource()))
        holder.publisher.setText(ClipboardUtil.formatSource(article.getSource()));
        else holder.publisher.setText("");
        if(showTimeLong)
        {
            // A missing duration shows as 00:00.
            if(article.getTimeLong() != null) holder.timeLong.setText(TimeFormatter.formatPlayTime(article.getTimeLong()));
            else holder.timeLong.setText("00:00");
        }
        else holder.timeLong.setVisibility(View.INVISIBLE);

        if(showViewCount)
        {
            holder.viewNum.setText(ClipboardUtil.formatCount(article.getReadedNum()));
            // The publish time is shown after a middle dot, or cleared when there is none.
            if(article.getPubtime() != null)
            holder.timeText.setText( "·" + new DateFormatter(article.getPubtime()).toDisplayTime());
            else holder.timeText.setText("");
        }
        else
        {
            holder.viewNum.setVisibility(View.INVISIBLE);
            holder.timeText.setVisibility(View.INVISIBLE);
        }

        // Embedded (iframe) videos only show a cover and open the article page
        if(article.getUrl() != null && article.getUrl().startsWith("<iframe"))
        {
            holder.cover.setVisibility(View.VISIBLE);
            if(article.getCovers() != null){
                // Covers is a comma-separated value; only its first entry is loaded here.
                String[] covers = article.getCovers().split(",");
                if(covers.length > 0)
                {
                    ImageLoader.load(context, covers[0], holder.cover);
                }
            }

            holder.aboveViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playingPosition = holder.getAbsoluteAdapterPosition();
                    ArticleRouter.openArticle(article, context);
                    // With playingPosition now on this iframe row, each playable row bound by this
                    // redraw releases the shared player, since its position does not match.
                    notifyDataSetChanged();
                }
            });
        }
        else {
            holder.cover.setVisibility(View.GONE);

            // Binding a playable row other than playingPosition, for example while scrolling,
            // stops the shared player, so playback survives only a rebind of the marked row.
            if(position != playingPosition)
            {
                if(PlayerManager.getInstance(playerTag).getPlayer() != null) PlayerManager.getInstance(playerTag).getPlayer().release(true);
            }

            ControlPanelList controlPanelList = new ControlPanelList(context, playerTag);
            // Switch the shared player implementation to match the stream type
            if(article.getUrlType() != null && article.getUrlType() == 1)
            {
                // For urlType 1, an ExoVideoPlayer currently in place is released and replaced by
                // a LivePlayerController; if no player is set, none is created here.
                if(PlayerManager.getInstance(playerTag).getPlayer() instanceof ExoVideoPlayer)
                {
                    PlayerManager.getInstance(playerTag).release();
                    PlayerManager.getInstance(playerTag).setPlayer(new LivePlayerController(context, playerTag));
                }
                // Time views are hidden for urlType 1 streams.
                controlPanelList.hideTimeViews();
            }
            else {
                // Any other type, including a null urlType, switches a LivePlayerController back
                // to an ExoVideoPlayer.
                if(PlayerManager.getInstance(playerTag).getPlayer() instanceof LivePlayerController)
                {
                    PlayerManager.getInstance(playerTag).release();
                    PlayerManager.getInstance(playerTag).setPlayer(new ExoVideoPlayer(context, playerTag));
                }
            }

            // Names the view with playerTag, the same key used with PlayerManager above, before
            // the URL is set.
            holder.videoPlayer.setName(playerTag);
            holder.videoPlayer.setUp(article.getUrl(), VideoView.WindowType.LIST);
            controlPanelList.setCover(article.getCovers());
            controlPanelList.hideBackButton();
            controlPanelList.hideProjectionButton();
            controlPanelList.setScreenInterface(new ControlPanelList.ScreenCallback() {
                @Override
                public void requestFullScreen() {
                    actionListener.onFullScreen(holder.getAbsoluteAdapterPosition());
                }
            });
            holder.videoPlayer.setControlPanel(controlPanelList);
            holder.aboveViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onItemPlay receives the stored playingPosition, not this row; onItemClick
                    // then gets this row's current position.
                    actionListener.onItemPlay(playingPosition);
                    actionListener.onItemClick(holder.getAbsoluteAdapterPosition());
                    // The read count is raised locally and the row is not redrawn here, so the new
                    // count shows on a later bind.
                    article.setReadedNum(article.getReadedNum() + 1);
                }
            });
        }

        if(article.isApproved())
        {
            holder.approveIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.dianzan_selr, context.getTheme()));
            // Example: an approved article always shows the selected icon, but its count is marked
            // selected only when likeDisabled is false.
            if(likeDisabled) holder.approveNum.setSelected(false);
            else  holder.approveNum.setSelected(true);
        }
        else {
            holder.approveIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.dianzan_nor, context.getTheme()));
            holder.approveNum.setSelected(false);
        }

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onClick(holder.getAdapterPosition());
            }
        });

        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, context);
                article.setReadedNum(article.getReadedNum() + 1);
                // Redrawing the whole list makes the raised read count visible wherever view
                // counts are shown.
                VideoManagerListAdapter.this.notifyDataSetChanged();
            }
        });

        holder.approveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断点赞状态
                Integer approveStatus = article.isApproved() ? 1 : 0;
                // Sends the current like state, 1 when approved and 0 otherwise, with the row's
                // position read at click time.
                approve(article.getId(), article.getDivcol(), approveStatus, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One layout serves every row, so all holders share a single view type.
        return R.layout.video_list_item;
    }

    /**
     * Passes the like request to presenter when AppConfig reports a logged-in user; otherwise it
     * calls AppRouter.openFragmentTab and sends no request.
     */
    public final void approve(String articleId, String divcol, Integer approveStatus, int position)
    {
        boolean isLogin = AppConfig.getInstance(context).isLogin();
        if (isLogin) {
            presenter.toggleApprove(articleId, divcol, approveStatus, position);
        }else{
            AppRouter.openFragmentTab(context);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout aboveViews;
        public FontTextView title;
        public TextView timeLong;
        public BaseImageView cover;
        public TextView viewNum, timeText, publisher;
        public TextView approveNum, commentNum;
        public BaseImageView moreButton, approveIcon, commentButton;
        public VideoView videoPlayer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            aboveViews = itemView.findViewById(R.id.above_views);
            title = itemView.findViewById(R.id.title);
            BaseImageView playButton = itemView.findViewById(R.id.play_btn);
            timeLong = itemView.findViewById(R.id.time_long);
            viewNum = itemView.findViewById(R.id.view_num);
            publisher = itemView.findViewById(R.id.publisher);
            approveNum = itemView.findViewById(R.id.approve_num);
            commentNum = itemView.findViewById(R.id.comment_num);
            moreButton = itemView.findViewById(R.id.more_btn);
            approveIcon = itemView.findViewById(R.id.approve_icon);
            commentButton = itemView.findViewById(R.id.comment_btn);
            videoPlayer = itemView.findViewById(R.id.video_player);

            timeText = itemView.findViewById(R.id.time);
            cover = itemView.findViewById(R.id.cover);
        }
    }
}

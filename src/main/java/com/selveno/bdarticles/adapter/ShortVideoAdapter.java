/*
 * Shows short-video articles as cards whose width is half of the screen width minus 45dp, each
 * with a cover, title, source and approve toggle. A tap on the approve button goes through
 * requestApprove, which sends users without a token to AppRouter and otherwise calls the
 * ArticleActions helper. That helper's success callback sets the article's approved flag, rebinds
 * the card, completes each loaded integral task on approval and posts an ApproveEvent.
 * onApproveChanged, onCollectChanged and onCommentPosted apply such events to matching articles,
 * and tapping a card hands the whole list and the tapped position to ShortVideoPlayerActivity.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.setup.ArticleModule;
import debug.DebugLog;
import dimen.DimenUtil;
import event.ApproveEvent;
import event.CollectEvent;
import event.CommentSuccessEvent;
import image.ImageLoader;
import integral.data.IntegralPresenter;
import integral.IntegralTaskHelper;
import app.article.ArticleActions;
import app.bridge.AppRouter;
import app.toast.ToastUtil;

public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.VideoHolder> {

    /**
     * Held by reference rather than copied: appendArticles adds to whatever list the caller
     * passed, and setArticles swaps in the caller's list.
     */
    public ArrayList<Article> articles;
    public final int itemWidth;
    public final int itemHeight;
    public final Drawable approvedIcon;
    public final Drawable unapprovedIcon;
    /**
     * Applied as the title's maximum line count on every bind; it comes from ArticleModule's page
     * size.
     */
    public int maxLines;
    public final Activity activity;
    /**
     * Null until loadConfigs answers; approvals that succeed before then, or after a load error,
     * complete no integral tasks.
     */
    public List<IntegralConfig> integralConfigs;
    public final ArticleActions actionHelper;

    public ShortVideoAdapter(ArrayList<Article> articles, Activity activity) {
        this.articles = articles;
        this.activity = activity;
        this.maxLines = ArticleModule.getInstance().getPageSize();
        approvedIcon = ResourcesCompat.getDrawable(activity.getResources(), R.mipmap.dianzan_selr, activity.getTheme());
        unapprovedIcon = ResourcesCompat.getDrawable(activity.getResources(), R.mipmap.dianzan_nor, activity.getTheme());


        // Worked example: on a 1080 px screen where 45dp is 135 px, itemWidth is (1080 - 135) / 2
        // = 472 with integer division and itemHeight is 480 * 472 / 330 = 686, a 330:480
        // width-to-height ratio.
        int dw = DimenUtil.getScreenWidth(activity);
        itemWidth = (dw - DimenUtil.dp2px(activity, 45.0F)) / 2;
        itemHeight = 480 * itemWidth / 330;
        // Loaded asynchronously; the callback only stores the configs, and error() leaves the
        // field as it was.
        new IntegralPresenter(activity).loadConfigs(8, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                ShortVideoAdapter.this.integralConfigs = configs;
            }

            @Override
            public void error() {

            }
        });
        actionHelper = new ArticleActions(activity, null, new ArticleActions.InteractListener() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(ArticleActions.InteractType type, String articleId, int position) {
                // The position is the one requestApprove passed to toggleApprove, and the article
                // is looked up at that index in the list as it stands when the response arrives.
                Article article = ShortVideoAdapter.this.articles.get(position);
                switch (type) {
                    case APPROVE:
                        article.setApproved(true);
                        notifyItemChanged(position);
                        if (integralConfigs != null && integralConfigs.size() > 0) {
                            // One task completion is requested per loaded config, each with the
                            // article's id and divcol.
                            for (IntegralConfig config : integralConfigs) {
                                IntegralTaskHelper.completeTaskOfType(activity, config.getId(), article.getId(), article.getDivcol(), 0);
                            }
                        }

                        // The approve count is not changed here; onApproveChanged is the method
                        // that adjusts it when an ApproveEvent reaches it.
                        EventBus.getDefault().post(new ApproveEvent(article.getId(), true));
                        break;
                    case UNAPPROVE:
                        article.setApproved(false);
                        notifyItemChanged(position);
                        EventBus.getDefault().post(new ApproveEvent(article.getId(), false));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Adds one to the comment count of every article whose id matches and rebinds each one found.
     */
    public void onCommentPosted(CommentSuccessEvent event) {
        for (Article a : articles) {
            if (a.getId().equals(event.getArticleId())) {
                a.setCommentNum(a.getCommentNum() + 1);
                notifyItemChanged(articles.indexOf(a));
            }
        }
    }

    /**
     * Notifies one insert per new item, starting at the old size; e.g. 6 existing plus 2 new
     * notifies positions 6 and 7.
     */
    public void appendArticles(List<Article> articles) {
        if (articles == null) return;
        int start = this.articles.size();
        this.articles.addAll(articles);
        if (articles.size() > 0) {
            for (int i = 0; i < articles.size(); i++) {
                notifyItemInserted(start + i);
            }
        }
    }


    @Override
    public int getItemCount() {
        return articles.size();
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_item, parent, false);
        return new VideoHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        Article article = articles.get(position);
        holder.title.setMaxLines(maxLines);
        holder.title.setText(article.getTitle());
        String source = article.getSource();
        // Falls back to the author when the source is null or empty.
        if (source == null |TextUtils.isEmpty(source)) {
            source = article.getAuthor();
        }
        if (source != null&&!"".equals(source)) {
            // Longer names are cut to their first 8 characters; e.g. a 12-character source shows
            // only the first 8. If neither source nor author has text, the label is hidden.
            if (source.length() > 8) {
                source = source.substring(0,8);
            }
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(source);
        } else {
            holder.source.setVisibility(View.GONE);
        }

        // New layout params are set on each bind so every cover uses the size computed in the
        // constructor.
        holder.cover.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        // Only the first comma-separated cover is loaded; with no covers string the image view is
        // not touched.
        if (article.getCovers() != null) {
            String[] covers = article.getCovers().split(",");
            ImageLoader.load(activity, covers[0], holder.cover, R.mipmap.pic_loading, R.mipmap.pic_loading);
        }
        if (article.isApproved()){
            holder.approveButton.setImageDrawable(approvedIcon);
        } else {
            holder.approveButton.setImageDrawable(unapprovedIcon);
        }

        holder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current approval state is passed as 1 (approved) or 0, and the position is
                // read at click time rather than captured at bind.
                requestApprove(holder.getAbsoluteAdapterPosition(),article.isApproved()?1:0);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShortVideoPlayerActivity.class);
                // The player screen receives the whole list as a parcelable extra, along with the
                // tapped position and the article's channel id.
                intent.putParcelableArrayListExtra("data", articles);
                intent.putExtra("position", holder.getAbsoluteAdapterPosition());
                intent.putExtra("channelid", article.getChannelid());
                activity.startActivity(intent);
            }
        });
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final CornerImageView cover;
        public final FontTextView title;
        public final TextView source;
        public final BaseImageView approveButton;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            approveButton = itemView.findViewById(R.id.approve);
            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
        }
    }

    public void setArticles(List<Article> articles) {
        // Replaces the list reference instead of copying it; null becomes a new empty list.
        this.articles = (ArrayList<Article>) (articles == null ? new ArrayList<>() : articles);
        notifyDataSetChanged();
    }

    /**
     * The result comes back through the InteractListener built in the constructor, which uses the
     * same position to find the article.
     */
    public final void requestApprove(int position, Integer approved) {
        // Approving requires a logged-in user
        if (TextUtils.isEmpty(DebugLog.getToken(activity))) {
            AppRouter.openFragmentTab(activity);
            return;
        }
        Article article = articles.get(position);
        actionHelper.toggleApprove(article.getId(), article.getDivcol(), approved, position);
    }

    /**
     * For every article with the event's id, moves the approve count one up or down, sets the
     * approved flag to match and rebinds that row.
     */
    public void onApproveChanged(ApproveEvent event) {
        for (Article article : articles) {
            if (article.getId().equals(event.getArticleId())) {
                if (event.isApproved()) {
                    article.setApproveNum(article.getApproveNum() + 1);
                } else {
                    article.setApproveNum(article.getApproveNum() - 1);
                }
                article.setApproved(event.isApproved());
                notifyItemChanged(articles.indexOf(article));
            }
        }
    }

    /**
     * A cancelled collect lowers the collect count by one and clears the collected flag; otherwise
     * the count rises by one and the flag is set.
     */
    public void onCollectChanged(CollectEvent event) {
        for (Article article : articles) {
            if (article.getId().equals(event.getArticleId())) {
                if (event.isCancelled()) {
                    article.setCollectNum(article.getCollectNum() - 1);
                } else {
                    article.setCollectNum(article.getCollectNum() + 1);
                }
                article.setCollected(!event.isCancelled());
                notifyItemChanged(articles.indexOf(article));
            }
        }
    }
}

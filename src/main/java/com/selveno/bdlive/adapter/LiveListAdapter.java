/*
 * Lists live broadcasts as full-width cover cards with a status tag and a title. A tap opens
 * either a native player screen or a web page. Card height and the four tag backgrounds are
 * computed once in the constructor, and the backgrounds depend on the dark theme. setItems
 * replaces the list, while appendItems grows it page by page and keeps hasMore current. Both keep
 * the caller's list object, and appendItems adds to that object in place.
 */
package com.selveno.bdlive.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.theme3.ThemeStore;

import dimen.DimenUtil;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.OperationLiveActivity;
import com.selveno.bdlive.activity.OperationLiveHorizontalActivity;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdviews.image.BaseImageView;

import app.bridge.AppRouter;

import app.live.LiveModule;

import com.selveno.bdconnector.CloudConfig;

import java.util.List;

import image.ImageLoader;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.LiveListViewHolder> {
    /**
     * Must be non-null before the adapter is shown, because getItemCount and binding read it
     * directly. appendItems also needs it to support addAll.
     */
    public List<HDLive> items;
    public final Context context;
    public final int coverHeight;
    public final Drawable liveTagOngoing;
    public final Drawable liveTagUpcoming;
    public final Drawable liveTagEnded;
    public final Drawable liveTagReplay;
    /**
     * Paging flag, turned off when a page comes back null or empty, or when the list holds ten
     * items or fewer after adding a page.
     */
    public boolean hasMore = true;


    /**
     * The context must be an Activity for the screen-width lookup. For a 360 dp wide screen the
     * card height is 360 * 374 / 750 = 179.52 dp, converted back to pixels.
     */
    public LiveListAdapter(Context context, List<HDLive> items) {
        this.context = context;
        this.items = items;
        // cover keeps a 750:374 aspect ratio of the screen width
        coverHeight = DimenUtil.dpToPx(context, DimenUtil.pxToDp(context, DimenUtil.getScreenWidth((Activity) context)) * 374 / 750f);
        // In the dark theme all four statuses share one background, so only the tag text tells
        // them apart.
        if (ThemeStore.isDarkTheme(context)) {
            liveTagOngoing = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
            liveTagUpcoming = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
            liveTagEnded = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
            liveTagReplay = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
        } else {
            liveTagOngoing = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_ing, context.getTheme());
            liveTagUpcoming = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag, context.getTheme());
            liveTagEnded = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
            liveTagReplay = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_review, context.getTheme());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.live_list_item;
    }

    @NonNull
    @Override
    public LiveListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new LiveListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveListViewHolder holder, int position) {
        final HDLive item = items.get(position);
        // Each card is forced to full width and the computed cover height on every bind.
        holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight));


        if (item.getPhoto() != null) {
            // The photo field holds comma-separated URLs and only the first is loaded; a null
            // photo loads nothing, so the view keeps whatever image it showed before.
            String[] image = item.getPhoto().split(",");
            if (image.length > 0)
                ImageLoader.loadImage(context, image[0], holder.coverView, R.drawable.bg_gray, R.drawable.bg_gray);
        }

        // Statuses 0 to 3 map to upcoming, ongoing, ended and replay. Any other value leaves the
        // tag text and background from the item last bound to this view.
        switch (item.getStatus()) {
            case 0://未开始
                holder.tagView.setText("未开始");
                holder.tagView.setBackground(liveTagUpcoming);
                break;
            case 1://直播中
                holder.tagView.setText("直播中");
                holder.tagView.setBackground(liveTagOngoing);
                break;
            case 2://已结束
                holder.tagView.setText("直播结束");
                holder.tagView.setBackground(liveTagEnded);
                break;
            case 3://录像
                holder.tagView.setText("回  放");
                holder.tagView.setBackground(liveTagReplay);
                break;
        }
        holder.titleView.setText(item.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Display mode 1 uses native screens: direction 0 picks the portrait activity, and
                // any other or null direction picks the horizontal one. Other modes open the web
                // studio page for this item's id on the configured host.
                if (LiveModule.getInstance().getDisplayMode() == 1) {
                    if (item.getDirection() != null && item.getDirection() == 0) {
                        OperationLiveActivity.open(context, item, item.getStatus());
                    } else {
                        OperationLiveHorizontalActivity.start(context, item, item.getStatus());
                    }
                } else {
                    AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + item.getId(), context, item.getName());
                }
            }
        });
    }

    /**
     * Keeps the given list by reference; later calls to appendItems add to that same object.
     */
    public void setItems(List<HDLive> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null page ends paging and refreshes the position just past the last item. Otherwise each
     * new row gets its own insert notification. For example, 8 items plus a page of 5 gives 13,
     * which is more than 10, so hasMore stays true; 4 plus 5 gives 9 and turns it off, and an
     * empty page always turns it off.
     */
    public void appendItems(List<HDLive> items) {
        if (items == null) {
            hasMore = false;
            notifyItemChanged(this.items.size());
            return;
        }
        int start = this.items.size();
        this.items.addAll(items);
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                notifyItemInserted(start + i);
            }
        }
        hasMore = items.size() > 0 && this.items.size() > 10;
        if (!hasMore) {
            notifyItemChanged(this.items.size());
        }
    }

    public static class LiveListViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView coverView;
        public TextView tagView;
        public TextView titleView;

        public LiveListViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            tagView = itemView.findViewById(R.id.tag);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}

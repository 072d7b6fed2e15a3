/*
 * Shows channels as a horizontally scrolling row of icon-and-name items. init sets up the list
 * with an adapter that reads the channels field. setData replaces that field and refreshes the
 * adapter, or hides the view when given nothing. Each item gets an extra start margin if it is
 * first and an extra end margin if it is last. A tap routes through AppRouter in one of two ways,
 * chosen by the channel type.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.AppRouter;

import com.selveno.bdlive.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.CornerImageView;

import app.theme.DensityUtil;

import image.ImageLoader;

import java.util.List;

/**
 * 横向滚动的频道列表
 */
public class ChannelScrollView extends LinearLayout {

    public Context context;
    public RecyclerView recyclerView;
    public ChannelAdapter adapter;

    /**
     * Holds the caller's list object itself. It stays null until setData receives a non-empty
     * list, and getItemCount counts null as zero items.
     */
    public List<Channel> channels;

    public ChannelScrollView(Context context) {
        this(context, null);
    }

    public ChannelScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ChannelScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_channel_scroll, this);

        recyclerView = findViewById(R.id.channel_scroll_list);

        adapter = new ChannelAdapter();
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Items are spaced by HoriSpaceItemDecoration(12). The first and last items also get the
        // 6dp outer margins set in onBindViewHolder.
        recyclerView.addItemDecoration(new HoriSpaceItemDecoration(12));
    }

    /**
     * A null or empty list only hides the view, and channels keeps its previous value. A later
     * non-empty call refills the list but does not set the view visible again.
     */
    public void setData(List<Channel> channels) {
        if(channels == null || channels.size() == 0) {
            setVisibility(GONE);
        } else {
            this.channels = channels;
            adapter.notifyDataSetChanged();
        }
    }

    public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_channel_scroll_item, parent,
                                                                         false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
            final Channel channel = channels.get(position);
            holder.nameView.setText(channel.getName());
            ImageLoader.loadWithPlaceholder(context, channel.getIcon(), holder.iconView,
                          com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);

            // The cast relies on RecyclerView children carrying RecyclerView.LayoutParams. Every
            // branch sets both margins because holders are recycled across positions.
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // With a single channel, position 0 is also the last one and this branch wins: left
            // margin 6dp, right margin 0.
            if(position == 0) {
                // 设置描画布局的第一个Margin
                layoutParams.leftMargin = DensityUtil.dpToPx(context, 6.0f);
                layoutParams.rightMargin = 0;
            } else if(position == channels.size() - 1) {
                // 设置描画布局的末尾Margin
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = DensityUtil.dpToPx(context, 6.0f);
            } else {
                // 设置描画布局的中间间距
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Types 2 and 3 go to reportEvent with only the channel id. Any other type
                    // goes to reportRate with id and type; for example, type 1 calls
                    // reportRate(context, id, 1).
                    if(channel.getType() == 2 || channel.getType() == 3) {
                        AppRouter.reportEvent(context, channel.getId(), null, null);
                    } else {
                        AppRouter.reportRate(context, channel.getId(), channel.getType());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 before any data is set, so no bind reads the null list.
            return channels == null ? 0 : channels.size();
        }
    }

    /**
     * Looks up the name text and rounded icon views once for each inflated item.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public CornerImageView iconView;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.channel_name);
            iconView = itemView.findViewById(R.id.channel_icon);
        }
    }


}

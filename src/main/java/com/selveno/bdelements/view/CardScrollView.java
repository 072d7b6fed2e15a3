/*
 * A horizontal strip of auto-scrolling cards. setData sorts the items and attaches an adapter that
 * reports Integer.MAX_VALUE items and binds each position modulo the item count. It then scrolls
 * to a starting offset and calls start on the AutoPollRecyclerView. Each card shows a cover,
 * title, subtitle and date, and opens the item's link through AppRouter when tapped. Every
 * constructor ends in the four-argument one, which inflates view_card_scroll and gives the list a
 * horizontal LinearLayoutManager.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.ScrollCardItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.AutoPollRecyclerView;
import com.selveno.bdviews.text.FontTextView;

import app.bridge.AppRouter;

import image.ImageLoader;

import java.util.Collections;
import java.util.List;

//卡片y轮播图
public class CardScrollView extends LinearLayout {
    /**
     * Kept so that image loading and link routing use the context the view was built with.
     */
    private Context context;
    private AutoPollRecyclerView recyclerView;

    private List<ScrollCardItem> items;

    /*
     * ViewHolder类
     * 保存各元素的引用
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView cover;
        public FontTextView title;
        public FontTextView subtitle;
        public FontTextView date;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle =  itemView.findViewById(R.id.subtitle);
            date =  itemView.findViewById(R.id.date);
        }
    }

    /*
     * 构造器
    */
    public CardScrollView(Context context) {
        this(context, null);
    }

    /*
     * 构造器
     */
    public CardScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /*
     * 构造器
     */
    public CardScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /*
     * 构造器
     */
    public CardScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context)
    {
        //引入布局
        LinearLayout.inflate(context, R.layout.view_card_scroll, this);
        this.context = context;
        //设置recyclerView
        recyclerView = findViewById(R.id.list);
        // Lays cards out left to right without reversing the order.
        recyclerView.setLayoutManager(new LinearLayoutManager
                (context, RecyclerView.HORIZONTAL, false));
    }

    /*
     * 支持无限循环的Adapter
     */
    private class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            // For example, with 3 items, position 7 binds item index 1.
            final int index = position % items.size();
            final ScrollCardItem item = items.get(index);
            ImageLoader.loadWithPlaceholder(context, item.getCover(), holder.cover, R.mipmap.pic_loading, R.mipmap.pic_loading);
            holder.title.setText(item.getTitle());
            holder.subtitle.setText(item.getSubtitle());
            holder.date.setText(item.getDate());
            // The listener captures this card's item, so a recycled holder gets a new listener
            // pointing at its new item on every bind.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //前往相应链接
                    AppRouter.openUrl(item.getLink(),
                            CardScrollView.this.context);
                }
            });
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.element_card_scroll_item, parent, false);
            return new CardViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // Null or empty data reports zero items, so onBindViewHolder never runs the modulo
            // with a size of zero.
            return items == null ? 0 : (items.size() == 0 ? 0 : Integer.MAX_VALUE);
        }
    }

    /**
     * 设置数据
     * @param values 实际大小必须大于0
     */
    public void setData(List<ScrollCardItem> values)
    {
        // The caller's list is stored and sorted in place, so its order changes, and
        // ScrollCardItem's compareTo decides the card order.
        items = values;
        //排序
        Collections.sort(items);
        CardAdapter adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);
        //初始定位到列表数据的整倍数位置，使前方留有可滚动的项
        recyclerView.scrollToPosition(items.size() * Math.max(100 / items.size(), 1));
        recyclerView.start();
    }
}

/*
 * Binds SmartArt articles to rows with an optional source name, a photo, a title, an optional date
 * and an optional colored tag. Each bind sets or hides every part of the row, so a recycled row
 * keeps nothing from its last item. The title is a new TextView built from the adapter's textColor
 * and textSize. The tag shows only when tagStyle is 1, and its label picks one of the three
 * TagColor pairs. A tap on a row opens the item's link through AppRouter.
 */
package com.selveno.grid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.CornerImageView;
import com.selveno.grid.R;
import com.selveno.grid.entity.SmartArt;

import app.bridge.AppRouter;

import java.util.List;

import util.ClipboardUtil;
import util.DateFormatter;

import image.ImageLoader;

/**
 * 智治内容列表
 */
public class SmartContentCommendAdapter extends RecyclerView.Adapter<SmartContentCommendAdapter.ContentViewHolder> {

    /**
     * Used to build title views, load images and open links.
     */
    private Context context;
    /**
     * Read by position in onBindViewHolder; its size is the item count.
     */
    private List<SmartArt> items;

    // 标签类型 1：显示标签，其他值不显示
    private int tagStyle;

    // 标题的字体颜色和大小
    private int textColor, textSize;

    // 标签的背景，有三种颜色
    public enum TagColor {
        // 红色：【党建工作联谋】【社区建设联建】
        // 绿色：【城市文明联创】【文化活动联办】
        // 蓝色：其它标签
        BLUE(Color.parseColor("#2373EC"), R.drawable.smart_tag_blue),
        RED(Color.parseColor("#FF7D7D"), R.drawable.smart_tag_red),
        GREEN(Color.parseColor("#64D267"), R.drawable.smart_tag_green);

        /**
         * textColor holds a color already parsed to an int; backgroundRes holds a drawable
         * resource id.
         */
        public int textColor, backgroundRes;

        TagColor(int textColor, int bg) {
            this.textColor = textColor;
            this.backgroundRes = bg;
        }
    }

    /**
     * Makes a new title view on every bind, limited to two lines. setTextSize with a single
     * argument reads textSize as scaled pixels.
     */
    private TextView createTitleView(String title) {
        TextView textView = new TextView(context);
        textView.setMaxLines(2);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setText(title);
        return textView;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smart_content_list_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        SmartArt item = items.get(position);

        String source = null;
        // A null or empty street name hides the source view. Otherwise the name passes through
        // ClipboardUtil.clean before it is shown.
        if (item.getStreetName() == null || TextUtils.isEmpty(item.getStreetName())) {
            holder.sourceView.setVisibility(View.GONE);
        } else {
            source = ClipboardUtil.clean(item.getStreetName());
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(source);
        }

        // 加载图片; a row without a photo gets the placeholder, not the recycled row's picture
        ImageLoader.load(context,
                item.getPhoto(),
                holder.imageView,
                com.selveno.bdbase.R.mipmap.pic_loading,
                com.selveno.bdbase.R.mipmap.pic_loading);

        // 标题
        holder.titleLayout.removeAllViews();
        // The layout was just emptied, so each bind leaves exactly one title view; without that, a
        // recycled row would show titles stacked.
        holder.titleLayout.addView(createTitleView(item.getTitle()));

        // 时间
        if (item.getPubtimeL() != null) {
            DateFormatter formatter = new DateFormatter(item.getPubtimeL());
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(formatter.format());
        } else {
            holder.dateView.setVisibility(View.GONE);
        }

        // 标签
        if (tagStyle == 1 && !TextUtils.isEmpty(item.getLable())) {
            holder.tagView.setVisibility(View.VISIBLE);
            String tag = item.getLable();
            holder.tagView.setText(tag);
            // The label chooses the color. For example "社区建设联建" gets the red pair, "文化活动联办" the
            // green pair, and "疫情防控联管" or any label not listed falls to the default blue pair.
            switch (tag) {
                case "党建工作联谋":
                case "社区建设联建":
                    holder.tagView.setTextColor(TagColor.RED.textColor);
                    holder.tagView.setBackgroundResource(TagColor.RED.backgroundRes);
                    break;
                case "城市文明联创":
                case "文化活动联办":
                    holder.tagView.setTextColor(TagColor.GREEN.textColor);
                    holder.tagView.setBackgroundResource(TagColor.GREEN.backgroundRes);
                    break;
                case "疫情防控联管":
                case "平安创建联抓":
                default:
                    holder.tagView.setTextColor(TagColor.BLUE.textColor);
                    holder.tagView.setBackgroundResource(TagColor.BLUE.backgroundRes);
                    break;
            }
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // A new listener on each bind captures this row's item, so a tap opens the link of the
        // item shown now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openUrl(item.getLink(), context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views so each bind skips repeated lookups.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView imageView;
        public LinearLayout titleLayout;
        public TextView sourceView;
        public TextView dateView;
        public TextView tagView;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image);
            this.titleLayout = itemView.findViewById(R.id.title);
            this.sourceView = itemView.findViewById(R.id.source);
            this.dateView = itemView.findViewById(R.id.date);
            this.tagView = itemView.findViewById(R.id.tag);
        }
    }
}

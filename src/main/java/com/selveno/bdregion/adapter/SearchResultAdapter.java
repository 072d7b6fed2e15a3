/*
 * Shows search results in a two-column grid that mixes circle posts with live and pre-live
 * entries. The view type is the layout resource id itself: type null or 0 gets the circle layout,
 * and every other type gets the live layout. Within the live layout, type 4 is drawn as a pre-live
 * and any other type as a live. Each bind parses the item's JSON object info with the shared Gson
 * parser, fills gaps from the search item's own fields, sizes the cell from dimensions computed
 * once in the constructor, and wires taps to routes. toCircleItem gives callers the same parsed
 * circle model outside of binding.
 */
package com.selveno.bdregion.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.R;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;

import app.bridge.AppRouter;

import app.theme.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import util.ClipboardUtil;

import json.JsonUtil;

import image.ImageLoader;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<CircleSearchItem> items;
    public final int itemWidth;
    public final int circleHeight;
    public final int liveHeight;
    public final Context context;
    /**
     * Public and not final, so it can be swapped or set to null after construction; row taps check
     * it at click time.
     */
    public OnResultClickListener listener;
    public SearchResultAdapter(Activity context, OnResultClickListener listener) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
        // The cell width is half the screen minus 1dp. Both heights subtract 3dp, scale the rest
        // by a fixed ratio using integer math, and add the 3dp back. For example, with a 1080px
        // screen and 3px per dp, itemWidth is 537, liveHeight is 528*250/182+9 = 734, and
        // circleHeight is 528*647/364+9 = 947.
        itemWidth = (DensityUtil.getScreenWidth(context) / 2) - DensityUtil.dpToPx(context, 1.0F);
        liveHeight = (itemWidth - DensityUtil.dpToPx(context, 3.0F)) * 250 / 182 + DensityUtil.dpToPx(context, 3.0F);
        circleHeight = (itemWidth - DensityUtil.dpToPx(context, 3.0F)) * 647 / 364 + DensityUtil.dpToPx(context, 3.0F);
    }
    /**
     * The inserted range starts at the new size minus the added count; for example, 4 existing
     * items and 2 appended give positions 4 and 5.
     */
    public void appendItems(List<CircleSearchItem> items) {
        this.items.addAll(items);
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }
    /**
     * Returns null for any non-circle type, when parsing throws and when the item has no object
     * info. Cover and title always come from the search item, not from the parsed JSON.
     */
    public CircleItem toCircleItem(int position) {
        // The position must be within items, or items.get throws.
        CircleSearchItem searchItem = items.get(position);
        // A null type is a circle post, as in getItemViewType.
        if (searchItem.getType() != null && searchItem.getType() != 0) {
            return null;
        }
        CircleItem circleItem = null;
        try {
            circleItem = JsonUtil.getInstance().getParser().fromJson(searchItem.getObjInfo(), CircleItem.class);
            if (circleItem != null) {
                circleItem.setVideoCover(searchItem.getPhoto());
                circleItem.setTitle(searchItem.getObjTitle());
            }

        } catch (JsonSyntaxException e) {
        }
        return circleItem;
    }
    public void setItems(List<CircleSearchItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the layout id lets onCreateViewHolder inflate viewType directly; both methods must
     * agree on which ids map to which holder.
     */
    @Override
    public int getItemViewType(int position) {
        CircleSearchItem searchItem = items.get(position);
        if (searchItem.getType() == null || searchItem.getType() == 0) {
            return R.layout.circle_list_item;
        } else {
            return R.layout.live_search_item;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Any id other than the circle layout gets a LiveViewHolder.
        if (viewType == R.layout.circle_list_item) {
            return new CircleViewHolder(view);
        } else {
            return new LiveViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CircleSearchItem searchItem = items.get(position);
        Gson parser = JsonUtil.getInstance().getParser();
        if (holder instanceof CircleViewHolder) {
            CircleItem item = null;
            try {
                // Gson returns null for null or empty input; a fallback item then carries only the
                // search item's id. Cover and title are always taken from the search item
                // afterwards. On malformed JSON the stack trace is printed and binding returns
                // before any view or size is set.
                item = parser.fromJson(searchItem.getObjInfo(), CircleItem.class);
                if (item == null) {
                    item = new CircleItem();
                    item.setId(searchItem.getObjId());
                }
                item.setVideoCover(searchItem.getPhoto());
                item.setTitle(searchItem.getObjTitle());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }
            // The layout params are changed in place, so the cell takes the constructor-computed
            // size before it is laid out.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = circleHeight;

            CircleViewHolder viewHolder = (CircleViewHolder) holder;
            viewHolder.distanceView.setText("");
            viewHolder.usernameView.setText(item.getUserName());
            ImageLoader.load(context, item.getPhoto(), viewHolder.avatar);
            ImageLoader.loadWithPlaceholder(context, item.getVideoCover(), viewHolder.cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            // An empty region name clears the text and removes the click listener, so a recycled
            // row cannot open a region from an earlier binding.
            if (TextUtils.isEmpty(item.getRegionName())) {
                viewHolder.locationView.setText("");
                viewHolder.locationView.setOnClickListener(null);
            } else {
                viewHolder.locationView.setText("#" + ClipboardUtil.formatText(item.getRegionName()));
                final CircleItem detail = item;
                viewHolder.locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegionMainPageActivity.start(context, detail.getRegionId());
                    }
                });
            }

            // The avatar and the user name both open the same user page, using the id captured at
            // bind time.
            final String userId = item.getUserId();
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openPlayerPage(context, userId);
                }
            });
            viewHolder.usernameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openPlayerPage(context, userId);
                }
            });
            // The position is read at click time, and the raw search item, not the parsed model,
            // is passed to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResultClick(holder.getAbsoluteAdapterPosition(), searchItem);
                    }
                }
            });
        } else if (holder instanceof LiveViewHolder) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = liveHeight;
            // getType cannot be null here, because null types get the circle layout, so comparing
            // it with 4 unboxes without error.
            if (searchItem.getType() == 4) {
                //预告
                PreLiveItem item;
                try {
                    // Unlike the circle branch, the search item's cover and title are used only
                    // when the JSON is missing; a parsed pre-live keeps its own cover and title.
                    item = parser.fromJson(searchItem.getObjInfo(), PreLiveItem.class);
                    if (item == null) {
                        item = new PreLiveItem();
                        item.setId(searchItem.getObjId());
                        item.setCover(searchItem.getPhoto());
                        item.setTitle(searchItem.getObjTitle());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                ImageLoader.loadWithPlaceholder(context, item.getCover(), ((LiveViewHolder) holder).cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                ((LiveViewHolder) holder).titleView.setText(item.getTitle());
                // Without an anchor, the avatar and name are hidden, and the live branch below
                // shows them again when the holder is reused.
                LiveItem liveItem = item.getAnchor();
                if (liveItem == null) {
                    ((LiveViewHolder) holder).avatar.setVisibility(View.GONE);
                    ((LiveViewHolder) holder).nameView.setVisibility(View.GONE);
                } else {
                    ((LiveViewHolder) holder).avatar.setVisibility(View.VISIBLE);
                    ((LiveViewHolder) holder).nameView.setVisibility(View.VISIBLE);
                    ((LiveViewHolder) holder).nameView.setText(liveItem.getRegionName());
                    ImageLoader.loadWithPlaceholder(context, liveItem.getRegionPhoto(), ((LiveViewHolder) holder).avatar, com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
                }

                final PreLiveItem detail = item;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the pre-live page by the parsed or fallback id.
                        AppRouter.openCirclePreLive(context, detail.getId());
                    }
                });
            } else {
                //直播
                LiveItem item;
                try {
                    // As with pre-lives, the search item's id, cover and title fill in only when
                    // the JSON is missing.
                    item = parser.fromJson(searchItem.getObjInfo(), LiveItem.class);
                    if (item == null) {
                        item = new LiveItem();
                        item.setId(searchItem.getObjId());item.setCover(searchItem.getPhoto());
                        item.setTitle(searchItem.getObjTitle());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                ((LiveViewHolder) holder).avatar.setVisibility(View.VISIBLE);
                ((LiveViewHolder) holder).nameView.setVisibility(View.VISIBLE);
                // The avatar and name are made visible again, since a pre-live row without an
                // anchor may have hidden them. A live type of 1 shows region photo and name and
                // opens the region page. Other types show the user and open the live room only
                // when the caster status is 1, otherwise the user's page.
                if (item.getType() == 1) {
                    //本地直播
                    ImageLoader.loadWithPlaceholder(context, item.getCover(), ((LiveViewHolder) holder).cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                    // The avatar slot shows the region's photo here, and the user's photo in the
                    // other branch.
                    ImageLoader.loadWithPlaceholder(context, item.getRegionPhoto(), ((LiveViewHolder) holder).avatar, com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
                    ((LiveViewHolder) holder).titleView.setText(item.getTitle());
                    ((LiveViewHolder) holder).nameView.setText(item.getRegionName());

                    final LiveItem detail = item;
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RegionMainPageActivity.start(context, detail.getRegionId());
                        }
                    });
                } else {
                    ImageLoader.loadWithPlaceholder(context, item.getCover(), ((LiveViewHolder) holder).cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                    ImageLoader.loadWithPlaceholder(context, item.getUserPhoto(), ((LiveViewHolder) holder).avatar, com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
                    ((LiveViewHolder) holder).titleView.setText(item.getTitle());
                    ((LiveViewHolder) holder).nameView.setText(item.getUserName());
                    final LiveItem detail = item;
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 判断是否为直播
                            if (detail.getCasterPlayStatus() == 1 || detail.getCasterPlayStatus() == 1) {
                                // The return keeps the tap from also opening the user's page.
                                AppRouter.openCircleLive(context, detail.getId());
                                return;
                            }
                            AppRouter.openPlayerPage(context, detail.getUserId());
                        }
                    });
                }
            }
        }

    }
    /**
     * Looks up the row views once; the bottom container is found but not kept.
     */
    public static class CircleViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView cover;
        public TextView usernameView;
        public TextView distanceView;
        public TextView locationView;
        public CircleImageView avatar;
        public CircleViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            avatar = itemView.findViewById(R.id.headpic);
            usernameView = itemView.findViewById(R.id.username);
            distanceView = itemView.findViewById(R.id.distance);
            locationView = itemView.findViewById(R.id.location);
            LinearLayout bottomContainer = itemView.findViewById(R.id.bottom_container);
        }
    }

    /**
     * Shared by the pre-live and live rows, which set visibility differently, so every bind sets
     * the avatar and name visibility again.
     */
    public static class LiveViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView cover;
        public TextView nameView;
        public TextView titleView;
        public CircleImageView avatar;
        public LiveViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            nameView = itemView.findViewById(R.id.name);
            titleView = itemView.findViewById(R.id.title);
            avatar = itemView.findViewById(R.id.headpic);
        }
    }

    /**
     * Receives the position at click time and the raw search item; toCircleItem can turn that
     * position into a parsed CircleItem.
     */
    public interface OnResultClickListener {
        void onResultClick(int pos, CircleSearchItem item);
    }

}

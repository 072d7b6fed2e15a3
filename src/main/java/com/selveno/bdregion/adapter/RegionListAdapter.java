/*
 * Shows a list of regions with logo, name, counts and a follow button, and opens a region's main
 * page when a row is tapped. A follow tap goes to PreLiveDetailPresenter.followRegion. On success,
 * the adapter posts a StringFlagPair carrying the region id and the follow state that the tap
 * should produce. The adapter does not change its own items at that point. The stored follow flag
 * changes only when onFollowChanged is called with such an event.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.R;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdviews.image.CornerImageView;

import data.holder.StringFlagPair;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import region.presenter.PreLiveDetailPresenter;

import util.ClipboardUtil;

import app.toast.ToastUtil;

import image.ImageLoader;

public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.ListViewHolder> {
    public final List<RegionItem> items;
    public final Context context;
    public final PreLiveDetailPresenter followHelper;

    public RegionListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Errors from the presenter are shown as a toast that carries the presenter's message.
        followHelper = new PreLiveDetailPresenter(context, null, new PreLiveDetailPresenter.PreLiveDetailListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }
            @Override
            public void onFollowed(String id) {
                // Looks up the first item with the followed id and posts the flipped state: a row
                // with follow 1 posts false, any other value posts true. If the id is not in the
                // list, no event is posted.
                for (RegionItem item : items) {
                    if (item.getId().equals(id)) {
                        EventBus.getDefault().post(new StringFlagPair(id, item.getFollow() != 1));
                        break;
                    }
                }
            }
        });
    }
    public void addItems(List<RegionItem> items) {
        // A null list is ignored, so setItems(null) just empties the adapter.
        if (items == null) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_list_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        RegionItem regionItem = items.get(position);
        ImageLoader.loadWithPlaceholder(context, regionItem.getPhoto(), holder.logo, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        holder.nameView.setText(regionItem.getRegionName());
        holder.descView.setText(ClipboardUtil.formatCount(regionItem.getFansNum()) + "人已关注 · " + ClipboardUtil.formatCount(regionItem.getFansNum()) + "点赞");
        // The selected state and the label both depend on follow being exactly 1, so any other
        // value shows the unfollowed look.
        holder.followButton.setSelected(regionItem.getFollow() == 1);
        if (regionItem.getFollow() == 1) {
            holder.followButton.setText("已关注");
        } else {
            holder.followButton.setText("+ 关注");
        }
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only sends the request; the label stays as it is until onFollowChanged
                // updates the item and the list is redrawn.
                followHelper.followRegion(regionItem.getId());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionMainPageActivity.start(context, regionItem.getId());
            }
        });
    }
    /**
     * Clears first, then uses addItems, which also handles a null list and does the one refresh.
     */
    public void setItems(List<RegionItem> items) {
        this.items.clear();
        addItems(items);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView logo;
        public TextView nameView;
        public TextView descView;
        public TextView followButton;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);

            logo = itemView.findViewById(R.id.region_item_logo);
            nameView = itemView.findViewById(R.id.region_item_name);
            descView = itemView.findViewById(R.id.region_item_desc);
            followButton = itemView.findViewById(R.id.region_item_follow);
        }
    }
    /**
     * Sets follow to 1 for a true flag and 0 for a false one on the first item with the event's
     * id, then redraws the whole list even when no item matched.
     */
    public void onFollowChanged(StringFlagPair event) {
        for (RegionItem item : items) {
            if (item.getId().equals(event.getText())) {
                item.setFollow(event.getFlag() ? 1 : 0);
                break;
            }
        }
        notifyDataSetChanged();
    }
}

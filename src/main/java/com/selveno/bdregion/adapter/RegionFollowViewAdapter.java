/*
 * Shows a list of regions in which each row hosts a RegionFollowedView and hands it one
 * RegionItem, leaving all drawing to that view. addItems appends and notifies only the new range,
 * while setItems replaces the whole list and redraws it.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdregion.view.follow.RegionFollowedView;

import java.util.ArrayList;
import java.util.List;

public class RegionFollowViewAdapter extends RecyclerView.Adapter<RegionFollowViewAdapter.FollowViewHolder> {
    public List<RegionItem> items;
    public RegionFollowViewAdapter(Context context) {
        items = new ArrayList<>();
    }
    /**
     * The inserted range starts at the new size minus the added count; for example, with 3 rows
     * present and 2 added, the size becomes 5 and the notified range is positions 3 and 4.
     */
    public void addItems(List<RegionItem> items) {
        this.items.addAll(items);
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }
    @NonNull
    @Override
    public FollowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_follow_view_item, parent, false);
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowViewHolder holder, int position) {
        RegionItem item = items.get(position);
        // All of the row's content and behaviour comes from the view's setData; the holder adds
        // nothing of its own.
        holder.followView.setData(item);
    }

    /**
     * Unlike addItems, this redraws the whole list, because the old rows are gone.
     */
    public void setItems(List<RegionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        public RegionFollowedView followView;

        public FollowViewHolder(@NonNull View itemView) {
            super(itemView);
            followView = itemView.findViewById(R.id.region_follow_view);
        }
    }
}

/*
 * Shows a list of conferences in a RecyclerView, one row per ConferenceItem with its logo, name
 * and viewer count, and opens ConferencePageActivity with the tapped conference's id. Rows are
 * backed by the items list, which grows through addItems and is emptied by clear. Both of those
 * redraw the whole list through notifyDataSetChanged, so no per-row change notifications are sent.
 */
package com.selveno.bdconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class ConferenceListAdapter extends RecyclerView.Adapter<ConferenceListAdapter.ConferenceViewHolder> {
    /**
     * Backing list in display order, where an adapter position is the index here; the adapter
     * itself only appends to it or clears it.
     */
    public final List<ConferenceItem> items = new ArrayList<>();
    public final Context context;

    public ConferenceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list adds nothing but still triggers a full redraw; a non-null list is appended after
     * the existing rows, so repeated calls keep the earlier pages.
     */
    public void addItems(List<ConferenceItem> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public static class ConferenceViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView image;
        public TextView name;
        public TextView memberCount;

        public ConferenceViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.name = itemView.findViewById(R.id.name);
            this.memberCount = itemView.findViewById(R.id.member_count);
        }
    }

    @NonNull
    @Override
    public ConferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conference_list, parent, false);
        return new ConferenceViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ConferenceViewHolder holder, int position) {
        ConferenceItem item = items.get(position);
        holder.name.setText(item.getName());
        ImageLoader.load(context, item.getLogo(), holder.image, R.mipmap.pic_loading, R.mipmap.pic_loading);
        // Appends 人 (people) to the view count, so a lookNum of 12 shows as "12人".
        holder.memberCount.setText(item.getLookNum() + "人");
        // The listener is replaced on every bind, so a recycled row opens the conference it
        // currently shows rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConferencePageActivity.launch(context, item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Shows a list of top-level organizations, each with a picture, a name and a tappable area that
 * reports the organization to an OnOrgClickListener. The list is supplied whole through
 * setOrgItems and rendered as is, one row per item, all in a single layout.
 */
package com.selveno.bdrtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.ConferenceMemberSelectItem;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class TopOrgListAdapter extends RecyclerView.Adapter<TopOrgListAdapter.TopOrgViewHolder> {
    public final Context context;
    public OnOrgClickListener listener;
    /**
     * Starts empty, so getItemCount works before any list is supplied.
     */
    public List<ConferenceMemberSelectItem> orgItems = new ArrayList();

    public TopOrgListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull TopOrgViewHolder holder, int position) {
        ConferenceMemberSelectItem item = this.orgItems.get(position);
        int placeholder = R.mipmap.org_icon;
        // The organization icon resource is passed for both placeholder arguments.
        ImageLoader.load(this.context, item.getPic(), holder.picView, placeholder, placeholder);
        holder.nameView.setText(item.getName());
        // Only the select area reacts to taps, not the whole row, and with no listener set a tap
        // does nothing.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TopOrgListAdapter.this.listener != null) {
                    TopOrgListAdapter.this.listener.onOrgClick(item);
                }

            }
        });
    }

    @Override
    @NonNull
    public TopOrgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_org, parent, false);
        return new TopOrgViewHolder(view);
    }

    public void setListener(OnOrgClickListener listener) {
        this.listener = listener;
    }

    public void setOrgItems(List<ConferenceMemberSelectItem> orgItems) {
        // Keeps the caller's list itself rather than a copy, so the caller's later changes show
        // after the next refresh. The list must not be null, since getItemCount reads its size.
        this.orgItems = orgItems;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.orgItems.size();
    }

    public interface OnOrgClickListener {
        void onOrgClick(ConferenceMemberSelectItem item);
    }

    public static class TopOrgViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView picView;
        public LinearLayout selectLayout;
        public TextView nameView;

        public TopOrgViewHolder(@NonNull View itemView) {
            super(itemView);
            this.picView = itemView.findViewById(R.id.pic);
            this.nameView = itemView.findViewById(R.id.name);
            CheckBox arrow = itemView.findViewById(R.id.arrow);
            this.selectLayout = itemView.findViewById(R.id.to_select);
        }
    }
}

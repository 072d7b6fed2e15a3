/*
 * Lists top-level organizations, each with a picture and a name, and reports taps on a row's
 * select area to OnOrgClickListener along with the tapped entry. The list is replaced as a whole
 * by setItems, which redraws all rows. items starts empty, so nothing shows before the first
 * setItems call.
 */
package com.selveno.bdconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.ConferenceMemberSelectItem;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class TopOrgListAdapter extends RecyclerView.Adapter<TopOrgListAdapter.TopOrgViewHolder> {

    /**
     * Not final because setItems swaps in the caller's list by reference instead of copying it.
     */
    public List<ConferenceMemberSelectItem> items = new ArrayList<>();
    public final Context context;

    public TopOrgListAdapter(Context context) {
        this.context = context;
    }

    public static class TopOrgViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView pic;
        public TextView name;
        public LinearLayout selectLayout;

        public TopOrgViewHolder(@NonNull View itemView) {
            super(itemView);
            this.pic = itemView.findViewById(R.id.pic);
            this.name = itemView.findViewById(R.id.name);
            CheckBox checkBox = itemView.findViewById(R.id.arrow);
            this.selectLayout = itemView.findViewById(R.id.to_select);
        }
    }

    @NonNull
    @Override
    public TopOrgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_org, parent, false);
        return new TopOrgViewHolder(inflate);
    }

    public OnOrgClickListener listener;

    public void setListener(OnOrgClickListener listener) {
        this.listener = listener;
    }

    /**
     * members must not be null, since getItemCount and onBindViewHolder call methods on it
     * directly.
     */
    public void setItems(List<ConferenceMemberSelectItem> members) {
        this.items = members;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TopOrgViewHolder holder, int position) {
        ConferenceMemberSelectItem item = items.get(position);
        ImageLoader.load(context, item.getPic(), holder.pic, R.mipmap.pic_loading, R.mipmap.pic_loading);
        holder.name.setText(item.getName());
        // Only the to_select area is clickable, so a tap elsewhere on the row does nothing. The
        // listener is replaced on each bind, so it always reports the entry the row currently
        // shows.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A single callback that receives the entry whose select area was tapped.
     */
    public interface OnOrgClickListener {
        void onItemClick(ConferenceMemberSelectItem item);
    }
}

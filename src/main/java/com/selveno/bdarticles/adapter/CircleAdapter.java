/*
 * Adapts a list of CircleItem objects to RecyclerView rows inflated from item_circle, one row per
 * entry.
 */
package com.selveno.bdarticles.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdregion.entity.circle.CircleItem;

import java.util.List;

public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleViewHolder> {

    /**
     * Public and not set by the adapter itself; it must be assigned before the RecyclerView asks
     * for the count, since getItemCount reads its size directly.
     */
    public List<CircleItem> items;

    @NonNull
    @Override
    public CircleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle, parent, false);
        return new CircleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CircleViewHolder holder, int position) {

    }

    public static class CircleViewHolder extends RecyclerView.ViewHolder {

        public CircleViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView titleView = itemView.findViewById(R.id.title);

        }
    }
}

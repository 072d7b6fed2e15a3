/*
 * Keeps its own list of goods items, replaced wholesale by replaceGoods or extended by appendGoods
 * for further pages, and shows each item's name in a row of the live_shop_select_list_item layout.
 * No click handling is attached, so rows only display.
 */
package com.selveno.bdshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdshop.R;
import com.selveno.bdshop.entity.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a shop's goods by name for the live room.
 */
public class LiveShopSelectAdapter extends RecyclerView.Adapter<LiveShopSelectAdapter.GoodsViewHolder> {

    public final Context context;
    /**
     * Filled by copying with addAll, so the caller's list can change afterwards without affecting
     * the rows.
     */
    public final List<Goods> goodsList = new ArrayList<>();

    public LiveShopSelectAdapter(Context context) {
        this.context = context;
    }

    public void replaceGoods(List<Goods> goods) {
        goodsList.clear();
        goodsList.addAll(goods);
        // A full refresh, since the new contents replace the old ones with no known relation.
        notifyDataSetChanged();
    }

    public void appendGoods(List<Goods> goods) {
        int start = goodsList.size();
        goodsList.addAll(goods);
        // start is the first new index: with 10 items held and 5 appended, positions 10 to 14 are
        // reported as inserted.
        notifyItemRangeInserted(start, goods.size());
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_shop_select_list_item, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        // Only the name is bound. Ids and any other data on the item are not shown.
        holder.nameView.setText(goodsList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
        }
    }
}

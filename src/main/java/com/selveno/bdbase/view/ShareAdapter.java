package com.selveno.bdbase.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.ShareItem;

import java.util.List;

/**
 * Grid cells of the share panel: an icon with its title under it. A selected item shows its
 * selected icon and title when it has them. Tapping a cell reports the item's type.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

    /** Told the type of the tapped share item. */
    public interface ShareItemListener {
        void onClick(int type);
    }

    public final Activity activity;
    /**
     * Kept by reference; a null list shows no cells.
     */
    public final List<ShareItem> items;
    public ShareItemListener shareItemListener;

    public ShareAdapter(Activity activity, List<ShareItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setShareItemListener(ShareItemListener listener) {
        this.shareItemListener = listener;
    }

    @NonNull
    @Override
    public ShareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each size below is dp times density: at density 2.0, the 10 dp padding is 20 px and the
        // icon is 96 px square.
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = Math.round(10 * density);
        cell.setPadding(0, pad, 0, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(parent.getContext());
        int iconSize = Math.round(48 * density);
        cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView title = new TextView(parent.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = Math.round(6 * density);
        cell.addView(title, titleParams);
        // The icon and title are handed to the holder, so binding needs no view lookups.
        return new ShareHolder(cell, icon, title);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareHolder holder, int position) {
        final ShareItem item = items.get(position);
        boolean showSelected = item.isSelected();
        // -1 marks an item with no selected icon, and a null selected title works the same way.
        // Each part falls back on its own, so a selected item may show its selected icon with its
        // normal title.
        holder.icon.setImageResource(showSelected && item.getIconSelected() != -1
                ? item.getIconSelected() : item.getIcon());
        holder.title.setText(showSelected && item.getTitleSelected() != null
                ? item.getTitleSelected() : item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareItemListener != null) {
                    shareItemListener.onClick(item.getType());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ShareHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public ShareHolder(@NonNull View itemView, ImageView icon, TextView title) {
            super(itemView);
            this.icon = icon;
            this.title = title;
        }
    }
}

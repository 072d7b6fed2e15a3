/*
 * A horizontal RecyclerView that fetches the list of regions on its own and shows each region as a
 * round picture above its name. The first onAttachedToWindow creates a RegionPresenter and asks it
 * for the regions. The presenter's listener replaces the shared items list, and RegionAdapter
 * reads that same list for both its count and its binding. Tapping a cell opens
 * RegionMainPageActivity for that region's id.
 */
package com.selveno.bdregion.view.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import region.presenter.RegionPresenter;

/**
 * A horizontal strip of the regions one can follow, each shown as its picture and name. It loads
 * the regions itself the first time it is attached; a tap opens the region's page.
 */
public class RegionFollowHorizontal extends RecyclerView {

    /**
     * This list is shared between the presenter's callback, which refills it, and the adapter,
     * which reads it. It is final, so the adapter always sees the same list object.
     */
    public final List<RegionItem> items = new ArrayList<>();
    /**
     * This stays null until the first attach, and its being null is what triggers the one-time
     * load.
     */
    public RegionPresenter presenter;

    public RegionFollowHorizontal(@NonNull Context context) {
        this(context, null);
    }

    public RegionFollowHorizontal(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegionFollowHorizontal(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // HORIZONTAL with reverseLayout false lays the cells out left to right in list order.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new RegionAdapter());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is created only once per view, so detaching and reattaching does not fetch
        // the regions again.
        if (presenter == null) {
            Context context = getContext();
            // When the context is not a LifecycleOwner, null is passed as the owner.
            LifecycleOwner owner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
            presenter = new RegionPresenter(context, owner, new RegionPresenter.RegionListener() {
                @Override
                public void onLoaded(List<RegionItem> regions) {
                    // Each answer replaces the whole list rather than appending to it, and
                    // notifyDataSetChanged then redraws every cell.
                    items.clear();
                    items.addAll(regions);
                    getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
            presenter.loadRegions();
        }
    }

    /**
     * One cell per region: a round picture above the name.
     */
    public class RegionAdapter extends RecyclerView.Adapter<RegionHolder> {

        @NonNull
        @Override
        public RegionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = Math.round(8 * density);
            cell.setPadding(padding, padding, padding, padding);
            // Each cell has a fixed width of 72dp, which is 216px at a density of 3.0. The cell's
            // height wraps its content.
            cell.setLayoutParams(new RecyclerView.LayoutParams(Math.round(72 * density),
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            CircleImageView photoView = new CircleImageView(context);
            // The round picture is a 48dp square, and the cell's 8dp padding surrounds it.
            int photoSize = Math.round(48 * density);
            cell.addView(photoView, new LinearLayout.LayoutParams(photoSize, photoSize));

            TextView nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            nameView.setTextColor(0xFF333333);
            // Long region names stay on one line and end in an ellipsis, so every cell keeps the
            // same height.
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = Math.round(4 * density);
            cell.addView(nameView, nameParams);
            return new RegionHolder(cell, photoView, nameView);
        }

        @Override
        public void onBindViewHolder(@NonNull RegionHolder holder, int position) {
            // The item is captured as final so the click listener opens the region that was bound
            // at this position.
            final RegionItem item = items.get(position);
            // The same pic_loading resource is passed as both of the image arguments.
            ImageLoader.loadWithPlaceholder(getContext(), item.getPhoto(), holder.photoView,
                    com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            holder.nameView.setText(item.getRegionName());
            // The click listener is set again on every bind because holders are recycled. Without
            // this, a reused cell would open the region it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegionMainPageActivity.start(getContext(), item.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * The holder keeps direct references to the picture and name views because the cells are built
     * in code and have no ids to look them up by.
     */
    public static class RegionHolder extends RecyclerView.ViewHolder {
        public final CircleImageView photoView;
        public final TextView nameView;

        public RegionHolder(@NonNull View itemView, CircleImageView photoView, TextView nameView) {
            super(itemView);
            this.photoView = photoView;
            this.nameView = nameView;
        }
    }
}

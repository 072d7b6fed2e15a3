/*
 * Shows a vertical list of text rows, each with an optional leading point image and a title that
 * opens the row's link through AppRouter when tapped. setData swaps in the list, the point flag
 * and the row layout, then rebinds; a null or empty list hides the whole view instead.
 * windowVisible is shared by the window-visibility callback, the registry listener and binding,
 * and binding reads it to decide whether a row's auto-scroll view starts scrolling. Rebinding
 * every row whenever visibility changes is what restarts scrolling once the view is shown again.
 */
package com.selveno.bdelements.view;

import registry.ElementViewRegistry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.TextLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.others.EncyclopediaAutoScrollView;
import com.selveno.bdviews.text.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class TextListView extends LinearLayout {
    public RecyclerView recyclerView;
    public TextAdapter adapter;
    public List<TextLine> lines = new ArrayList<>();
    public Context context;
    public boolean showPrePoint = true;
    /**
     * Starts false, so rows bound before the window reports VISIBLE or the registry reports a show
     * do not start scrolling.
     */
    public boolean windowVisible = false;
    /**
     * Read only when a holder is created, so holders already made keep the layout they were
     * inflated with.
     */
    public int itemLayout = R.layout.text_list_item;

    public TextListView(Context context) {
        this(context, null);
    }

    public TextListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_text_list, this);
        recyclerView = findViewById(R.id.text_list);
        adapter = new TextAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Keeps windowVisible in step with the registry's show and hide. On show, rebinding every
        // row restarts the scrolling rows. The listener leaves the registry with this view's page.
        ElementViewRegistry.getInstance().addListener(new ElementViewRegistry.Listener() {
            @Override
            public void onRemove(View referenceView) {
                if (referenceView == TextListView.this) {
                    ElementViewRegistry.getInstance().listeners.remove(this);
                }
            }

            @Override
            public void onHide(View referenceView) {
                windowVisible = false;
            }

            @Override
            public void onShow(View referenceView) {
                windowVisible = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setData(List<TextLine> list, boolean showPrePoint, boolean isScroll) {
        // The early return leaves the previous lines, flags and layout untouched, so a later
        // non-empty call still starts from them.
        if (list == null || list.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        this.lines = list;
        this.showPrePoint = showPrePoint;
        itemLayout = isScroll ? R.layout.text_list_scroll_item : R.layout.text_list_item;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE and GONE both count as hidden; only VISIBLE lets bound rows start scrolling.
        windowVisible = (visibility == VISIBLE);
        adapter.notifyDataSetChanged();
    }

    public class TextAdapter extends RecyclerView.Adapter<TextViewHolder> {

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new TextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
            TextLine line = lines.get(position);
            holder.prePoint.setVisibility(showPrePoint ? VISIBLE : GONE);
            // scrollView is null when the inflated row has no auto_scroll_view, so plain rows skip
            // this.
            if (windowVisible && holder.scrollView != null) {
                holder.scrollView.startScroll();
            }
            holder.titleView.setText(line.getTitle());
            // A fresh listener is set on every bind and captures this position's line, so a reused
            // holder always opens the link of the row it last showed.
            holder.titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openUrl(line.getLink(), context);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against the public field being set to null, which then gives zero rows.
            return lines == null ? 0 : lines.size();
        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public FontTextView titleView;
        public BaseImageView prePoint;
        public EncyclopediaAutoScrollView scrollView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_title);
            prePoint = itemView.findViewById(R.id.pre_point);
            scrollView = itemView.findViewById(R.id.auto_scroll_view);
            // The loop, timing and rate settings are applied once per holder when it is created,
            // not on each bind.
            if (scrollView != null) {
                scrollView.setScrollLoop(true);
                scrollView.setFirstTimeScroll(2000);
                scrollView.setEndTimeScroll(2000);
                scrollView.setScrollRate(20);
            }
        }
    }
}

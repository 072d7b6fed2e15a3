/*
 * Shows IntegralConfig missions in a RecyclerView, each row built in code by MissionViewHolder
 * with a title, a done/limit counter and an action button. setData swaps the contents of the list
 * given to the constructor and redraws every row. onBindViewHolder sets every part of a reused row
 * on each bind, its click listener included, so nothing from an earlier mission carries over. The
 * button of an unfinished mission finishes the Activity the adapter was given.
 */
package com.selveno.bdintegral.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintrgral.R;

import java.util.List;

import dimen.DimenUtil;

/**
 * Rows of the points missions: the title with how many times it has been done out of its limit,
 * and a button that reads "已完成" once the mission is finished or "去完成" before. Missions are
 * done in the app's content (reading, watching, sharing...), so "去完成" closes the mission page
 * to go back there. The rows are built in code.
 */
public class MissionListAdapter extends RecyclerView.Adapter<MissionListAdapter.MissionViewHolder> {

    public final List<IntegralConfig> items;
    /**
     * The Activity that the "去完成" button finishes.
     */
    public final Activity activity;

    public MissionListAdapter(List<IntegralConfig> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Replaces the shown missions with the given ones.
     */
    public void setData(List<IntegralConfig> configs) {
        // The list is refilled in place rather than replaced, so the constructor's list stays the
        // one the adapter reads.
        items.clear();
        items.addAll(configs);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MissionViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MissionViewHolder holder, int position) {
        IntegralConfig config = items.get(position);
        holder.titleView.setText(config.getTitle());
        // The counter shows only when a limit exists: completeNum 2 with toplimit 5 reads "2/5", a
        // null completeNum counts as 0 so toplimit 3 reads "0/3", and a null toplimit leaves it
        // blank.
        if (config.getToplimit() != null) {
            int done = config.getCompleteNum() == null ? 0 : config.getCompleteNum();
            holder.progressView.setText(done + "/" + config.getToplimit());
        } else {
            // Empty text is set because a reused row may still show an earlier mission's counter.
            holder.progressView.setText("");
        }
        if (config.getCompleted()) {
            holder.actionButton.setText("已完成");
            holder.actionButton.setBackgroundResource(R.drawable.btn_bg_gray);
            // Removing the listener matters because rows are reused: a row that last showed an
            // unfinished mission would otherwise still finish the Activity when tapped.
            holder.actionButton.setOnClickListener(null);
        } else {
            holder.actionButton.setText("去完成");
            holder.actionButton.setBackgroundResource(R.drawable.btn_bg_theme);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing closes the mission page, and no mission id or result is passed
                    // back.
                    activity.finish();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A row: title and progress on the left, the action button on the right.
     */
    public static class MissionViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView progressView;
        public final TextView actionButton;

        public MissionViewHolder(Context context) {
            super(new LinearLayout(context));
            int padding = DimenUtil.dp2px(context, 15);
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            titleView = new TextView(context);
            titleView.setTextSize(15);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
            titleView.setMaxLines(1);
            row.addView(titleView);

            progressView = new TextView(context);
            progressView.setTextSize(13);
            progressView.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
            // Zero width with weight 1 lets the counter take the space between the title and the
            // button, keeping the button at the right edge.
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            progressParams.leftMargin = DimenUtil.dp2px(context, 6);
            row.addView(progressView, progressParams);

            actionButton = new TextView(context);
            actionButton.setTextSize(13);
            actionButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            actionButton.setGravity(Gravity.CENTER);
            int buttonPadding = DimenUtil.dp2px(context, 12);
            // Vertical padding is a third of the horizontal, by integer division: if the 12dp
            // comes to 36px, the button gets 36px on the sides and 12px top and bottom.
            actionButton.setPadding(buttonPadding, buttonPadding / 3, buttonPadding, buttonPadding / 3);
            row.addView(actionButton);
        }
    }
}

/*
 * Shows a list of IntegralLog entries in a RecyclerView, with each row built in code by
 * RecordViewHolder rather than inflated from layout XML. The adapter changes the list it was
 * constructed with in place through setItems and addItems, and both end in one
 * notifyDataSetChanged. onBindViewHolder then fills a reused row's title, time and signed points
 * from the entry at its position.
 */
package com.selveno.bdintegral.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdintegral.entity.IntegralLog;
import com.selveno.bdintrgral.R;

import java.util.List;

import dimen.DimenUtil;
import util.DateFormatter;

/**
 * Rows of the user's points record: what the points were for and when, with the points gained
 * ("+5") or spent ("-5") on the right. The rows are built in code.
 */
public class IntegralRecordAdapter extends RecyclerView.Adapter<IntegralRecordAdapter.RecordViewHolder> {

    /**
     * The caller's own list, not a copy: setItems and addItems clear and extend it, so anyone else
     * holding it sees the same changes.
     */
    public final List<IntegralLog> items;
    public final Context context;

    public IntegralRecordAdapter(List<IntegralLog> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Replaces the list with the given entries.
     */
    public void setItems(List<IntegralLog> items) {
        // Clearing first and then reusing addItems means a single notifyDataSetChanged covers the
        // whole swap.
        this.items.clear();
        addItems(items);
    }

    /**
     * Appends the given entries below the current ones.
     */
    public void addItems(List<IntegralLog> items) {
        this.items.addAll(items);
        // Every row is rebound, since no changed range is reported for the appended entries.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        IntegralLog log = items.get(position);
        holder.titleView.setText(log.getTitle());
        // A missing createTime leaves the time blank instead of handing null to DateFormatter.
        holder.timeView.setText(log.getCreateTime() == null ? ""
                : new DateFormatter(log.getCreateTime()).format("yyyy-MM-dd HH:mm"));
        // Only positive points get a sign added: 5 shows "+5", while -3 already carries its minus
        // and 0 shows plain "0".
        holder.integralView.setText(log.getIntegral() > 0 ? "+" + log.getIntegral() : "" + log.getIntegral());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A row: title over time on the left, points on the right.
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView timeView;
        public final TextView integralView;

        public RecordViewHolder(Context context) {
            super(new LinearLayout(context));
            int padding = DimenUtil.dp2px(context, 15);
            LinearLayout row = (LinearLayout) itemView;
            // RecyclerView.LayoutParams with MATCH_PARENT width makes each row span the list,
            // because the row is created without a parent to take params from.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 gives the text column all the width the points view leaves,
            // which pushes the points to the right edge.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            titleView = new TextView(context);
            titleView.setTextSize(15);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
            titleView.setMaxLines(1);
            texts.addView(titleView);

            timeView = new TextView(context);
            timeView.setTextSize(12);
            timeView.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
            LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 4dp gap separates the time from the title above it.
            timeParams.topMargin = DimenUtil.dp2px(context, 4);
            texts.addView(timeView, timeParams);

            integralView = new TextView(context);
            integralView.setTextSize(16);
            integralView.setTextColor(ContextCompat.getColor(context, R.color.theme));
            row.addView(integralView);
        }
    }
}

/*
 * Shows InvitedToRecord entries in a RecyclerView, each row built in code by InvitedViewHolder
 * with avatar, name and join date. The adapter changes the list passed to its constructor in
 * place: setItems clears it and reuses addItems, which appends and redraws every row. Binding
 * takes its Context from the row view, since the adapter holds none, and loads the avatar through
 * ImageLoader.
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

import com.selveno.bdintegral.entity.InvitedToRecord;
import com.selveno.bdintrgral.R;
import com.selveno.bdviews.image.CircleImageView;

import java.util.List;

import dimen.DimenUtil;
import image.ImageLoader;
import util.DateFormatter;

/**
 * Rows of the users this user invited: avatar, name and the date they joined. The rows are built
 * in code.
 */
public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.InvitedViewHolder> {

    /**
     * Shared with the caller, who sees every clear and append made here.
     */
    public final List<InvitedToRecord> items;

    public RecordsAdapter(List<InvitedToRecord> items) {
        this.items = items;
    }

    /**
     * Replaces the list with the given records.
     */
    public void setItems(List<InvitedToRecord> items) {
        this.items.clear();
        // Going through addItems keeps the swap to a single notifyDataSetChanged.
        addItems(items);
    }

    /**
     * Appends the given records below the current ones.
     */
    public void addItems(List<InvitedToRecord> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public InvitedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvitedViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull InvitedViewHolder holder, int position) {
        InvitedToRecord record = items.get(position);
        Context context = holder.itemView.getContext();
        // The same not_logged_in_icon resource is given for both drawable arguments of
        // loadWithPlaceholder.
        ImageLoader.loadWithPlaceholder(context, record.getPhoto(), holder.avatar,
                R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        holder.nameView.setText(record.getName());
        // A null createTime blanks the date; otherwise only the day is shown, with the pattern
        // yyyy-MM-dd and no time.
        holder.timeView.setText(record.getCreateTime() == null ? ""
                : new DateFormatter(record.getCreateTime()).format("yyyy-MM-dd"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A row: avatar, then the name, then the date on the right.
     */
    public static class InvitedViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView avatar;
        public final TextView nameView;
        public final TextView timeView;

        public InvitedViewHolder(Context context) {
            super(new LinearLayout(context));
            int padding = DimenUtil.dp2px(context, 15);
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Vertical padding is half the side padding, by integer division, so these rows sit
            // tighter than the points record rows.
            row.setPadding(padding, padding / 2, padding, padding / 2);

            avatar = new CircleImageView(context);
            int size = DimenUtil.dp2px(context, 40);
            // A fixed 40dp square keeps the avatar the same size whatever picture is loaded into
            // it.
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));

            nameView = new TextView(context);
            nameView.setTextSize(15);
            nameView.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
            nameView.setMaxLines(1);
            // Zero width with weight 1 gives the name the room between avatar and date, pushing
            // the date to the right edge, and the 10dp margin spaces it from the avatar.
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            nameParams.leftMargin = DimenUtil.dp2px(context, 10);
            row.addView(nameView, nameParams);

            timeView = new TextView(context);
            timeView.setTextSize(12);
            timeView.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
            row.addView(timeView);
        }
    }
}

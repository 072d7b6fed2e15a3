/*
 * Shows a timeline of days as rows, each with a title, a nested list of that day's articles and an
 * append button. Rows live in the adapter's own list of TimeLineResult, which replaceTimeLines
 * fills and addTimeLines grows. When a day has fewer loaded articles than its article count, the
 * button is shown, and a click reports the row position to the AppendClickListener. More articles
 * for a day come back through addArticles, which appends them to that day and rebinds the row so
 * its nested list and button are rebuilt.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import util.DateFormatter;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder> {

    /**
     * Callback for the append button; it receives the row's adapter position at the moment of the
     * click.
     */
    public interface AppendClickListener
    {
        void onAppendClick(int position);
    }

    public final List<TimeLineResult> timeLines;
    public final Context context;
    public AppendClickListener clickListener;
    /**
     * Text placed after the date in every row title, so set it before rows are bound.
     */
    public String dateSuffix;

    public TimeLineAdapter(Context context)
    {
        this.context = context;
        timeLines = new ArrayList<>();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach the rows, then redraws everything.
     */
    public void replaceTimeLines(List<TimeLineResult> timeLines)
    {
        this.timeLines.clear();
        this.timeLines.addAll(timeLines);
        notifyDataSetChanged();
    }

    public void addTimeLines(List<TimeLineResult> timeLines)
    {
        int oldSize = this.timeLines.size();
        this.timeLines.addAll(timeLines);
        // Announces only the new tail: with 5 rows and 3 new days, rows 5 to 7 are inserted.
        notifyItemRangeInserted(oldSize, timeLines.size());
    }

    public void addArticles(List<Article> articles, int position)
    {
        // A position at or past the end is ignored, so nothing is appended or redrawn.
        if(position < timeLines.size()) {
            timeLines.get(position).addList(articles);
            // Rebinding the row recreates the nested adapter over the grown list and hides the
            // append button once the loaded count reaches the day's count.
            notifyItemChanged(position);
        }
    }

    public final String formatTitle(TimeLineResult timeLineResult)
    {
        DateFormatter formatter = new DateFormatter(timeLineResult.getPubDate(), "yyyy-MM-dd");
        // Month and day without leading zeros, then the suffix, then the day's article count in
        // parentheses; for example, a count of 12 ends the title with (12).
        return formatter.format("M月d日 ") + dateSuffix + " (" + timeLineResult.getArtCount() + ")";
    }

    public void setClickListener(AppendClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public TimeLineResult getItemAt(int i)
    {
        // Returns null for an index at or past the end.
        if(i < timeLines.size())
            return timeLines.get(i);
        else return null;
    }

    public void setDateSuffix(String dateSuffix)
    {
        this.dateSuffix = dateSuffix;
    }

    @NonNull
    @Override
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_item, parent, false);
        return new TimeLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, int position) {
        TimeLineResult timeLineResult = timeLines.get(position);
        holder.date.setText(formatTitle(timeLineResult));

        // The append button is only shown while more articles of the day remain to be loaded
        if(timeLineResult.getList() == null || timeLineResult.getList().size() >= timeLineResult.getArtCount())
            holder.appendBtn.setVisibility(View.GONE);
        else
        {
            holder.appendBtn.setVisibility(View.VISIBLE);
            holder.appendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when clicked rather than captured at bind time, so it
                    // matches the row's place at that moment.
                    if(clickListener != null) clickListener.onAppendClick(holder.getAbsoluteAdapterPosition());
                }
            });
        }

        // A day with no article list has nothing to put in the nested list, which lets go of the
        // day a recycled row showed before.
        if(timeLineResult.getList() == null) {
            holder.logs.setAdapter(null);
            return;
        }

        // A fresh nested adapter and layout manager are set on every bind, both working on the
        // day's own list.
        TimeLineLogAdapter adapter = new TimeLineLogAdapter(timeLineResult.getList(), context);
        holder.logs.setAdapter(adapter);
        holder.logs.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public int getItemCount() {
        return timeLines.size();
    }

    public static class TimeLineViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public NoScrollListview logs;
        public BaseImageView appendBtn;

        public TimeLineViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.time_line_date);
            logs = itemView.findViewById(R.id.time_line_logs);
            appendBtn = itemView.findViewById(R.id.time_line_append_btn);
            // The decoration is added once per holder here; adding it in onBindViewHolder would
            // stack another spacing decoration on each rebind.
            logs.addItemDecoration(new SpaceItemDecoration(10));
        }
    }
}

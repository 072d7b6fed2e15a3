package com.selveno.bdelements.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;

import java.util.List;

/**
 * Rows of suggested keywords; tapping one passes it to the OnKeyWordClickListener. The adapter
 * shows the list it was given, so callers change that list and call notifyDataSetChanged.
 */
public class KeyWordAdapter extends RecyclerView.Adapter<KeyWordAdapter.ViewHolder> {

    public final Context context;
    public final List<String> keywords;
    public OnKeyWordClickListener listener;

    public KeyWordAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    public void setOnKeyWordClickListener(OnKeyWordClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_searching, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String keyword = keywords.get(position);
        holder.word.setText(keyword);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyWordClick(keyword);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords == null ? 0 : keywords.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView word;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.word);
        }
    }

    public interface OnKeyWordClickListener {
        void onKeyWordClick(String keyword);
    }
}

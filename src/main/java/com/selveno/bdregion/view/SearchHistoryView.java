/*
 * One search-history row that shows a keyword with a delete button. bind stores the keyword and
 * the listener, and a tap on the delete button reports the bound keyword to that listener.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdregion.R;
import com.selveno.bdviews.image.BaseImageView;

public class SearchHistoryView extends LinearLayout implements View.OnClickListener {
    public TextView textView;
    public BaseImageView deleteButton;
    public String keyword;
    public OnRemoveListener removeListener;

    public SearchHistoryView(Context context) {
        super(context);
        init(context);
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // The layout is inflated with this view as its parent, so it becomes this view's child.
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_history, this, true);
        textView = findViewById(R.id.text);
        deleteButton = findViewById(R.id.del);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Rebinding replaces both values, so a delete tap always reports the most recently bound
     * keyword.
     */
    public void bind(String keyword, OnRemoveListener listener) {
        this.keyword = keyword;
        this.removeListener = listener;
        textView.setText(keyword);
    }

    public void setDeleteVisible(boolean visible) {
        if (visible) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the button's space in the row.
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a bound listener, delete taps do nothing.
        if (removeListener != null) {
            removeListener.remove(keyword);
        }
    }

    public interface OnRemoveListener{
        void remove(String keyword);
    }
}

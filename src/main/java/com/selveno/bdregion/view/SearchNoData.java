/*
 * Empty-state view for search results; each constructor inflates the no-data layout into the view
 * through init.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdregion.R;

public class SearchNoData extends LinearLayout {

    public SearchNoData(Context context) {
        super(context);
        init();
    }

    public SearchNoData(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchNoData(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout with this view as its parent and looks up its two text views.
     */
    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_no_data, this, true);
        TextView title = findViewById(R.id.title);
        TextView describe = findViewById(R.id.describe);
    }
}

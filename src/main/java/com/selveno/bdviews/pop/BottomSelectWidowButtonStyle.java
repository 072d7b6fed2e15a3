/*
 * Shows option texts in a list inside a bottom sheet whose window is pinned to the bottom at full
 * width. The constructor inflates the content, puts in an adapter subclass that recolours rows by
 * position, and wires the cancel view to dismiss. Clicks on options reach callers only through
 * setOnOptionClickListener, which hands the listener to that adapter.
 */
package com.selveno.bdviews.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selveno.bdviews.R;

import adapter.ButtonOptionAdapter;

import java.util.List;

/**
 * Bottom sheet listing text options as buttons, with a cancel row that only dismisses. Each
 * option may have its own text colour, matched to the options by index.
 */
public class BottomSelectWidowButtonStyle extends BottomSheetDialog {

    public ButtonOptionAdapter adapter;

    public BottomSelectWidowButtonStyle(Context context, List<String> options) {
        this(context, options, null);
    }

    /**
     * colors may be null or shorter than options.
     */
    public BottomSelectWidowButtonStyle(Context context, List<String> options, final List<Integer> colors) {
        super(context);
        View contentView = getLayoutInflater().inflate(R.layout.bottom_pop_view_trans, null);
        ListView listView = contentView.findViewById(R.id.list);
        TextView cancel = contentView.findViewById(R.id.cancel);
        adapter = new ButtonOptionAdapter(context, R.layout.bottom_select_item_button_style, options, null) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The cast relies on the row layout producing a TextView.
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Rows without a matching colour are left as the adapter produced them.
                if (colors != null && position < colors.size()) {
                    view.setTextColor(colors.get(position));
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        // the sheet's own white background would hide the rounded corners of the content
        ((ViewGroup) contentView.getParent()).setBackgroundResource(android.R.color.transparent);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window attributes are changed on the returned object and then written back with
        // setAttributes.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(true);
    }

    /**
     * Can be called any time after construction, since the adapter already exists.
     */
    public void setOnOptionClickListener(ButtonOptionAdapter.OnOptionClickListener listener) {
        adapter.setOnOptionClickListener(listener);
    }
}

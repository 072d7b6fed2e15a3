/*
 * A dialog anchored to the bottom of the screen whose option rows are built in code. setContent
 * fills the explanation line and replaces every row with a new TextView. Clicking a row dismisses
 * the sheet and then passes the row's id to whatever listener is set at that moment. The cancel
 * row only dismisses. One instance can be filled again and shown again, because old rows are
 * removed on each call.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdrtc.R;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.List;

/**
 * Bottom sheet with a line of explanation, one row per option and a cancel row. Choosing a row
 * closes the sheet and reports the row's id.
 */
public class MeetingBottomSheet extends BaseDialog {
    public TextView contentView;
    public LinearLayout itemsContainer;
    public TextView cancelButton;
    public ItemListener listener;

    public MeetingBottomSheet(Context context) {
        super(context);
        setContentView(R.layout.view_meeting_bottom_sheet);
        contentView = findViewById(R.id.sheet_content);
        itemsContainer = findViewById(R.id.sheet_items);
        cancelButton = findViewById(R.id.sheet_cancel);
        applyDefaultLayout(true, Gravity.BOTTOM);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * If content is null or empty, the explanation line is hidden. items must not be null, because
     * the loop iterates it directly.
     */
    public void setContent(String content, List<SheetItem> items) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Clearing the rows first stops rows from an earlier call from piling up when the sheet is
        // reused.
        itemsContainer.removeAllViews();
        // Row height is 50 dp converted to pixels. At density 2.0, Math.round(50 * 2.0) gives 100
        // px; at density 1.5 it gives 75 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        for (final SheetItem item : items) {
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // A null or empty colour uses the default. A non-empty string that Color.parseColor
            // cannot read throws IllegalArgumentException.
            itemView.setTextColor(TextUtils.isEmpty(item.color) ? Color.parseColor("#333333") : Color.parseColor(item.color));
            itemView.setText(item.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the callback, so it is already closed when the
                    // listener runs.
                    dismiss();
                    // The listener field is read at click time, so a listener set after setContent
                    // still receives the choice.
                    if (listener != null) {
                        listener.onItemSelected(item.id);
                    }
                }
            });
            itemsContainer.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(50 * density)));
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public interface ItemListener {
        /**
         * @param itemId the id of the chosen row
         */
        void onItemSelected(int itemId);
    }

    public static class SheetItem {
        public int id;
        public String text;
        // #RRGGBB, or null for the default text colour
        public String color;

        public SheetItem(int id, String text) {
            this(id, text, null);
        }

        public SheetItem(int id, String text, String color) {
            this.id = id;
            this.text = text;
            this.color = color;
        }
    }
}

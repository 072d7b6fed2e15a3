/*
 * Builds a dialog pinned to the bottom of the screen from a layout holding a list and a cancel
 * row, and fills the list with the given strings through a TextListAdapter. Item taps go to the
 * listener that setOnItemClickListener passes on to that adapter.
 */
package com.selveno.xsd.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.xsd.R;

import app.textlist.TextListAdapter;

import java.util.List;

/**
 * Dialog at the bottom of the screen listing text options, with a cancel row that only dismisses.
 */
public class BottomSelectDialog extends BaseDialog {

    public TextListAdapter adapter;

    public BottomSelectDialog(Context context, List<String> items) {
        super(context);
        View contentView = getLayoutInflater().inflate(R.layout.bottom_pop_view_trans, null);
        ListView listView = contentView.findViewById(R.id.list);
        adapter = new TextListAdapter(context, R.layout.bottom_select_text_item, items, null);
        listView.setAdapter(adapter);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        applyDefaultLayout(true, Gravity.BOTTOM);
    }

    /**
     * The dialog does not dismiss itself on an item tap; only the cancel row dismisses it in this
     * class.
     */
    public void setOnItemClickListener(TextListAdapter.OnItemClickListener listener) {
        adapter.setClickListener(listener);
    }
}

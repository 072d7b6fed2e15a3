/*
 * Shows a bottom sheet that lists text options, one row per string drawn through
 * ButtonOptionAdapter, with a cancel view that dismisses it. The constructor builds the content
 * and configures the window. The adapter therefore exists before setOnOptionClickListener, which
 * only forwards the click listener to it.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.bdviews.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapter.ButtonOptionAdapter;

import java.util.List;

public class BottomSelectDialogButtonStyle extends BottomSheetDialog {

    public ButtonOptionAdapter adapter;

    public BottomSelectDialogButtonStyle(Context context, List<String> options) {
        super(context);
        initView(context, options, null);
    }

    /**
     * Icons go straight to the adapter; the only constructor passes null.
     */
    public final void initView(Context context, List<String> options, List<Integer> icons) {
        View contentView = getLayoutInflater().inflate(R.layout.bottom_pop_view_trans, null);
        ListView listView = contentView.findViewById(R.id.list);
        TextView cancel = contentView.findViewById(R.id.cancel);
        adapter = new ButtonOptionAdapter(context, R.layout.bottom_select_item_button_style, options, icons);
        listView.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        //设置背景透明，不然token对话框圆角无效
        try {
            ((ViewGroup) contentView.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            // A missing parent or other failure is only printed, and the sheet keeps its default
            // background.
            e.printStackTrace();
        }
        configureWindow();
    }

    public void setOnOptionClickListener(ButtonOptionAdapter.OnOptionClickListener onOptionClickListener) {
        adapter.setOnOptionClickListener(onOptionClickListener);
    }


    /**
     * Full-width bottom window with content height; cancelable, so back and outside touches close
     * it.
     */
    public final void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCancelable(true);
    }
}

/*
 * Shows a bottom dialog with a grid of picture options and a cancel image that dismisses it. The
 * constructor inflates the layout, pads the container by the given dp margins, wires an empty
 * PicOptionAdapter to the grid and configures the window. Options and the click listener arrive
 * later through setOptions and setOnPicClickListener, and both delegate to that adapter.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.selveno.bdviews.R;
import com.selveno.bdviews.entity.OptionItem;

import app.theme.DensityUtil;

import adapter.PicOptionAdapter;

import java.util.List;

public class BottomSelectDialogWithPic extends AppCompatDialog {

    public PicOptionAdapter adapter;
    public GridView gridView;

    public BottomSelectDialogWithPic(Context context, int marginHorizontalDp, int marginVerticalDp) {
        super(context);
        setContentView(R.layout.bottom_pop_pic_view);
        View container = findViewById(R.id.bottom_with_pic_container);
        // Margins arrive in dp and are converted to pixels. The horizontal value pads left and
        // right, and the vertical value pads top and bottom.
        int paddingHorizontal = DensityUtil.dpToPx(context, marginHorizontalDp), paddingVertical = DensityUtil.dpToPx(context, marginVerticalDp);
        container.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);
        ImageView cancel = container.findViewById(R.id.cancel);
        gridView = container.findViewById(R.id.options);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter starts empty; nothing shows in the grid until setOptions.
        adapter = new PicOptionAdapter(context);
        gridView.setAdapter(adapter);
        setContentView(container);
        configureWindow();
    }

    public void setOptions(List<OptionItem> options) {
        // One column per option puts every option on a single row; three options give three equal
        // columns.
        gridView.setNumColumns(options.size());
        adapter.setOptions(options);
    }

    public void setOnPicClickListener(PicOptionAdapter.OnPicClickListener onPicClickListener) {
        adapter.setOnPicClickListener(onPicClickListener);
    }


    /**
     * Bottom, full width, content height and cancelable, with its own background drawable and the
     * bottom slide animation.
     */
    public final void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCancelable(true);
        getWindow().setBackgroundDrawableResource(R.drawable.bottom_select_bg_r12);
        Window win = this.getWindow();
        if (win != null) {
            win.setWindowAnimations(R.style.bottom_spread_anim_style);
        }
    }
}

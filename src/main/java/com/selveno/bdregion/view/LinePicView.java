/*
 * Shows one image sized to the view's width minus 24dp, with a height taken from the item's ratio,
 * and opens the item's link when it is tapped. Each constructor inflates the layout and binds the
 * image view through init. setObj then sizes and loads the image and sets the click action.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selveno.bdregion.R;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdviews.image.BaseImageView;

import app.bridge.AppRouter;

import app.theme.DensityUtil;

import image.ImageLoader;

public class LinePicView extends LinearLayout {
    public Context context;
    public BaseImageView picView;

    public LinePicView(Context context) {
        super(context);
        init(context);
    }

    public LinePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinePicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.element_line_pic, this);
        picView = findViewById(R.id.pic);
    }

    public void setObj(final LinePic linePic) {
        // Posted so that it runs after layout, when getWidth returns the measured width. The
        // height is that width converted to dp, multiplied by getRatio() and converted back to px,
        // so a ratio of 0.5 gives a height of about half the width.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
                layoutParams.width = getWidth() - DensityUtil.dpToPx(context, 24);
                layoutParams.height = DensityUtil.dpToPx(context,
                        (float) (DensityUtil.px2dp(context, layoutParams.width * 1.0f) * linePic.getRatio()));
                // The gray drawable is passed twice, once as the placeholder and once as the error
                // image.
                ImageLoader.load(context, linePic.getPic(), picView, R.drawable.bg_gray, R.drawable.bg_gray);
            }
        });

        // Without a link the click listener is cleared.
        if(linePic.getLink() != null){
            picView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openUrl(linePic.getLink(), context);
                }
            });
        } else {
            picView.setOnClickListener(null);
        }
    }
}

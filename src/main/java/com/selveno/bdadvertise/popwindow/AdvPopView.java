/*
 * Shows an advertisement image in a centred dialog. Tapping the image opens the stored target URL
 * through AppRouter, and tapping the close button or the surrounding container dismisses the
 * dialog.
 */
package com.selveno.bdadvertise.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdadvertise.R;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.bridge.AppRouter;

import image.ImageLoader;

public class AdvPopView extends BaseDialog implements View.OnClickListener {
    public LinearLayout container;
    public Context context;
    public BaseImageView advImage;
    /**
     * Stays null until loadAdvImage is called, so an image tap before that passes null to
     * AppRouter.openUrl.
     */
    public String targetUrl;
    public BaseImageView closeButton;

    public AdvPopView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        setContentView(R.layout.adv_pop_view);
        applyDefaultLayout(true, Gravity.CENTER);
        advImage = findViewById(R.id.adv_image);
        closeButton = findViewById(R.id.no);
        // All three views must come from the layout set just above, because findViewById searches
        // that content.
        container = findViewById(R.id.container);

        closeButton.setOnClickListener(this);
        advImage.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    public void loadAdvImage(String imageUrl, String targetUrl) {
        // The target is stored before the image starts loading, so a tap on the image always uses
        // the latest pair of arguments.
        this.targetUrl = targetUrl;
        ImageLoader.load(context, imageUrl, advImage);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton || view == container)
            dismiss();
        else if (view == advImage)
            AppRouter.openUrl(targetUrl, context);
    }
}

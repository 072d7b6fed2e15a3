/*
 * A floating icon that shows a picture or an SVGA animation according to a picture type, opens a
 * link when tapped, and can be dismissed for good with its close button. Callers set direction and
 * slidePending. While a slide is pending, the first tap on the icon slides the view horizontally
 * toward the chosen side instead of opening the link. Once closed, the setVisibility override
 * keeps it hidden.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import dimen.DimenUtil;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.FloatDigital;
import com.selveno.bdviews.image.BaseImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.bridge.AppRouter;

import java.net.MalformedURLException;
import java.net.URL;

import image.ImageUtils;
import image.ImageLoader;

public class DigitalFloatView extends RelativeLayout {

    public Context context;

    public BaseImageView iconView;

    public BaseImageView closeButton;

    public SVGAImageView svgaView;

    /**
     * Width the right-side slide target is measured against; it is set from outside through
     * setMaxWidth.
     */
    public int maxWidth;

    public Direction direction;

    /**
     * When true, the next icon tap or slideToEdge call moves the view; slideToEdge then clears it.
     */
    public boolean slidePending = false;

    /**
     * Set by the close button and never cleared in this class, so the view cannot be shown again.
     */
    public boolean closed = false;

    public DigitalFloatView(Context context) {
        super(context);
        initView(context);
    }

    public DigitalFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DigitalFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_float_digital, this);
        iconView = findViewById(R.id.float_image);
        closeButton = findViewById(R.id.close);
        svgaView = findViewById(R.id.svga);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closed = true;
                setVisibility(GONE);
            }
        });
    }

    public void slideToEdge() {
        // Does nothing once closed or when no slide is pending. If direction is null neither
        // branch runs, yet the pending flag is still cleared.
        if (slidePending && !closed) {
            if (direction == Direction.RIGHT) {
                // Target x is maxWidth minus own width minus 15 dp, e.g. 1080 - 200 - 45 = 835 at
                // density 3. maxWidth stays 0 until setMaxWidth is called.
                animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).x(maxWidth - getWidth() - DimenUtil.dpToPx(context, 15)).start();
            } else if (direction == Direction.LEFT) {
                // The left target puts the view's x 15 dp from the parent's left edge.
                animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).x(DimenUtil.dpToPx(context, 15)).start();
            }
            slidePending = false;
        }
    }

    public void setData(final FloatDigital digital) {
        // picType 1 loads through ImageLoader, 2 decodes an SVGA file from the icon URL into
        // svgaView, and any other value falls back to ImageUtils.
        if (digital.getPicType() == 1) {
            String url = digital.getIcon();
            ImageLoader.getInstance().displayImage(url, iconView, new ImageLoader.ImageOptions(Integer.MAX_VALUE, true));
        } else if (digital.getPicType() == 2) {
            SVGAParser parser = new SVGAParser(context);
            try {
                // Decoding completes asynchronously; on success the drawable is set and played. On
                // a decode error or a malformed URL nothing is shown.
                parser.decodeFromURL(new URL(digital.getIcon()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
                        svgaView.setImageDrawable(drawable);
                        svgaView.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            ImageUtils.load(context, digital.getIcon(), iconView);
        }
        // The listener is replaced on each setData call, so taps use the most recent digital's
        // link.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidePending) {
                    slideToEdge();
                } else {
                    AppRouter.openUrl(digital.getLink(), context);
                }
            }
        });
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    public enum Direction {
        RIGHT, LEFT
    }

    @Override
    public void setVisibility(int visibility) {
        // Ignores VISIBLE once the close button has been used; GONE and INVISIBLE still pass
        // through.
        if (closed && visibility == VISIBLE) {
            return;
        }
        super.setVisibility(visibility);
    }
}

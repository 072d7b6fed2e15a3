// Stand-in for SVGAPlayer (com.opensource.svgaplayer, served only from JitPack): the image view that plays an SVGA drawable.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that plays the SVGADrawable set on it.
 */
public class SVGAImageView extends AppCompatImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the animation of the current drawable. The stand-in drawable has no frames, so this
     * only redraws it.
     */
    public void startAnimation() {
        invalidate();
    }
}

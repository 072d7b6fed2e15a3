/*
 * Scroller that defaults to a quintic ease-out curve and can make scrolls finish at once: with
 * skipDuration set, startScroll passes a zero duration instead of the requested one.
 */
package app.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class AdjustableScroller extends Scroller {

    public boolean skipDuration;

    public static final Interpolator quintInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            /*
              quint
             */
            input = input - 1;
            // This computes (t-1)^5+1: t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1, so motion
            // is fast at first and slows toward the end.
            return (input * input * input * input * input + 1);
        }

    };


    public AdjustableScroller(Context context) {
        this(context, quintInterpolator);
    }

    public AdjustableScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setSkipDuration(boolean skipDuration) {
        this.skipDuration = skipDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (skipDuration) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

}

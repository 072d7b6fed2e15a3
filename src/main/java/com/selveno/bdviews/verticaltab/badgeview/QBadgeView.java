package com.selveno.bdviews.verticaltab.badgeview;

import android.content.Context;
import android.view.View;

/**
 * A badge drawn over a tab. Once its explode animation (BadgeExplodeAnimator) has ended, reset()
 * puts it back at rest and redraws it.
 */
public class QBadgeView extends View {

    public QBadgeView(Context context) {
        super(context);
    }

    public void reset() {
        invalidate();
    }
}

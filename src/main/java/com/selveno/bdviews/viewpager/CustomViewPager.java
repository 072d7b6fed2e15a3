/*
 * Extends ViewPager with a switch that turns off touch paging, and with a flag set on the scroll
 * controller's scroller while a jump spans more than one page. The controller is built from this
 * pager in the constructor and read on every setCurrentItem call.
 */
package com.selveno.bdviews.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.scroll.AdjustableScroller;
import scroll.ScrollController;

public class CustomViewPager extends ViewPager {

    public boolean noScroll = false;

    public ScrollController scrollController;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollController = new ScrollController(this);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always animates by passing true for smoothScroll.
        this.setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        AdjustableScroller scroller = scrollController.getScroller();
        // Example: from page 0, item 3 gives a gap of 3 and takes the first branch; item 1 gives 1
        // and runs normally. The flag is reset right after the super call so later scrolls are not
        // affected.
        if (Math.abs(getCurrentItem() - item) > 1) {
            // Skip the scroll duration while jumping over more than one page
            scroller.setSkipDuration(true);
            super.setCurrentItem(item, smoothScroll);
            scroller.setSkipDuration(false);
        } else {
            scroller.setSkipDuration(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, touches are neither intercepted nor consumed by the pager.
        if (noScroll) {
            return false;
        } else {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}

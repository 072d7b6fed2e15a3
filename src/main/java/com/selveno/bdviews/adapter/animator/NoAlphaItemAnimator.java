package com.selveno.bdviews.adapter.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator that redraws a changed item in place instead of cross-fading its old and new
 * views, so rows updated with notifyItemChanged (a like count, for example) do not flash.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}

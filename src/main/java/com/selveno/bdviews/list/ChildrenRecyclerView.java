package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that sits below other content inside a vertical scroll parent (NestedScrollLayout).
 * A downward fling that starts while the list is already at its top is handed to the enclosing
 * scroll parent, so the content above comes back into view.
 */
public class ChildrenRecyclerView extends RecyclerView {

    public ChildrenRecyclerView(@NonNull Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public ChildrenRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public ChildrenRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (velocityY < 0 && !canScrollVertically(-1)) {
            NestedScrollView scrollParent = findScrollParent();
            if (scrollParent != null) {
                scrollParent.fling(velocityY);
                return true;
            }
        }
        return super.fling(velocityX, velocityY);
    }

    /** The nearest NestedScrollView above this list, or null. */
    public final NestedScrollView findScrollParent() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof NestedScrollView) {
                return (NestedScrollView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}

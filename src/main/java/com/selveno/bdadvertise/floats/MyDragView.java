/*
 * Lets its first child be dragged anywhere inside its bounds through a ViewDragHelper and, on
 * request, docks that child to a near edge. Touches are handled only when they land on the child;
 * the rest are left unconsumed. onFinishInflate must run before any touch or snapToEdge call,
 * since target is set only there. The FloatView calls act only when that child is a FloatView.
 */
package com.selveno.bdadvertise.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import app.theme.DensityUtil;

public class MyDragView extends RelativeLayout {
    private ViewDragHelper dragHelper;
    private View target;

    public MyDragView(Context context) {
        super(context);
        createDragHelper();
    }

    public MyDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createDragHelper();
    }

    public MyDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createDragHelper();
    }

    public final void createDragHelper(){
        // Sensitivity 1.0 keeps the helper's normal touch slop, and any child may be captured.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range above zero lets the helper count horizontal movement as a drag when
                // deciding whether to intercept.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the child wholly inside: in a 1080 wide parent a 200 wide child asking for
                // left 950 is held at 880, and -30 becomes 0.
                if (left > getWidth() - child.getMeasuredWidth()) {
                    left = getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    left = 0;
                }
                return left;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (top > getHeight() - child.getMeasuredHeight()) {
                    top = getHeight() - child.getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }

            @Override
            public void onViewDragStateChanged(int state) {
            }

        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        target=getChildAt(0);
    }

    @Override
    public void computeScroll() {
        // Advances any settle animation of the helper and keeps redrawing until it ends.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //只处理落在子view范围内的触摸
        int x= (int) event.getX();
        int y= (int) event.getY();
        // getX includes translation, so after a FloatView dock animation the hit test follows
        // where the child is drawn, not its layout box.
        int left= (int) target.getX();
        int top= (int) target.getY();
        int width = target.getWidth();
        int height = target.getHeight();
        // Outside the child the event is not consumed, so it can reach views behind this
        // container.
        if(x<left || y<top || x>left+width || y>top+height){
            return false;
        }
        try{
            dragHelper.processTouchEvent(event);
            return true;
        }catch (IllegalArgumentException e){
            // An IllegalArgumentException from the helper is reported as an unhandled event
            // instead of escaping touch dispatch.
            return false;
        }

    }

    public void restoreFloat(){
        if(target instanceof FloatView){
            ((FloatView) target).restore();
        }
    }

    public void snapToEdge(){
        // Width is 0 before layout, so nothing is docked until this view has been measured and
        // placed.
        if(getWidth()==0){
            return;
        }
        // The gaps between the child's layout edges and this view's edges leave out any
        // translation; they pass through DensityUtil.dpToPx and are compared with 15. The right
        // edge is checked first, so a child near both edges docks right.
        int right=DensityUtil.dpToPx(getContext(),getWidth()-target.getRight());
        int left=DensityUtil.dpToPx(getContext(),target.getLeft());
        if(right<=15){
            //停靠到右边
            if(target instanceof FloatView){
                ((FloatView) target).setMaxWidth(getWidth());
                ((FloatView) target).dockTo(FloatView.Side.RIGHT);
            }
        }else if(left<=15){
            //停靠到左边
            if(target instanceof FloatView){
                ((FloatView) target).setMaxWidth(getWidth());
                ((FloatView) target).dockTo(FloatView.Side.LEFT);
            }
        }
    }

}

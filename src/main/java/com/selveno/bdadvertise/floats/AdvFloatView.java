/*
 * Wraps a draggable container and a floating ad that are inflated from one layout, and forwards
 * calls to them. Ad data goes to the FloatView. Restoring and edge snapping go to the MyDragView,
 * which acts on its first child only when that child is a FloatView.
 */
package com.selveno.bdadvertise.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.selveno.bdadvertise.R;
import com.selveno.bdadvertise.entity.FloatAdvertise;

public class AdvFloatView extends FrameLayout {
    private MyDragView dragView;
    private FloatView floatView;

    public AdvFloatView(Context context) {
        this(context,null);
    }

    public AdvFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdvFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public AdvFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Final, so a subclass can't change what the constructors run; if the layout lacks either id
     * the field stays null and the forwarding methods would throw.
     */
    public final void initView(Context ctx){
        LayoutInflater.from(ctx).inflate(R.layout.view_adv_float,this);
        dragView=findViewById(R.id.drag_view);
        floatView=findViewById(R.id.float_view);
    }

    /**
     * 恢复停靠的浮窗
     */
    public void restore(){
        dragView.restoreFloat();
    }

    public void setData(FloatAdvertise advertise){
        floatView.setData(advertise);
    }

    public void snapToEdge(){
        dragView.snapToEdge();
    }
}

package com.selveno.bdbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import dimen.DimenUtil;

import com.selveno.bdbase.R;

public class TopBlankView extends LinearLayout {

    public TopBlankView(Integer topHeight, Context context) {
        super(context);
        applyTopPadding(topHeight,context);
    }

    public final void applyTopPadding(Integer topHeight, Context context) {
        Integer topDp;


        if(topHeight ==null||topHeight <0){
            topHeight = 6; // 设置默认为 6dp
            topDp = topHeight;
        }else{
            topDp = topHeight;
        }
        LayoutInflater.from(context).inflate(R.layout.element_top_blank,TopBlankView.this);
        LinearLayout topSpace = findViewById(R.id.divider_space);
        topSpace.setPadding(0, DimenUtil.dp2px(context,topDp),0,0);

    }

    public TopBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTopPadding(-1,context);
    }

    public TopBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTopPadding(-1,context);
    }
}

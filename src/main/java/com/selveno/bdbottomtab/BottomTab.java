package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public abstract class BottomTab extends LinearLayout implements View.OnClickListener {

    public int position; // 所处位置

    public BottomView.TabChangeListener tabChangeListener;

    public abstract void initViews(Context context); //子类使用的初始化控件方法
    public abstract int getLayoutRes();

    public BottomTab(Context context) {
        super(context);
        init(context);
    }

    public BottomTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        LayoutInflater.from(context).inflate(getLayoutRes(),this);
        initViews(context);
        setOnClickListener(this);
    }

    public void select(){
        setSelected(true);
    }

    public void notifyTabSelected() {
        if(tabChangeListener !=null){
            tabChangeListener.onTabSelected(position);
        }
    }

    public void deselect(){
        setSelected(false);
    }

    public int getPosition(){
        return position;
    }

    @Override
    public void onClick(View v) {
        notifyTabSelected();
    }

    public void setBackground(@DrawableRes int resId){ // 将 id 设为 背景
        setBackgroundResource(resId);
    }

    public void setPosition(int position){
        this.position = position;
    }

    public void setTabChangeListener(BottomView.TabChangeListener tabChangeListener){
        this.tabChangeListener = tabChangeListener;
    }

}

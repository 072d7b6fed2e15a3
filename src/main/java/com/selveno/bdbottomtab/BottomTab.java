package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import dimen.DimenUtil;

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

    /**
     * For the tabs that stand up out of the bar (the *Up tabs): lifts the tab's content, its only
     * child, the given dp above its place; the tab keeps its own bounds, so taps on the raised part
     * do not reach it.
     */
    public void standUp(int dp){
        setClipChildren(false);
        setClipToPadding(false);
        getChildAt(0).setTranslationY(-DimenUtil.dp2px(getContext(), dp));
    }

    /**
     * For a tab that stands up: the bar and the view holding it draw outside their bounds too, so
     * the raised part shows.
     */
    public void unclipBar(){
        if (getParent() instanceof ViewGroup) {
            ViewGroup bar = (ViewGroup) getParent();
            bar.setClipChildren(false);
            if (bar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bar.getParent()).setClipChildren(false);
            }
        }
    }
}

package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BottomView extends LinearLayout{

    public Context context;
    public List<BottomTab> tabs;
    public TabChangeListener tabChangeListener;

    public BottomView(Context context) {
        super(context);
        initView(context);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 调用添加后，默认weight为1
     */
    public void addTab(BottomTab bottomTab,int position){
        addTabWithWeight(bottomTab,ViewGroup.LayoutParams.WRAP_CONTENT,position);
    }

    /**
     * 采用固定weight=1
     */
    public void addTabWithWeight(BottomTab bottomTab,int height,int position){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,height);
        lp.weight = 1;
        addTabWithParams(bottomTab,lp,position);
    }

    public void addTabWithParams(BottomTab bottomTab,LinearLayout.LayoutParams lp,int position){
        bottomTab.setLayoutParams(lp);
        bottomTab.setPosition(position);
        bottomTab.setTabChangeListener(new TabChangeListener() {
            @Override
            public void onTabSelected(int pos) {
                if(tabChangeListener !=null){
                    tabChangeListener.onTabSelected(pos);
                }
            }
        });
        addView(bottomTab);
        tabs.add(bottomTab);

    }

    public final void initView(Context context){
        // context 传进来，将其当作 this的全局 context
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        tabs = new ArrayList<>();
    }

    public void setOnTabChangeListener(TabChangeListener listener){
        tabChangeListener = listener;
    }

    public void setSelect(int position){
        for(BottomTab tab : tabs){
            if(tab.getPosition() == position){
                tab.select();
            }else{
                tab.deselect();
            }
        }
    }

    public interface TabChangeListener{
        void onTabSelected(int position);
    }

}

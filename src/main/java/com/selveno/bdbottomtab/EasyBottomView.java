package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.selveno.bdbottomtab.tabs.AnimTab;
import com.selveno.bdbottomtab.tabs.AnimTabUp;
import com.selveno.bdbottomtab.tabs.BigImageChangeTab;
import com.selveno.bdbottomtab.tabs.BigImageChangeTabUp;
import com.selveno.bdbottomtab.tabs.BigImageTab;
import com.selveno.bdbottomtab.tabs.BigImageTabUp;
import com.selveno.bdbottomtab.tabs.NormalTab;
import com.selveno.bdbottomtab.tabs.NormalTabUp;

import java.util.List;

public class EasyBottomView extends BottomView {

    public ItemSource itemSource;
    public ColorMode colorMode;
    public List<TabConfig> items;


    public final void rebuildTabs(){
        if(items == null){
            return;
        }
        removeAllViews();
        BottomTab tab;
        for(TabConfig tabConfig : items){
            switch (tabConfig.getType()){
                case NORMAL:
                    if(tabConfig.isUp()){
                        tab = new NormalTabUp(context);
                    }else{
                        tab = new NormalTab(context);
                    }

                    if(itemSource == ItemSource.ATTR){
                        ((NormalTab)tab).setTabAttr(tabConfig.getIconRes(),tabConfig.getText());
                    }else{
                        ((NormalTab)tab).setTabDrawable(tabConfig.getIconRes(),tabConfig.getText());
                    }

                    if(colorMode == ColorMode.SELECTOR){
                        ((NormalTab)tab).setTextColor(getResources().getColorStateList(tabConfig.getTextColor(),getContext().getTheme()));
                    }else if(colorMode == ColorMode.RES){
                        ((NormalTab)tab).setTextColor(getResources().getColor(tabConfig.getTextColor(),getContext().getTheme()));
                    }else {
                        ((NormalTab)tab).setTextColor(tabConfig.getTextColor());
                    }

                    addTab(tab,tabConfig.getPosition());
                    break;

                case BIG:
                    if(tabConfig.isUp()){
                        tab = new BigImageTabUp(context);
                    }else{
                        tab = new BigImageTab(context);
                    }

                    if(itemSource == ItemSource.ATTR){
                        ((BigImageTab)tab).setViewData(tabConfig.getIconRes());
                    }else {
                        ((BigImageTab)tab).setViewDataDrawable(tabConfig.getIconRes());
                    }

                    addTab(tab,tabConfig.getPosition());
                    break;

                case CHANGE:
                    if(tabConfig.isUp()){
                        tab = new BigImageChangeTabUp(context);
                    }else{
                        tab = new BigImageChangeTab(context);
                    }

                    if(itemSource == ItemSource.ATTR){
                        ((BigImageChangeTab)tab).setTabAttr(tabConfig.getIconRes(),tabConfig.getText());
                    }else{
                        ((BigImageChangeTab)tab).setTabDrawable(tabConfig.getIconRes(),tabConfig.getText());
                    }

                    if(colorMode == ColorMode.SELECTOR){
                        ((BigImageChangeTab)tab).setTextColor(getResources().getColorStateList(tabConfig.getTextColor(),getContext().getTheme()));
                    }else if(colorMode == ColorMode.RES){
                        ((BigImageChangeTab)tab).setTextColor(getResources().getColor(tabConfig.getTextColor(),getContext().getTheme()));
                    }else {
                        ((BigImageChangeTab)tab).setTextColor(tabConfig.getTextColor());
                    }

                    addTab(tab,tabConfig.getPosition());
                    break;

                case ANIM:
                    if(tabConfig.isUp()){
                        tab = new AnimTabUp(context);
                    }else{
                        tab = new AnimTab(context);
                    }

                    ((AnimTab)tab).loadAnimation(tabConfig.getAnimFile(),
                            tabConfig.getAnimStyle(),
                            tabConfig.getAnimDuration());
                    addTab(tab,tabConfig.getPosition());
                    break;
                default:
                    break;
            }
        }
    }

    public void setTabs(List<TabConfig> tabConfigs, ItemSource style, ColorMode mode) {
        items = tabConfigs;
        itemSource = style;
        colorMode = mode;
        rebuildTabs();
    }

    public EasyBottomView(Context context) {
        super(context);
    }

    public EasyBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public enum  ItemSource{ATTR,RES} // 图标数据来源
    public enum ColorMode{SELECTOR,COLOR,RES}
}

package com.selveno.bdbottomtab;

import com.selveno.bdbottomtab.tabs.AnimTab;

public class TabConfig {

    public int position;
    public int iconRes;
    public String text;
    public int textColor;
    public TabType type;
    public String animFile;
    public int animDuration;
    public AnimTab.FrameRange animStyle;
    public boolean up;

    public static class TabConfigBuilder{
        public final TabConfig config;
        public TabConfigBuilder(int position, TabType type){
            config = new TabConfig(position,type);
        }
        public TabConfig build(){return config;}

        public TabConfigBuilder setAnimation(String animFile, AnimTab.FrameRange range, int duration){
            config.setAnimFile(animFile);
            config.setAnimStyle(range);
            config.setAnimDuration(duration);
            return this;
        }

        public TabConfigBuilder setIconRes(int iconRes){
            config.setIconRes(iconRes);
            return this;
        }

        public TabConfigBuilder setText(String text){
            config.setText(text);
            return this;
        }

        public TabConfigBuilder setTextColor(int color){
            config.setTextColor(color);
            return this;
        }

        public TabConfigBuilder setUp(boolean up){
            config.setUp(up);
            return this;
        }
    }

    public static TabConfig normalTab(int position, boolean up, int iconRes, String text, int textColor){
        return new TabConfigBuilder(position,TabType.NORMAL)
                .setUp(up).setIconRes(iconRes).setText(text).setTextColor(textColor).build();
    }

    public static TabConfig bigImageTab(int position, boolean up, int iconRes){
        return new TabConfigBuilder(position,TabType.BIG)
                .setUp(up).setIconRes(iconRes).build();
    }

    public static TabConfig changeTab(int position, boolean up, int iconRes, String text, int textColor){
        return new TabConfigBuilder(position,TabType.CHANGE)
                .setUp(up).setIconRes(iconRes).setText(text).setTextColor(textColor).build();
    }

    public static TabConfig animTab(int position, boolean up, String animFile, AnimTab.FrameRange range, int duration){
        return new TabConfigBuilder(position,TabType.ANIM)
                .setUp(up).setAnimation(animFile,range,duration).build();
    }

    public String getAnimFile() {
        return animFile;
    }

    public int getAnimDuration() {
        return animDuration;
    }

    public AnimTab.FrameRange getAnimStyle() {
        return animStyle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public TabType getType() {
        return type;
    }

    public boolean isUp() {
        return up;
    }

    public void setAnimFile(String animFile){
        this.animFile = animFile;
    }

    public void setAnimDuration(int animDuration){
        this.animDuration = animDuration;
    }

    public void setAnimStyle(AnimTab.FrameRange animStyle){
        this.animStyle = animStyle;
    }

    public void setIconRes(int iconRes){
        this.iconRes = iconRes;
    }

    public void setText(String text){
        this.text = text;
    }

    public void setTextColor(int textColor){
        this.textColor = textColor;
    }

    public void setUp(boolean up){
        this.up = up;
    }

    public TabConfig(int position, TabType type){
        this.position = position;
        this.type = type;
    }

    public enum TabType{NORMAL,BIG,CHANGE,ANIM}

}

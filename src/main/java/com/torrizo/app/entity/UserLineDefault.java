/*
 * Models one row of a user-page list, which shows either a local drawable icon or an image URL
 * beside its text. Each constructor fills one of the two and sets type to match: 0 for icon rows,
 * 1 for URL rows. The setters change any field on its own, so setType leaves icon and url as they
 * were.
 */
package com.torrizo.app.entity;

import com.torrizo.app.R;

import java.util.ArrayList;
import java.util.List;

public class UserLineDefault {
    private int icon;
    private String text;
    private int type;
    private String url;

    public UserLineDefault(int icon, String text){
        this.icon = icon;
        this.text = text;
        this.type = 0;
    }

    public UserLineDefault(String url, String text){
        this.url = url;
        this.text = text;
        this.type = 1;
    }

    public int getIcon(){ return icon;}
    public String getText(){ return text;}
    public int getType() {
        return type;
    }
    public String getUrl() {
        return url;
    }

    /**
     * Returns a new list on every call, so a caller may reorder or edit it freely. It holds seven
     * icon rows, all of type 0 with a null url, in the order they are added here.
     */
    public static List<UserLineDefault>  getLocal(){
        List<UserLineDefault> lists = new ArrayList<>();
        lists.add(new UserLineDefault(R.drawable.ic_user_share, "邀请好友"));
        lists.add(new UserLineDefault(R.drawable.ic_user_score, "积分商城"));
        lists.add(new UserLineDefault(R.drawable.ic_user_xieyi, "用户协议"));
        lists.add(new UserLineDefault(R.drawable.ic_user_feedback, "用户反馈"));
        lists.add(new UserLineDefault(R.drawable.ic_user_update, "版本更新"));
        lists.add(new UserLineDefault(R.drawable.ic_user_private, "隐私政策"));
        lists.add(new UserLineDefault(R.drawable.ic_user_setting, "更多设置"));
        return lists;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
    public void setText(String text) {
        this.text = text;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }

}

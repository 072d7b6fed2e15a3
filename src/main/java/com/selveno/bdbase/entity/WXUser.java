package com.selveno.bdbase.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A WeChat user as WeChat's sns/userinfo returns it, and, once the phone number is bound, the
 * WeChat login body: the same fields plus the RSA-encrypted phone and SMS code and the SMS token.
 * Parcelable so that the phone binding screen can receive it and keep it across state saves.
 */
public class WXUser implements Parcelable {

    private String openid;
    private String unionid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String phone;
    private String code;
    private String smsToken;

    public WXUser() {
    }

    protected WXUser(Parcel in) {
        openid = in.readString();
        unionid = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        province = in.readString();
        city = in.readString();
        country = in.readString();
        headimgurl = in.readString();
        phone = in.readString();
        code = in.readString();
        smsToken = in.readString();
    }

    public static final Creator<WXUser> CREATOR = new Creator<WXUser>() {
        @Override
        public WXUser createFromParcel(Parcel in) {
            return new WXUser(in);
        }

        @Override
        public WXUser[] newArray(int size) {
            return new WXUser[size];
        }
    };

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(unionid);
        dest.writeString(nickname);
        dest.writeInt(sex);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(headimgurl);
        dest.writeString(phone);
        dest.writeString(code);
        dest.writeString(smsToken);
    }
}

package com.selveno.bdelements.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ranked hot topic of the digital services: the article's title and its abstract, which the
 * hot voice screen reads aloud. Parcelable so a list of them can be handed to that screen.
 */
public class DigitalServices implements Parcelable {

    public static final Creator<DigitalServices> CREATOR = new Creator<DigitalServices>() {
        @Override
        public DigitalServices createFromParcel(Parcel in) {
            return new DigitalServices(in);
        }

        @Override
        public DigitalServices[] newArray(int size) {
            return new DigitalServices[size];
        }
    };

    private String articleTitle;
    private String abstracts;

    public DigitalServices() {
    }

    protected DigitalServices(Parcel in) {
        articleTitle = in.readString();
        abstracts = in.readString();
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getAbstracts() {
        return abstracts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleTitle);
        dest.writeString(abstracts);
    }
}

package com.selveno.bdarticles.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article, video or audio item as the backend sends it in channel lists, element lists and
 * details. Numbers the backend may leave out are boxed, so an absent value stays null; covers is
 * a comma-separated list of picture URLs and pubtime the publish time as text
 * ("yyyy-MM-dd HH:mm:ss"). Parcelable, so it can travel in an Intent to the detail screens.
 */
public class Article implements Parcelable {

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    private String id;
    private String divcol;
    private Integer channelid;
    private Integer type;
    private Integer style;
    private String title;
    private String source;
    private String author;
    private String covers;
    private String pubtime;
    private Long ordertime;
    private Long readedNum;
    private String url;
    private Integer urlType;
    private String summary;
    private String content;
    private String html;
    private Integer picWidth;
    private Integer picHeight;
    /**
     * Play length in milliseconds.
     */
    private Long timeLong;
    private String mediaId;
    private String mediaName;
    private String regionId;
    private Long approveNum;
    private Long commentNum;
    private int collectNum;
    private boolean approved;
    private boolean collected;
    /**
     * 2 when the backend has parsed a playable video out of the article.
     */
    private int parseVideoStatus;
    private String parseVideoUrl;
    private String parseVideoCaption;

    public Article() {
    }

    protected Article(Parcel in) {
        id = in.readString();
        divcol = in.readString();
        channelid = (Integer) in.readValue(Integer.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        style = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        source = in.readString();
        author = in.readString();
        covers = in.readString();
        pubtime = in.readString();
        ordertime = (Long) in.readValue(Long.class.getClassLoader());
        readedNum = (Long) in.readValue(Long.class.getClassLoader());
        url = in.readString();
        urlType = (Integer) in.readValue(Integer.class.getClassLoader());
        summary = in.readString();
        content = in.readString();
        html = in.readString();
        picWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        picHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        timeLong = (Long) in.readValue(Long.class.getClassLoader());
        mediaId = in.readString();
        mediaName = in.readString();
        regionId = in.readString();
        approveNum = (Long) in.readValue(Long.class.getClassLoader());
        commentNum = (Long) in.readValue(Long.class.getClassLoader());
        collectNum = in.readInt();
        approved = in.readByte() != 0;
        collected = in.readByte() != 0;
        parseVideoStatus = in.readInt();
        parseVideoUrl = in.readString();
        parseVideoCaption = in.readString();
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(divcol);
        dest.writeValue(channelid);
        dest.writeValue(type);
        dest.writeValue(style);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(author);
        dest.writeString(covers);
        dest.writeString(pubtime);
        dest.writeValue(ordertime);
        dest.writeValue(readedNum);
        dest.writeString(url);
        dest.writeValue(urlType);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(html);
        dest.writeValue(picWidth);
        dest.writeValue(picHeight);
        dest.writeValue(timeLong);
        dest.writeString(mediaId);
        dest.writeString(mediaName);
        dest.writeString(regionId);
        dest.writeValue(approveNum);
        dest.writeValue(commentNum);
        dest.writeInt(collectNum);
        dest.writeByte((byte) (approved ? 1 : 0));
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeInt(parseVideoStatus);
        dest.writeString(parseVideoUrl);
        dest.writeString(parseVideoCaption);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDivcol() {
        return divcol;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public Integer getChannelid() {
        return channelid;
    }

    public void setChannelid(Integer channelid) {
        this.channelid = channelid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }

    public String getCovers() {
        return covers;
    }

    public String getPubtime() {
        return pubtime;
    }

    public Long getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(Long ordertime) {
        this.ordertime = ordertime;
    }

    public Long getReadedNum() {
        return readedNum;
    }

    public void setReadedNum(Long readedNum) {
        this.readedNum = readedNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getUrlType() {
        return urlType;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getHtml() {
        return html;
    }

    public Integer getPicWidth() {
        return picWidth;
    }

    public Integer getPicHeight() {
        return picHeight;
    }

    public Long getTimeLong() {
        return timeLong;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getRegionId() {
        return regionId;
    }

    public Long getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(Long approveNum) {
        this.approveNum = approveNum;
    }

    public Long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Long commentNum) {
        this.commentNum = commentNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public int getParseVideoStatus() {
        return parseVideoStatus;
    }

    public String getParseVideoUrl() {
        return parseVideoUrl;
    }

    public String getParseVideoCaption() {
        return parseVideoCaption;
    }
}

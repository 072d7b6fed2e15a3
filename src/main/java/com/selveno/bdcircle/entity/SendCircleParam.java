package com.selveno.bdcircle.entity;

/**
 * Body of a new theme: the circle it goes to, title and text, picture URLs or a video with its
 * cover, the media sizes as JSON (imgMsg, videoMsg), and whether the text is a long text (1).
 */
public class SendCircleParam {

    private String circleId;
    private String title;
    private String content;
    private String img;
    private String imgMsg;
    private String video;
    private String videoCover;
    private String videoMsg;
    private int longText;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgMsg(String imgMsg) {
        this.imgMsg = imgMsg;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoMsg(String videoMsg) {
        this.videoMsg = videoMsg;
    }

    public void setLongText(int longText) {
        this.longText = longText;
    }
}

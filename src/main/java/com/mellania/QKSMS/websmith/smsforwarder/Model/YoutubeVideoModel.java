package com.mellania.QKSMS.websmith.smsforwarder.Model;

/**
 * One help video: its title and its link as the server sends it.
 */
public class YoutubeVideoModel {

    private String title;
    private String videoId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}

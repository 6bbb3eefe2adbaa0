/*
 * Holds one news item for display: an integer id, plus title, link, summary text, source name,
 * image link and publish time, all as strings. Each field has a plain getter and setter, except
 * nid, which can only be set.
 */
package com.daldera.hotwallet.daldera.model;

/**
 * One news item of the jinse topic list (title, url, id, summary, resource, thumbnail,
 * published_at).
 */
public class NewsInfo {
    private int nid;
    private String title;
    private String url;
    private String content;
    private String source;
    private String imgUrl;
    private String time;

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

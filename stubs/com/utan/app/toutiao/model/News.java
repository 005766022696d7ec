// Stand-in for the news module's article (list row and detail): read from news.getList / news.getDetail.
package com.utan.app.toutiao.model;

import java.io.Serializable;

public class News implements Serializable {

    private String uniquekey;
    private String title;
    private String source;
    private String date;
    private String picurl;
    /** HTML body (detail only). */
    private String content;
    /** Page of the article, used when there is no body. */
    private String url;

    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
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

    public void setSource(String source) {
        this.source = source;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Serializable data holder for one platform bulletin, with a title, a push time and a content
 * body, all held as Strings.
 */
package com.ixrator.llim.chat.unit;

import java.io.Serializable;

/**
 * 平台公告：push_time 为秒，content 为 HTML。
 */
public class PlatformBulletin implements Serializable {
    private String title;
    /**
     * A String rather than a number, so a reader has to parse it before doing any arithmetic on
     * the seconds.
     */
    private String push_time;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Data holder for one service message with a title, a creation time and a content body. Unlike
 * PlatformBulletin it is not Serializable, so it cannot be put into an Intent as a Serializable
 * extra.
 */
package com.ixrator.llim.chat.unit;

/**
 * 服务消息：create_time 为秒。
 */
public class ServiceMessage {
    private String title;
    private String create_time;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Carries share content in public fields. It has setters but no getters, so readers access the
 * fields directly; shoreUrl holds the link.
 */
package com.ixrator.llim.me.unit;

/**
 * 分享内容：标题、链接、简介、图片
 */
public class Share {
    public String title;
    public String shoreUrl;
    public String intro;
    public String pic;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShoreUrl(String shoreUrl) {
        this.shoreUrl = shoreUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

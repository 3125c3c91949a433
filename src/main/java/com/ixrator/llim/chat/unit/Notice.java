/*
 * Plain data holder for one notice item: it inherits whatever Entity carries and adds a title, a
 * subtitle, a cover image reference and a time, each filled through a setter and read back through
 * a getter.
 */
package com.ixrator.llim.chat.unit;

import com.ixrator.llim.main.unit.Entity;

/**
 * 通知（news/list/myNews 的一条）：time 为毫秒。
 */
public class Notice extends Entity {
    private String title;
    private String subTitle;
    private String image_cover;
    /**
     * Kept as a primitive long, so an unset time reads as 0.
     */
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage_cover() {
        return image_cover;
    }

    public void setImage_cover(String image_cover) {
        this.image_cover = image_cover;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

package com.ixrator.llim.me.fragment;

/**
 * One entry of the Me tab grid: its title and its icon (a mipmap id).
 */
public class ItemInfo {
    private String title;
    private int img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}

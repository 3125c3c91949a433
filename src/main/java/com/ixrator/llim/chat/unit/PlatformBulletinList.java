/*
 * Data holder for one page of platform bulletins; the PlatformBulletin items sit in list, and
 * length is a plain int that stays 0 when never set.
 */
package com.ixrator.llim.chat.unit;

import java.util.List;

/**
 * 平台公告的一页：list 为本页条目，length 为每页条数。
 */
public class PlatformBulletinList {
    private List<PlatformBulletin> list;
    private int length;

    public List<PlatformBulletin> getList() {
        return list;
    }

    public void setList(List<PlatformBulletin> list) {
        this.list = list;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

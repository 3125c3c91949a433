/*
 * Data holder for one page of service messages, shaped like PlatformBulletinList but over
 * ServiceMessage items; length stays 0 when never set.
 */
package com.ixrator.llim.chat.unit;

import java.util.List;

/**
 * 服务消息的一页：list 为本页条目，length 为每页条数。
 */
public class ServiceMessageList {
    private List<ServiceMessage> list;
    private int length;

    public List<ServiceMessage> getList() {
        return list;
    }

    public void setList(List<ServiceMessage> list) {
        this.list = list;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

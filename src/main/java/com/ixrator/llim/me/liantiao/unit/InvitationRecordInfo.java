/*
 * One page of invitation records as returned by the list request: this page's records in list and
 * the page size in length, both set by fastjson.
 */
package com.ixrator.llim.me.liantiao.unit;

import java.util.List;

/**
 * 邀请记录列表
 */
public class InvitationRecordInfo {
    private List<InvitationRecord> list;
    private int length;//每页条数

    public List<InvitationRecord> getList() {
        return list;
    }

    public void setList(List<InvitationRecord> list) {
        this.list = list;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

/*
 * One page of chain-withdrawal records together with the page size; it is the chain counterpart of
 * PutWallInfo, and fastjson fills both fields.
 */
package com.ixrator.llim.me.liantiao.unit;

import java.util.List;

/**
 * 链条提现记录列表
 */
public class PutLiantiaoInfo {
    private List<PutLiantiao> list;
    private int length;//每页条数

    public List<PutLiantiao> getList() {
        return list;
    }

    public void setList(List<PutLiantiao> list) {
        this.list = list;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

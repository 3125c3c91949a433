/*
 * One page of WallDetail entries with its page size, filled by fastjson; WallDetail is in the same
 * package.
 */
package com.ixrator.llim.me.wall.unit;

import java.util.List;

/**
 * 钱包 / 链条明细列表
 */
public class WallDetailInfo {
    private List<WallDetail> list;
    private int length;//每页条数

    public List<WallDetail> getList() {
        return list;
    }

    public void setList(List<WallDetail> list) {
        this.list = list;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

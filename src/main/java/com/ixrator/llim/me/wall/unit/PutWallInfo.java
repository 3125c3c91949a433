/*
 * One page of wallet withdrawal records with its page size; PutLiantiaoInfo has the same shape for
 * chain withdrawals.
 */
package com.ixrator.llim.me.wall.unit;

import java.util.List;

/**
 * 钱包提现记录列表
 */
public class PutWallInfo {
    private List<PutWall> list;
    private int length;//每页条数

    public List<PutWall> getList() {
        return list;
    }

    public void setList(List<PutWall> list) {
        this.list = list;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

/*
 * Wraps the bank list from the response; unlike the record lists, it has no page size.
 */
package com.ixrator.llim.me.wall.unit;

import java.util.List;

/**
 * 银行列表
 */
public class BlankInfo {
    private List<Blank> list;

    public List<Blank> getList() {
        return list;
    }

    public void setList(List<Blank> list) {
        this.list = list;
    }
}

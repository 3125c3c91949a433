/*
 * Container for one page of asset-exchange orders as deserialized by fastjson, pairing the order
 * list with the page size reported by the server.
 */
package com.ixrator.llim.me.unionnum.entity;

import java.util.List;

/**
 * 资产兑换订单的一页：list 为本页订单，length 为每页条数。
 */
public class AssetExchangeOrderInfo {
    private List<AssetExchangeOrder> list;
    private int length;

    public List<AssetExchangeOrder> getList() {
        return list;
    }

    public void setList(List<AssetExchangeOrder> list) {
        this.list = list;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

/*
 * Wraps the address list; getList returns null until setList is called.
 */
package com.ixrator.llim.me.address.unit;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressInfo {
    private List<Address> list;

    public List<Address> getList() {
        return list;
    }

    public void setList(List<Address> list) {
        this.list = list;
    }
}

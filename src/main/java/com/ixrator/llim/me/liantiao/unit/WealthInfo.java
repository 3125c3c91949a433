/*
 * Holds a list of Wealth entries behind a plain getter and setter.
 */
package com.ixrator.llim.me.liantiao.unit;

import java.util.List;

public class WealthInfo {

	private List<Wealth> list;

	public List<Wealth> getList() {
		return list;
	}

	public void setList(List<Wealth> list) {
		this.list = list;
	}
}

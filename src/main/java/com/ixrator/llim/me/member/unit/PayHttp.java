/*
 * Holds one alipayStr string through a getter and setter.
 */
package com.ixrator.llim.me.member.unit;

public class PayHttp {
	private String alipayStr;

	public String getAlipayStr() {
		return alipayStr;
	}

	public void setAlipayStr(String alipayStr) {
		this.alipayStr = alipayStr;
	}

}

/*
 * Holds a list of member goods plus a promotion price kept as a float, through plain getters and
 * setters with no validation.
 */
package com.ixrator.llim.me.member.unit;

import java.util.List;

public class MemberGoodsInfo {
	private List<MemberGoods> list;
	private float promotion_price;

	public List<MemberGoods> getList() {
		return list;
	}

	public void setList(List<MemberGoods> list) {
		this.list = list;
	}

	public float getPromotion_price() {
		return promotion_price;
	}

	public void setPromotion_price(float promotion_price) {
		this.promotion_price = promotion_price;
	}

}

/*
 * Describes one gift item attached to a membership: its id, name, image and detail text. All four
 * are strings that fastjson sets through the accessors, with no validation or conversion here.
 */
package com.ixrator.llim.me.member.unit;

/**
 * 会员赠送的商品
 */
public class MemberGoods {
	private String id;
	private String goods_name;
	private String goods_img;
	private String detail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}

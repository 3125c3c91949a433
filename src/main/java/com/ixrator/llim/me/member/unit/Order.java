/*
 * Holds an order's id and price, both kept as strings, through plain getters and setters.
 */
package com.ixrator.llim.me.member.unit;

public class Order {
	private String orders_id,orders_price;

	public String getOrders_id() {
		return orders_id;
	}

	public void setOrders_id(String orders_id) {
		this.orders_id = orders_id;
	}

	public String getOrders_price() {
		return orders_price;
	}

	public void setOrders_price(String orders_price) {
		this.orders_price = orders_price;
	}

}

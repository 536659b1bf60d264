/*
 * One cart line kept as strings. Only Count and Clickable have setters. The cart screen can
 * therefore change quantity and selection in place, while id, name, image and price stay fixed.
 * Price and Count are strings and must be parsed before any arithmetic.
 */
package com.obsaren.biz.entity;

/**
 * @todo:购物车中的一件商品，Clickable 为是否选中
 */
public class Car {
	private String Id;
	private String ProductName;
	private String Img;
	private String Price;
	private String Count;
	private boolean Clickable;

	public Car(String id, String productName, String img, String price,
			String count, boolean clickable) {
		super();
		Id = id;
		ProductName = productName;
		Img = img;
		Price = price;
		Count = count;
		Clickable = clickable;
	}

	public String getId() {
		return Id;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getImg() {
		return Img;
	}

	public String getPrice() {
		return Price;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public boolean isClickable() {
		return Clickable;
	}

	public void setClickable(boolean clickable) {
		Clickable = clickable;
	}
}

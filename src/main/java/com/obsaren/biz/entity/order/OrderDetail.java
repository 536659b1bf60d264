/*
 * Holds the data of one order as text fields plus a list of its products, filled either by the
 * all-argument constructor or by the no-argument constructor followed by setters. Nothing is
 * parsed or checked, so prices, dates and states stay strings exactly as given. The class is not
 * Parcelable, so unlike the other order types it cannot be written to a Parcel as it stands.
 */
package com.obsaren.biz.entity.order;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail {
	private String OrderState;
	private String OrderPrice;
	private String ExpressPay;
	private String ConsigneeName;
	private String ConsigneePhone;
	private String ConsigneeAddress;
	private String OrderCreateDate;
	/**
	 * Starts as an empty list, so an instance built with the no-argument constructor returns a
	 * non-null list from getProducts until setProducts replaces it.
	 */
	private List<OrderProduct> products = new ArrayList<>();



	public OrderDetail(String orderState, String orderPrice, String expressPay, String consigneeName, String consigneePhone, String consigneeAddress, String orderCreateDat,List<OrderProduct> products) {
		OrderState = orderState;
		OrderPrice = orderPrice;
		ExpressPay = expressPay;
		ConsigneeName = consigneeName;
		ConsigneePhone = consigneePhone;
		ConsigneeAddress = consigneeAddress;
		OrderCreateDate = orderCreateDat;
		// Keeps the caller's list reference rather than a copy, so later changes to that list show
		// in this object; passing null replaces the default empty list with null.
		this.products = products;
	}


	public OrderDetail() {

	}


	public String getOrderState() {
		return OrderState;
	}

	public void setOrderState(String orderState) {
		OrderState = orderState;
	}

	public String getOrderPrice() {
		return OrderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		OrderPrice = orderPrice;
	}

	public String getExpressPay() {
		return ExpressPay;
	}

	public void setExpressPay(String expressPay) {
		ExpressPay = expressPay;
	}

	public String getConsigneeName() {
		return ConsigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		ConsigneeName = consigneeName;
	}

	public String getConsigneePhone() {
		return ConsigneePhone;
	}

	public void setConsigneePhone(String consigneePhone) {
		ConsigneePhone = consigneePhone;
	}

	public String getConsigneeAddress() {
		return ConsigneeAddress;
	}

	public void setConsigneeAddress(String consigneeAddress) {
		ConsigneeAddress = consigneeAddress;
	}

	public String getOrderCreateDate() {
		return OrderCreateDate;
	}

	public void setOrderCreateDate(String orderCreateDate) {
		OrderCreateDate = orderCreateDate;
	}

	/**
	 * Returns the live list, so callers that add to it change this order directly.
	 */
	public List<OrderProduct> getProducts() {
		return products;
	}

	public void setProducts(List<OrderProduct> products) {
		this.products = products;
	}

	@Override
	public String toString() {
		return "OrderDetail [OrderState=" + OrderState + ", OrderPrice="
				+ OrderPrice + ", ExpressPay=" + ExpressPay
				+ ", ConsigneeName=" + ConsigneeName + ", ConsigneePhone="
				+ ConsigneePhone + ", ConsigneeAddress=" + ConsigneeAddress
				+ ", OrderCreateDate=" + OrderCreateDate + ", products="
				+ products + "]";
	}



}

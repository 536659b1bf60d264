/*
 * Carries one order's summary, its number, price, states, payment fields, review and retreat
 * values and product list, and lets Android pass it between components through a Parcel.
 * writeToParcel writes eight strings and then the product list, and CREATOR.createFromParcel reads
 * them back in the same order into a fresh instance. The two sequences must stay aligned, because
 * a Parcel stores values without names and a shift would put each value into the wrong field.
 */
package com.obsaren.biz.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo implements  Parcelable{
	private String OrderNo;
	private String OrderPrice;
	private String OrderStateId;
	private String OrderState;
	private String PayId;
	private String IsRetreat;
	private String IsReview;

	private String PayType;
	/**
	 * Defaults to an empty list so the no-argument constructor leaves it non-null; the Parcel path
	 * replaces it with the list read back.
	 */
	private List<OrderProduct> products = new ArrayList<>();

	/**
	 * Arguments take isReview before isRetreat, while the Parcel stores IsRetreat before IsReview,
	 * so the two orders are not interchangeable.
	 */
	public OrderInfo(String orderNo, String orderPrice,
			String orderStateId, String orderState, String payId,String payType,
			String isReview, String isRetreat, List<OrderProduct> products) {
		OrderNo = orderNo;
		OrderPrice = orderPrice;
		OrderStateId = orderStateId;
		OrderState = orderState;
		PayId = payId;
		PayType = payType;
		IsReview = isReview;
		IsRetreat = isRetreat;



		this.products = products;
	}

	public OrderInfo() {
	}

	public String getIsRetreat() {
		return IsRetreat;
	}

	public void setIsRetreat(String isRetreat) {
		IsRetreat = isRetreat;
	}

	public String getIsReview() {
		return IsReview;
	}

	public void setIsReview(String isReview) {
		IsReview = isReview;
	}

	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getOrderPrice() {
		return OrderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		OrderPrice = orderPrice;
	}
	public String getOrderStateId() {
		return OrderStateId;
	}
	public void setOrderStateId(String orderStateId) {
		OrderStateId = orderStateId;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getPayId() {
		return PayId;
	}
	public void setPayId(String payId) {
		PayId = payId;
	}
	public String getPayType() {
		return PayType;
	}
	public void setPayType(String payType) {
		PayType = payType;
	}
	public List<OrderProduct> getProducts() {
		return products;
	}
	public void setProducts(List<OrderProduct> products) {
		this.products = products;
	}
	@Override
	public String toString() {
		return "OrderInfo [OrderNo=" + OrderNo + ", OrderPrice=" + OrderPrice
				+ ", OrderStateId=" + OrderStateId + ", OrderState="
				+ OrderState + ", PayId=" + PayId + ", PayType=" + PayType
				+ ", products=" + products + "]";
	}

	public static Creator<OrderInfo> getCreator() {
		return CREATOR;
	}


	public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel source) {
			OrderInfo info = new OrderInfo();
			info.OrderNo = source.readString();
			info.OrderPrice = source.readString();
			info.OrderStateId = source.readString();
			info.OrderState = source.readString();
			info.PayId = source.readString();
			info.PayType = source.readString();
			info.IsRetreat = source.readString();
			info.IsReview = source.readString();
			// readArrayList rebuilds each element written by writeList, using the OrderProduct
			// class loader to resolve each item's Parcelable class; a null list that was written
			// comes back as null.
			info.products = source.readArrayList(OrderProduct.class.getClassLoader());
			return info;
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString returns null for it, so unset fields survive the
		// round trip as null.
		dest.writeString(OrderNo);
		dest.writeString(OrderPrice);
		dest.writeString(OrderStateId);
		dest.writeString(OrderState);
		dest.writeString(PayId);
		dest.writeString(PayType);
		dest.writeString(IsRetreat);
		dest.writeString(IsReview);
		// Each product is written through its own writeToParcel, so the list can only be written
		// while OrderProduct stays Parcelable.
		dest.writeList(products);
	}
}

/*
 * Describes one product line of an order, with identifiers, name, image, price, count, SKU and
 * review and retreat values held as strings, and makes it Parcelable so it can travel alone or
 * inside the product list of OrderInfo. writeToParcel writes the nine fields in declaration order
 * and CREATOR reads them back in that same order into a new instance, so the two methods must be
 * edited together.
 */
package com.obsaren.biz.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderProduct implements Parcelable{
	private String Id;
	private String StockId;
	private String Name;
	private String Img;
	private String Price;
	private String Count;
	private String Sku;
	private String IsReview;
	private String IsRetreat;

	public OrderProduct(String id, String stockId, String name, String img, String price, String count, String sku, String isReview, String isRetreat) {
		Id = id;
		StockId = stockId;
		Name = name;
		Img = img;
		Price = price;
		Count = count;
		Sku = sku;
		IsReview = isReview;
		IsRetreat = isRetreat;
	}

	public OrderProduct() {
	}

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getStockId() {
		return StockId;
	}

	public void setStockId(String stockId) {
		StockId = stockId;
	}

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getImg() {
		return Img;
	}
	public void setImg(String img) {
		Img = img;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getSku() {
		return Sku;
	}
	public void setSku(String sku) {
		Sku = sku;
	}

	public String getIsReview() {	return IsReview;}

	public void setIsReview(String isReview) {	IsReview = isReview;}

	public String getIsRetreat() {
		return IsRetreat;
	}

	public void setIsRetreat(String isRetreat) {
		IsRetreat = isRetreat;
	}

	@Override
	public String toString() {
		return "OrderProduct [Id=" + Id + ", StockId=" + StockId + ", Name="
				+ Name + ", Img=" + Img + ", Price=" + Price + ", Count="
				+ Count + ", Sku=" + Sku + ", IsReview=" + IsReview +", IsRetreat=" + IsRetreat+"]";
	}

	/**
	 * Returns the same static CREATOR instance as getCreator.
	 */
	public static Creator<OrderProduct> getProduct() {
		return CREATOR;
	}


	/**
	 * Android finds this field by the exact name CREATOR when it unparcels the type, including
	 * when OrderInfo reads back its product list, so it must stay public static final under that
	 * name.
	 */
	public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {
		@Override
		public OrderProduct createFromParcel(Parcel source) {
			OrderProduct product = new OrderProduct();
			product.Id = source.readString();
			product.StockId = source.readString();
			product.Name = source.readString();
			product.Img = source.readString();
			product.Price = source.readString();
			product.Count = source.readString();
			product.Sku = source.readString();
			product.IsReview = source.readString();
			product.IsRetreat = source.readString();
			return product;
		}

		@Override
		public OrderProduct[] newArray(int size) {
			return new OrderProduct[size];
		}
	};

	public static Creator<OrderProduct> getCreator(){
		return CREATOR;
	}



	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the reads in createFromParcel; all values are strings, so a
		// null field is written and read back as null.
		dest.writeString(Id);
		dest.writeString(StockId);
		dest.writeString(Name);
		dest.writeString(Img);
		dest.writeString(Price);
		dest.writeString(Count);
		dest.writeString(Sku);
		dest.writeString(IsReview);
		dest.writeString(IsRetreat);

	}
}

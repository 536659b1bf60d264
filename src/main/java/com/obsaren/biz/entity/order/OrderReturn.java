/*
 * Holds one return record for an order: fields about the return itself, such as its numbers,
 * state, price, reason, type, images and note, alongside fields describing a single product of
 * that order. All seventeen values are plain strings with no parsing. The class is Parcelable:
 * writeToParcel writes the fields in declaration order and CREATOR.createFromParcel reads them
 * back in the same order into an instance made by the no-argument constructor. Adding or moving a
 * field therefore means changing both methods and the all-argument constructor in step.
 */
package com.obsaren.biz.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderReturn implements Parcelable{

	private String Id;
	private String OrderNo;
	private String RetreatState;
	private String RetreatPrice;
	private String Reason;
	private String Type;
	private String Imgs;
	private String Isvouchar;
	private String Note;
	private String OrderRetreatNo;
	private String ProductId;
	private String Name;
	private String Img;
	private String StockId;
	private String Price;
	private String Count;
	private String Sku;

	/**
	 * Parameters follow the field declaration order, which is also the Parcel order, so values
	 * read in writeToParcel order map one-to-one onto these arguments.
	 */
	public OrderReturn(String id, String orderNo, String retreatState,
			String retreatPrice, String reason, String type, String imgs,
			String isvouchar, String note, String orderRetreatNo,
			String productId, String name, String img, String stockId,
			String price, String count,String sku) {
		Id = id;
		OrderNo = orderNo;
		RetreatState = retreatState;
		RetreatPrice = retreatPrice;
		Reason = reason;
		Type = type;
		Imgs = imgs;
		Isvouchar = isvouchar;
		Note = note;
		OrderRetreatNo = orderRetreatNo;
		ProductId = productId;
		Name = name;
		Img = img;
		StockId = stockId;
		Price = price;
		Count = count;
		Sku = sku;
	}

	/**
	 * Used by CREATOR, which then sets every field directly; other callers get all fields null
	 * until they set them.
	 */
	public OrderReturn() {
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getRetreatState() {
		return RetreatState;
	}

	public void setRetreatState(String retreatState) {
		RetreatState = retreatState;
	}

	public String getRetreatPrice() {
		return RetreatPrice;
	}

	public void setRetreatPrice(String retreatPrice) {
		RetreatPrice = retreatPrice;
	}

	public String getReason() {
		return Reason;
	}


	public void setReason(String reason) {
		Reason = reason;
	}

	public String getType() {
		return Type;
	}


	public void setType(String type) {
		Type = type;
	}

	public String getImgs() {
		return Imgs;
	}


	public void setImgs(String imgs) {
		Imgs = imgs;
	}

	public String getIsvouchar() {
		return Isvouchar;
	}

	public void setIsvouchar(String isvouchar) {
		Isvouchar = isvouchar;
	}

	public String getNote() {
		return Note;
	}


	public void setNote(String note) {
		Note = note;
	}

	public String getOrderRetreatNo() {
		return OrderRetreatNo;
	}


	public void setOrderRetreatNo(String orderRetreatNo) {
		OrderRetreatNo = orderRetreatNo;
	}

	public String getProductId() {
		return ProductId;
	}


	public void setProductId(String productId) {
		ProductId = productId;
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

	public String getStockId() {
		return StockId;
	}

	public void setStockId(String stockId) {
		StockId = stockId;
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


	@Override
	public String toString() {
		return "OrderReturn [Id=" + Id + ", OrderNo=" + OrderNo
				+ ", RetreatState=" + RetreatState + ", RetreatPrice="
				+ RetreatPrice + ", Reason=" + Reason + ", Type=" + Type
				+ ", Imgs=" + Imgs + ", Isvouchar=" + Isvouchar + ", Note="
				+ Note + ", OrderRetreatNo=" + OrderRetreatNo + ", ProductId="
				+ ProductId + ", Name=" + Name + ", Img=" + Img + ", StockId="
				+ StockId + ", Price=" + Price + ", Count=" + Count + ", Sku="
				+ Sku + "]";
	}

	public static Creator<OrderReturn> getCreator() {
		return CREATOR;
	}

	/**
	 * Android locates this field by the exact name CREATOR when it reads an OrderReturn out of a
	 * Parcel, so it must stay public static final under that name.
	 */
	public static final Creator<OrderReturn> CREATOR = new Creator<OrderReturn>(){
		@Override
		public OrderReturn createFromParcel(Parcel source) {
			// Reads happen in the same sequence as writeToParcel writes. Because a Parcel stores
			// values without names, reading a field out of turn shifts every later value into its
			// neighbour; for example, swapping the Price and Count reads here would load the count
			// into Price.
			OrderReturn orderReturn = new OrderReturn();
			orderReturn.Id = source.readString();
			orderReturn.OrderNo = source.readString();
			orderReturn.RetreatState = source.readString();
			orderReturn.RetreatPrice = source.readString();
			orderReturn.Reason = source.readString();
			orderReturn.Type = source.readString();
			orderReturn.Imgs = source.readString();
			orderReturn.Isvouchar = source.readString();
			orderReturn.Note = source.readString();
			orderReturn.OrderRetreatNo = source.readString();
			orderReturn.ProductId = source.readString();
			orderReturn.Name = source.readString();
			orderReturn.Img = source.readString();
			orderReturn.StockId = source.readString();
			orderReturn.Price = source.readString();
			orderReturn.Count = source.readString();
			orderReturn.Sku = source.readString();
			return orderReturn;
		}

		@Override
		public OrderReturn[] newArray(int size) {
			// Lets a Parcel build an OrderReturn array of the given size when it reads arrays of
			// this type.
			return new OrderReturn[size];
		}

	};
	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString handles null and readString gives null back for it, so fields left unset by
		// the no-argument constructor round-trip as null.
		dest.writeString(Id);
		dest.writeString(OrderNo);
		dest.writeString(RetreatState);
		dest.writeString(RetreatPrice);
		dest.writeString(Reason);
		dest.writeString(Type);
		dest.writeString(Imgs);
		dest.writeString(Isvouchar);
		dest.writeString(Note);
		dest.writeString(OrderRetreatNo);
		dest.writeString(ProductId);
		dest.writeString(Name);
		dest.writeString(Img);
		dest.writeString(StockId);
		dest.writeString(Price);
		dest.writeString(Count);
		dest.writeString(Sku);

	}
}

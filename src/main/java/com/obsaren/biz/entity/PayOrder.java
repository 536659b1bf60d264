/*
 * One line of an order being placed. It carries the cart id, product and stock ids, display name
 * and image, count, prices, attributes, postage and a type, all kept as strings as received. As a
 * Parcelable it lets order lines pass between screens. writeToParcel and CREATOR must handle the
 * eleven fields in the same order.
 */
package com.obsaren.biz.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @todo:要下单的一件商品(Type "1" 立即购买, "2" 购物车)，可放在 Parcel 中("_list")
 */
public class PayOrder implements Parcelable {
	private String CartId;
	private String ProductId;
	private String StockId;
	private String Name;
	private String Img;
	private String Count;
	private String Price;
	/**
	 * TotalPrice arrives from the caller; nothing here computes it from Price and Count.
	 */
	private String TotalPrice;
	private String Attr;
	private String PostPrice;
	private String Type;

	public PayOrder(String cartId, String productId, String stockId,
			String name, String img, String count, String price,
			String totalPrice, String attr, String postPrice, String type) {
		super();
		CartId = cartId;
		ProductId = productId;
		StockId = stockId;
		Name = name;
		Img = img;
		Count = count;
		Price = price;
		TotalPrice = totalPrice;
		Attr = attr;
		PostPrice = postPrice;
		Type = type;
	}

	/**
	 * Used by CREATOR, which then assigns the private fields directly; on its own it leaves every
	 * field null.
	 */
	public PayOrder() {
	}

	public String getCartId() {
		return CartId;
	}

	public String getProductId() {
		return ProductId;
	}

	public String getStockId() {
		return StockId;
	}

	public String getName() {
		return Name;
	}

	public String getImg() {
		return Img;
	}

	public String getCount() {
		return Count;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public String getAttr() {
		return Attr;
	}

	public String getPostPrice() {
		return PostPrice;
	}

	public String getType() {
		return Type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Price has no getter but is still written here, so it survives the round trip.
		dest.writeString(CartId);
		dest.writeString(ProductId);
		dest.writeString(StockId);
		dest.writeString(Name);
		dest.writeString(Img);
		dest.writeString(Count);
		dest.writeString(Price);
		dest.writeString(TotalPrice);
		dest.writeString(Attr);
		dest.writeString(PostPrice);
		// Type is written last and must stay last in createFromParcel as well.
		dest.writeString(Type);
	}

	public static final Parcelable.Creator<PayOrder> CREATOR = new Creator<PayOrder>() {

		@Override
		public PayOrder createFromParcel(Parcel source) {
			// Fields are read in the same order writeToParcel wrote them; changing one order
			// without the other shifts every later value.
			PayOrder p = new PayOrder();
			p.CartId = source.readString();
			p.ProductId = source.readString();
			p.StockId = source.readString();
			p.Name = source.readString();
			p.Img = source.readString();
			p.Count = source.readString();
			p.Price = source.readString();
			p.TotalPrice = source.readString();
			p.Attr = source.readString();
			p.PostPrice = source.readString();
			p.Type = source.readString();
			return p;
		}

		@Override
		public PayOrder[] newArray(int size) {
			// Used by Parcel when reading an array or list of PayOrder.
			return new PayOrder[size];
		}
	};
}

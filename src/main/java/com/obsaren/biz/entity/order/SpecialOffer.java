/*
 * Carries one special-price (auction) product across a Parcel. Callers build it empty and fill it
 * through setters, and createFromParcel rebuilds it the same way. All seven fields are strings,
 * the price included, so no number parsing or formatting happens here. writeToParcel and CREATOR
 * write and read the fields in one fixed order.
 */
package com.obsaren.biz.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @todo:特价(拍卖)商品，可放在 Parcel 中("_specialOffer")
 */
public class SpecialOffer implements Parcelable {
	private String ProductId;
	private String StockId;
	private String ActivityId;
	private String ActivityTypeId;
	private String OrderPrice;
	private String ImageUrl;
	private String Name;

	/**
	 * Leaves every field null until a setter runs; both callers and createFromParcel start from
	 * this.
	 */
	public SpecialOffer() {
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public void setStockId(String stockId) {
		StockId = stockId;
	}

	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}

	public void setActivityTypeId(String activityTypeId) {
		ActivityTypeId = activityTypeId;
	}

	public void setOrderPrice(String orderPrice) {
		OrderPrice = orderPrice;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getProductId() {
		return ProductId;
	}

	public String getStockId() {
		return StockId;
	}

	public String getActivityId() {
		return ActivityId;
	}

	public String getActivityTypeId() {
		return ActivityTypeId;
	}

	public String getOrderPrice() {
		return OrderPrice;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getName() {
		return Name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seven strings are written by position, and createFromParcel reads them back in exactly
		// this sequence. A new field must be added at the same position in both places.
		dest.writeString(ProductId);
		dest.writeString(StockId);
		dest.writeString(ActivityId);
		dest.writeString(ActivityTypeId);
		dest.writeString(OrderPrice);
		dest.writeString(ImageUrl);
		dest.writeString(Name);
	}

	public static final Parcelable.Creator<SpecialOffer> CREATOR = new Creator<SpecialOffer>() {

		@Override
		public SpecialOffer createFromParcel(Parcel source) {
			// Assigns the fields directly rather than through the setters, which amounts to the
			// same thing because the setters only store the value.
			SpecialOffer offer = new SpecialOffer();
			offer.ProductId = source.readString();
			offer.StockId = source.readString();
			offer.ActivityId = source.readString();
			offer.ActivityTypeId = source.readString();
			offer.OrderPrice = source.readString();
			offer.ImageUrl = source.readString();
			offer.Name = source.readString();
			return offer;
		}

		@Override
		public SpecialOffer[] newArray(int size) {
			return new SpecialOffer[size];
		}
	};
}

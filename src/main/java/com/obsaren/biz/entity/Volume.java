/*
 * Holds one volume record as ten strings and can be sent between Android components through a
 * Parcel. writeToParcel writes the fields in declaration order, and CREATOR reads them back in
 * that order into an instance from the no-argument constructor, so both lists must stay aligned.
 * No value is parsed, so comparing Discount with QuotaLimit or checking the dates is left to
 * callers.
 */
package com.obsaren.biz.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Volume implements Parcelable {

	private String Id;
	private String Name;
	private String Type;
	private String Count;
	private String Discount;// 减免
	private String QuotaLimit;// 限额
	private String BeginDate;
	private String FinishDate;
	private String Note;
	/**
	 * Kept as text; nothing here derives it from FinishDate, so it holds only what was passed in.
	 */
	private String IsExpire;

	public Volume(String id, String name, String type, String count,
			String discount, String quotaLimit, String beginDate,
			String finishDate, String note, String isExpire) {
		super();
		Id = id;
		Name = name;
		Type = type;
		Count = count;
		Discount = discount;
		QuotaLimit = quotaLimit;
		BeginDate = beginDate;
		FinishDate = finishDate;
		Note = note;
		IsExpire = isExpire;
	}

	/**
	 * Used by CREATOR, which then sets each field directly.
	 */
	public Volume() {

	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public String getQuotaLimit() {
		return QuotaLimit;
	}

	public void setQuotaLimit(String quotaLimit) {
		QuotaLimit = quotaLimit;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getFinishDate() {
		return FinishDate;
	}

	public void setFinishDate(String finishDate) {
		FinishDate = finishDate;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getIsExpire() {
		return IsExpire;
	}

	public void setIsExpire(String isExpire) {
		IsExpire = isExpire;
	}

	@Override
	public String toString() {
		return "Volume [Id=" + Id + ", Name=" + Name + ", Type=" + Type
				+ ", Count=" + Count + ", Discount=" + Discount
				+ ", QuotaLimit=" + QuotaLimit + ", BeginDate=" + BeginDate
				+ ", FinishDate=" + FinishDate + ", Note=" + Note
				+ ", IsExpire=" + IsExpire + "]";
	}

	/**
	 * Returns 0 because only strings, and no file descriptors, are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The ten writes form the parcel layout. For example, inserting a field between Type and Count
	 * here without the same read in createFromParcel would make Count read the new value and shift
	 * every later field by one.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Id);
		dest.writeString(Name);
		dest.writeString(Type);
		dest.writeString(Count);
		dest.writeString(Discount);
		dest.writeString(QuotaLimit);
		dest.writeString(BeginDate);
		dest.writeString(FinishDate);
		dest.writeString(Note);
		dest.writeString(IsExpire);
	}

	public static final Parcelable.Creator<Volume> CREATOR = new Creator<Volume>() {

		@Override
		public Volume createFromParcel(Parcel source) {
			Volume v = new Volume();
			v.Id = source.readString();
			v.Name = source.readString();
			v.Type = source.readString();
			v.Count = source.readString();
			v.Discount = source.readString();
			v.QuotaLimit = source.readString();
			v.BeginDate = source.readString();
			v.FinishDate = source.readString();
			v.Note = source.readString();
			v.IsExpire = source.readString();
			return v;
		}

		// Lets the framework build a typed array of the requested size, with its entries null
		// until filled.
		@Override
		public Volume[] newArray(int size) {
			return new Volume[size];
		}

	};

}

/*
 * Holds one red box record as seven strings and can be passed between Android components through a
 * Parcel. writeToParcel writes the fields in a fixed order, and CREATOR reads them back in that
 * same order into an instance made by the no-argument constructor, so the two lists must change
 * together. Values are copied as text, with no parsing of price, count or dates.
 */
package com.obsaren.biz.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RedBox implements Parcelable {
	private String Id;
	private String Name;
	private String Price;
	private String Count;
	private String BeginDate;
	private String FinishDate;
	private String Note;

	public RedBox(String id, String name, String price, String count,
			String beginDate, String finishDate, String note) {
		super();
		Id = id;
		Name = name;
		Price = price;
		Count = count;
		BeginDate = beginDate;
		FinishDate = finishDate;
		Note = note;
	}

	/**
	 * Needed by CREATOR, which fills the fields directly after construction.
	 */
	public RedBox() {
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

	@Override
	public String toString() {
		return "RedBox [Id=" + Id + ", Name=" + Name + ", Price=" + Price
				+ ", Count=" + Count + ", BeginDate=" + BeginDate
				+ ", FinishDate=" + FinishDate + ", Note=" + Note + "]";
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the parcel layout: for example, dropping Name here without the matching
	 * change in createFromParcel would make the price land in Name and shift every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Id);
		dest.writeString(Name);
		dest.writeString(Price);
		dest.writeString(Count);
		dest.writeString(BeginDate);
		dest.writeString(FinishDate);
		dest.writeString(Note);
	}

	public static final Parcelable.Creator<RedBox> CREATOR = new Creator<RedBox>() {

		@Override
		public RedBox createFromParcel(Parcel source) {
			RedBox r = new RedBox();
			r.Id = source.readString();
			r.Name = source.readString();
			r.Price = source.readString();
			r.Count = source.readString();
			r.BeginDate = source.readString();
			r.FinishDate = source.readString();
			r.Note = source.readString();
			return r;
		}

		@Override
		public RedBox[] newArray(int size) {
			return new RedBox[size];
		}
	};

}

/*
 * Plain holder for a delivery address, with every field a string as received. As a Parcelable it
 * can travel in Intents and Bundles. writeToParcel writes the eight fields in a fixed order, and
 * CREATOR reads them back in the same order into an instance made by the no-arg constructor. Note
 * has no getter but still goes through the parcel.
 */
package com.obsaren.biz.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @todo:收货地址，可放在 Parcel 中("_object"、"addressString")
 */
public class Address implements Parcelable {
	private String Id;
	private String RealName;
	private String Address;
	private String Phone;
	private String Email;
	private String PostCode;
	private String IsDefault;
	private String Note;

	public Address(String id, String realName, String address, String phone,
			String email, String postCode, String isDefault, String note) {
		super();
		Id = id;
		RealName = realName;
		Address = address;
		Phone = phone;
		Email = email;
		PostCode = postCode;
		IsDefault = isDefault;
		Note = note;
	}

	/**
	 * Used by CREATOR, which fills the private fields directly; on its own it leaves every field
	 * null.
	 */
	public Address() {
	}

	public String getId() {
		return Id;
	}

	public String getRealName() {
		return RealName;
	}

	public String getAddress() {
		return Address;
	}

	public String getPhone() {
		return Phone;
	}

	public String getEmail() {
		return Email;
	}

	public String getPostCode() {
		return PostCode;
	}

	public String getIsDefault() {
		return IsDefault;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so unset fields come back as null.
		dest.writeString(Id);
		dest.writeString(RealName);
		dest.writeString(Address);
		dest.writeString(Phone);
		dest.writeString(Email);
		dest.writeString(PostCode);
		dest.writeString(IsDefault);
		// The write order must match the read order in createFromParcel. A new field has to be
		// added at the same position in both places.
		dest.writeString(Note);
	}

	public static final Parcelable.Creator<Address> CREATOR = new Creator<Address>() {

		@Override
		public Address createFromParcel(Parcel source) {
			// CREATOR is nested in the class, so it can assign the private fields without setters.
			Address a = new Address();
			a.Id = source.readString();
			a.RealName = source.readString();
			a.Address = source.readString();
			a.Phone = source.readString();
			a.Email = source.readString();
			a.PostCode = source.readString();
			a.IsDefault = source.readString();
			a.Note = source.readString();
			return a;
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};
}

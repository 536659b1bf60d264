/*
 * Holds a user's profile as eight strings that outside code can only read: the full constructor
 * sets them and the getters return them. To cross a Parcel, writeToParcel writes the fields, and
 * CREATOR.createFromParcel fills a blank object from the no-argument constructor by reading them
 * back in the same order.
 */
package com.obsaren.biz.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @todo:用户信息，可放在 Parcel 中(广播 "user")
 */
public class User implements Parcelable {
	private String UserId;
	private String NickName;
	private String ImageUrl;
	private String Phone;
	private String TelePhone;
	private String Fax;
	private String Email;
	private String Score;

	public User(String userId, String nickName, String imageUrl, String phone,
			String telePhone, String fax, String email, String score) {
		super();
		UserId = userId;
		NickName = nickName;
		ImageUrl = imageUrl;
		Phone = phone;
		TelePhone = telePhone;
		Fax = fax;
		Email = email;
		Score = score;
	}

	public User() {
	}

	public String getUserId() {
		return UserId;
	}

	public String getNickName() {
		return NickName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getPhone() {
		return Phone;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public String getFax() {
		return Fax;
	}

	public String getEmail() {
		return Email;
	}

	public String getScore() {
		return Score;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the format. createFromParcel reads by position, so a write that
		// is added, dropped or moved without the matching read shifts every later field into the
		// wrong slot.
		dest.writeString(UserId);
		dest.writeString(NickName);
		dest.writeString(ImageUrl);
		dest.writeString(Phone);
		dest.writeString(TelePhone);
		dest.writeString(Fax);
		dest.writeString(Email);
		dest.writeString(Score);
	}

	public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {

		@Override
		public User createFromParcel(Parcel source) {
			// Sets the private fields directly because there are no setters; a null written by
			// writeString reads back as null.
			User u = new User();
			u.UserId = source.readString();
			u.NickName = source.readString();
			u.ImageUrl = source.readString();
			u.Phone = source.readString();
			u.TelePhone = source.readString();
			u.Fax = source.readString();
			u.Email = source.readString();
			u.Score = source.readString();
			return u;
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}

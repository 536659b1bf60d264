/*
 * Holds one company or branch record, built in one constructor call and never changed. Getters
 * cover the name, phone, address, coordinates and icon. The English and short names, fax and
 * content are stored but cannot be read from outside.
 */
package com.obsaren.biz.entity;

/**
 * @todo:公司(分店)信息
 */
public class CompanyInfo {
	private String Id;
	private String Name;
	private String EnglishName;
	private String ShortName;
	private String Phone;
	private String Fax;
	private String Address;
	/**
	 * Longitude and latitude are strings and must be parsed before any map or distance use.
	 */
	private String Longitude;
	private String Latitude;
	private String Icon;
	private String Content;

	public CompanyInfo(String id, String name, String englishName,
			String shortName, String phone, String fax, String address,
			String longitude, String latitude, String icon, String content) {
		super();
		Id = id;
		Name = name;
		EnglishName = englishName;
		ShortName = shortName;
		Phone = phone;
		Fax = fax;
		Address = address;
		Longitude = longitude;
		Latitude = latitude;
		Icon = icon;
		Content = content;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}

	public String getAddress() {
		return Address;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getIcon() {
		return Icon;
	}
}

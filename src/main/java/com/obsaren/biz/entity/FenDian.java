/*
 * Holds one branch record, set once in the constructor. It has the same fields as CompanyInfo
 * except the icon, and it also exposes fax and content through getters. Coordinates are strings
 * that callers must parse. Id, English name and short name are stored without getters.
 */
package com.obsaren.biz.entity;

/**
 * @todo:分店
 */
public class FenDian {
	private String Id;
	private String Name;
	private String EnglishName;
	private String ShortName;
	private String Phone;
	private String Fax;
	private String Address;
	private String Longitude;
	private String Latitude;
	private String Content;

	public FenDian(String id, String name, String englishName,
			String shortName, String phone, String fax, String address,
			String longitude, String latitude, String content) {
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
		Content = content;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}

	public String getFax() {
		return Fax;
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

	public String getContent() {
		return Content;
	}
}

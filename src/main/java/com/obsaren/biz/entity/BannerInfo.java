/*
 * Holds one home-page banner, with id, name, image, type, URL and note set once in the constructor
 * and never changed. Note is stored but has no getter.
 */
package com.obsaren.biz.entity;

/**
 * @todo:首页广告
 */
public class BannerInfo {
	private String Id;
	private String Name;
	private String Img;
	private String Type;
	private String Url;
	private String Note;

	public BannerInfo(String id, String name, String img, String type,
			String url, String note) {
		super();
		Id = id;
		Name = name;
		Img = img;
		Type = type;
		Url = url;
		Note = note;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getImg() {
		return Img;
	}

	public String getType() {
		return Type;
	}

	public String getUrl() {
		return Url;
	}
}

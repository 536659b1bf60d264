/*
 * Groups a titled list of recommendation entries with an id and a "more" link string, as a plain
 * holder with accessors and a toString.
 */
package com.obsaren.biz.entity.shop;

import java.util.List;

public class RecommendInfoList  {
	private String Id;
	private String Title;
	private String MoreUrl;
	private List<RecommendInfo> Info;

	/**
	 * The info list is stored as given, and a null or empty list is accepted.
	 */
	public RecommendInfoList(String id, String title, String moreUrl, List<RecommendInfo> info) {
		super();
		Id = id;
		Title = title;
		MoreUrl = moreUrl;
		Info = info;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getMoreUrl() {
		return MoreUrl;
	}
	public void setMoreUrl(String moreUrl) {
		MoreUrl = moreUrl;
	}
	public List<RecommendInfo> getInfo() {
		return Info;
	}
	public void setInfo(List<RecommendInfo> info) {
		Info = info;
	}
	@Override
	public String toString() {
		return "RecommendInfoList [Id=" + Id + ", Title=" + Title + ", MoreUrl=" + MoreUrl + ", Info=" + Info + "]";
	}
	
}

/*
 * Holds one review as six strings plus a list of image strings. The default constructor leaves the
 * strings null but gives an empty list. The full constructor and setImages store whatever list
 * they are given, so the list can be null or shared with the caller.
 */
package com.obsaren.biz.entity;

import java.util.ArrayList;
import java.util.List;

public class ReviewsInfo {
	private String AverageGrade;
	private String Avatar;
	private String NickName;
	private String Content;
	private String GradeQuality;
	private String CreateDate;
	/**
	 * Starts empty, so an object made by the no-argument constructor can be iterated or added to
	 * without a null check.
	 */
	private List<String> images = new ArrayList<String>();;

	public ReviewsInfo() {
		super();
	}

	/**
	 * Replaces the initial empty list with the argument itself; passing null leaves images null.
	 */
	public ReviewsInfo(String averageGrade, String avatar, String nickName,
			String content, String gradeQuality, String createDate,
			List<String> images) {
		super();
		AverageGrade = averageGrade;
		Avatar = avatar;
		NickName = nickName;
		Content = content;
		GradeQuality = gradeQuality;
		CreateDate = createDate;
		this.images = images;
	}

	public String getAverageGrade() {
		return AverageGrade;
	}

	public void setAverageGrade(String averageGrade) {
		AverageGrade = averageGrade;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getGradeQuality() {
		return GradeQuality;
	}

	public void setGradeQuality(String gradeQuality) {
		GradeQuality = gradeQuality;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	/**
	 * Returns the stored list, not a copy, so adding to it changes this review.
	 */
	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	@Override
	public String toString() {
		return "ReviewsInfo [AverageGrade=" + AverageGrade + ", Avatar="
				+ Avatar + ", NickName=" + NickName + ", Content=" + Content
				+ ", GradeQuality=" + GradeQuality + ", CreateDate="
				+ CreateDate + ", images=" + images + "]";
	}

}

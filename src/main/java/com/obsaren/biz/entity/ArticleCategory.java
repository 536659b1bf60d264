/*
 * Holds one article: id, title, subtitle, icon, author, content and note, all set once by the
 * constructor and never changed. Author and Note have no getter, so they are stored but cannot be
 * read from outside.
 */
package com.obsaren.biz.entity;

/**
 * @todo:文章
 */
public class ArticleCategory {
	private String Id;
	private String Title;
	private String SubTitle;
	private String Icon;
	private String Author;
	private String Content;
	private String Note;

	public ArticleCategory(String id, String title, String subTitle,
			String icon, String author, String content, String note) {
		super();
		Id = id;
		Title = title;
		SubTitle = subTitle;
		Icon = icon;
		Author = author;
		Content = content;
		Note = note;
	}

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public String getIcon() {
		return Icon;
	}

	public String getContent() {
		return Content;
	}
}

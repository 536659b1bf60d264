/*
 * Holds one product type record as five strings. It is built either whole through the constructor
 * or empty and then filled by setters, and no field is parsed or checked.
 */
package com.obsaren.biz.entity;

public class ProductTypes {
	private String id;
	private String Name;
	private String Img;
	private String Note;
	/**
	 * Kept as text; the class never turns it into a boolean.
	 */
	private String IsHasChild;

	public ProductTypes(String id, String name, String img, String note,
			String isHasChild) {
		super();
		this.id = id;
		Name = name;
		Img = img;
		Note = note;
		IsHasChild = isHasChild;
	}

	/**
	 * Leaves all five fields null.
	 */
	public ProductTypes() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getIsHasChild() {
		return IsHasChild;
	}

	public void setIsHasChild(String isHasChild) {
		IsHasChild = isHasChild;
	}

	/**
	 * Null fields appear as the word null.
	 */
	@Override
	public String toString() {
		return "ProductTypes [id=" + id + ", Name=" + Name + ", Img=" + Img
				+ ", Note=" + Note + ", IsHasChild=" + IsHasChild + "]";
	}

}

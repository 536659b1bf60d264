/*
 * One recommended product, held as eight strings fixed at construction and read through getters.
 * The price stays text, so any formatting or arithmetic is left to whoever reads it.
 */
package com.obsaren.biz.entity.shop;

/**
 * @todo:推荐商品
 */
public class RecommendInfo {
	private String Id;
	private String Title;
	private String Img;
	private String Type;
	private String Url;
	private String Note;
	private String StockId;
	private String Price;

	public RecommendInfo(String id, String title, String img, String type,
			String url, String note, String stockId, String price) {
		super();
		Id = id;
		Title = title;
		Img = img;
		Type = type;
		Url = url;
		Note = note;
		StockId = stockId;
		Price = price;
	}

	public String getTitle() {
		return Title;
	}

	public String getImg() {
		return Img;
	}

	public String getUrl() {
		return Url;
	}

	public String getNote() {
		return Note;
	}

	public String getStockId() {
		return StockId;
	}

	public String getPrice() {
		return Price;
	}
}

/*
 * Carries one product entry as eight strings, with price, praises and sales kept as text rather
 * than numbers, so callers must parse them before any arithmetic or comparison. There is no
 * no-argument constructor, so an instance must be built with all eight values at once and can then
 * be changed through setters.
 */
package com.obsaren.biz.entity;

public class ProductList {

	private String Id;
	private String StockId;
	private String Name;
	private String Img;
	private String Price;
	private String Praises;
	private String Sales;
	private String IsZhe;
	
	/**
	 * Argument order matters because all eight parameters are strings: a swapped pair, for
	 * instance price and sales, compiles and is stored without complaint.
	 */
	public ProductList(String id, String stockId, String name, String img,
			String price, String praises, String sales,String isZhe) {
		super();
		Id = id;
		StockId = stockId;
		Name = name;
		Img = img;
		Price = price;
		Praises = praises;
		Sales = sales;
		IsZhe=isZhe;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getStockId() {
		return StockId;
	}

	public void setStockId(String stockId) {
		StockId = stockId;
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

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getPraises() {
		return Praises;
	}

	public void setPraises(String praises) {
		Praises = praises;
	}

	public String getSales() {
		return Sales;
	}

	public void setSales(String sales) {
		Sales = sales;
	}

	
	public String getIsZhe() {
		return IsZhe;
	}

	public void setIsZhe(String isZhe) {
		IsZhe = isZhe;
	}

	/**
	 * Lists the fields in declaration order, and null ones appear as the word null.
	 */
	@Override
	public String toString() {
		return "ProductList [Id=" + Id + ", StockId=" + StockId + ", Name="
				+ Name + ", Img=" + Img + ", Price=" + Price + ", Praises="
				+ Praises + ", Sales=" + Sales + ", IsZhe="+IsZhe+"]";
	}

}

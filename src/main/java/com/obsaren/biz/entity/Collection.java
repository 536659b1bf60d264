/*
 * Record of a saved product, built in one constructor call and never changed. Getters expose the
 * product id, stock id, name, image and price. Id, Count and Sku are stored but cannot be read
 * from outside. The class name clashes with java.util.Collection, so a file using both must
 * qualify one.
 */
package com.obsaren.biz.entity;

/**
 * @todo:收藏的商品
 */
public class Collection {
	private String Id;
	private String ProductId;
	private String StockId;
	private String Name;
	private String Img;
	private String Price;
	private String Count;
	private String Sku;

	public Collection(String id, String productId, String stockId, String name,
			String img, String price, String count, String sku) {
		super();
		Id = id;
		ProductId = productId;
		StockId = stockId;
		Name = name;
		Img = img;
		Price = price;
		Count = count;
		Sku = sku;
	}

	public String getProductId() {
		return ProductId;
	}

	public String getStockId() {
		return StockId;
	}

	public String getName() {
		return Name;
	}

	public String getImg() {
		return Img;
	}

	public String getPrice() {
		return Price;
	}
}

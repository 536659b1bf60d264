/*
 * Holds one product's detail data: its id, name, two price strings, and lists of images, stock
 * entries and selected SKUs, with a constructor, getters, setters and a toString for logging. The
 * class only stores values and parses or checks nothing, so prices stay as text and any field may
 * be null.
 */
package com.obsaren.biz.entity.shop;

import java.util.List;

public class ProductInfoDatas {

	private String id;
	private String Name;
	private String SalePrice;
	private String StorePrice;
	private List<ProductInfoImgs> Imgs;
	private List<ProductInfoStocks> Stocks;
	private List<ProductInfoSkus> SelectSku;
	
	/**
	 * The lists are stored as the given references, not copies, so later changes made by the
	 * caller show through the getters.
	 */
	public ProductInfoDatas(String id, String name, String salePrice, String storePrice, List<ProductInfoImgs> imgs, List<ProductInfoStocks> stocks,
			List<ProductInfoSkus> selectSku) {
		super();
		this.id = id;
		Name = name;
		SalePrice = salePrice;
		StorePrice = storePrice;
		Imgs = imgs;
		Stocks = stocks;
		SelectSku = selectSku;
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
	public String getSalePrice() {
		return SalePrice;
	}
	public void setSalePrice(String salePrice) {
		SalePrice = salePrice;
	}
	public String getStorePrice() {
		return StorePrice;
	}
	public void setStorePrice(String storePrice) {
		StorePrice = storePrice;
	}
	public List<ProductInfoImgs> getImgs() {
		return Imgs;
	}

	public void setImgs(List<ProductInfoImgs> imgs) {
		Imgs = imgs;
	}

	public List<ProductInfoStocks> getStocks() {
		return Stocks;
	}

	public void setStocks(List<ProductInfoStocks> stocks) {
		Stocks = stocks;
	}

	public List<ProductInfoSkus> getSelectSku() {
		return SelectSku;
	}
	public void setSelectSku(List<ProductInfoSkus> selectSku) {
		SelectSku = selectSku;
	}

	@Override
	public String toString() {
		// Nested lists print through their elements' own toString, so the output grows with the
		// number of images, stocks and SKUs.
		return "ProductInfoDatas [id=" + id + ", Name=" + Name + ", SalePrice=" + SalePrice + ", StorePrice=" + StorePrice + ", Imgs=" + Imgs
				+ ", Stocks=" + Stocks + ", SelectSku=" + SelectSku + "]";
	}
	
	
}

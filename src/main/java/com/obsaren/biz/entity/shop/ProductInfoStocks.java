/*
 * Describes one stock entry of a product: its id, a count and two prices, all kept as strings,
 * plus the SKU list that belongs to it. Nothing is parsed or validated, so a count such as "0" or
 * an empty string passes through unchanged.
 */
package com.obsaren.biz.entity.shop;

import java.util.List;

public class ProductInfoStocks {

	private String StockId;
	private String Count;
	private String SalePrice;//市场价
	private String StorePrice;//售价
	
	private List<ProductInfoSkus> Skus;


	/**
	 * Skus is kept as the caller's list rather than a copy, so edits to it after construction are
	 * visible here.
	 */
	public ProductInfoStocks(String stockId, String count, String salePrice, String storePrice, List<ProductInfoSkus> skus) {
		super();
		StockId = stockId;
		Count = count;
		SalePrice = salePrice;
		StorePrice = storePrice;
		Skus = skus;
	}


	public String getStockId() {
		return StockId;
	}


	public void setStockId(String stockId) {
		StockId = stockId;
	}


	public String getCount() {
		return Count;
	}


	public void setCount(String count) {
		Count = count;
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


	public List<ProductInfoSkus> getSkus() {
		return Skus;
	}


	public void setSkus(List<ProductInfoSkus> skus) {
		Skus = skus;
	}


	@Override
	public String toString() {
		return "ProductInfoStocks [StockId=" + StockId + ", Count=" + Count + ", SalePrice=" + SalePrice + ", StorePrice=" + StorePrice + ", Skus=" + Skus
				+ "]";
	}
	
}

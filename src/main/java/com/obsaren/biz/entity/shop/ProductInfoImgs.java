/*
 * Wraps a single product image URL, fixed at construction and read through getUrl.
 */
package com.obsaren.biz.entity.shop;

/**
 * @todo:商品图片
 */
public class ProductInfoImgs {
	private String Url;

	public ProductInfoImgs(String url) {
		super();
		Url = url;
	}

	public String getUrl() {
		return Url;
	}
}

/*
 * Wraps one hot search keyword that never changes after construction.
 */
package com.obsaren.biz.entity;

/**
 * @todo:热门搜索词
 */
public class HotProduct {
	private String Key;

	public HotProduct(String key) {
		super();
		Key = key;
	}

	public String getKey() {
		return Key;
	}
}

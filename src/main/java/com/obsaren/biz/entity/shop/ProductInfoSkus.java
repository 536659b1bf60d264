/*
 * One product specification entry held as four strings fixed at construction; only the property
 * name and the value have getters.
 */
package com.obsaren.biz.entity.shop;

/**
 * @todo:商品规格
 */
public class ProductInfoSkus {
	private String PropertyId;
	private String PropertyName;
	private String ValueId;
	private String Value;

	public ProductInfoSkus(String propertyId, String propertyName,
			String valueId, String value) {
		super();
		PropertyId = propertyId;
		PropertyName = propertyName;
		ValueId = valueId;
		Value = value;
	}

	public String getPropertyName() {
		return PropertyName;
	}

	public String getValue() {
		return Value;
	}
}

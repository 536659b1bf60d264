/*
 * One selectable product attribute with its list of options. The selection is kept as both an
 * index and a value, and each setter changes only one of them, so a caller that updates one must
 * update the other to keep them matching.
 */
package com.obsaren.biz.entity.shop;

import java.util.List;

/**
 * @todo:商品的一个属性(如颜色)及其可选值；selectedIndex 为选中值的下标(-1 未选)，selectedValue 为选中的值
 */
public class Attr {
	private String name;
	private String selectedValue;
	private int selectedIndex;
	private List<String> values;

	public Attr(String name, String selectedValue, int selectedIndex, List<String> values) {
		super();
		this.name = name;
		this.selectedValue = selectedValue;
		this.selectedIndex = selectedIndex;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public List<String> getValues() {
		return values;
	}
}

package com.obsaren.biz.entity.shop;

import java.util.List;

/**
 * @todo:商品的一个属性(如颜色)及其可选值；tag 为选中值的下标(-1 未选)，cname 为选中的值
 */
public class Attr {
	private String name;
	private String cname;
	private int tag;
	private List<String> strings;

	public Attr(String name, String cname, int tag, List<String> strings) {
		super();
		this.name = name;
		this.cname = cname;
		this.tag = tag;
		this.strings = strings;
	}

	public String getName() {
		return name;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public List<String> getStrings() {
		return strings;
	}
}

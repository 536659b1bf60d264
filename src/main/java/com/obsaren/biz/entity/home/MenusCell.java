/*
 * One cell of the home menu grid, holding five strings fixed at construction; HomeGridAdapter
 * draws each cell from its icon URL and name.
 */
package com.obsaren.biz.entity.home;

/**
 * @todo:首页菜单格子
 */
public class MenusCell {
	private String Name;
	private String Icon;
	private String Url;
	private String FunctionCode;
	private String Note;

	public MenusCell(String name, String icon, String url, String functionCode,
			String note) {
		super();
		Name = name;
		Icon = icon;
		Url = url;
		FunctionCode = functionCode;
		Note = note;
	}

	public String getName() {
		return Name;
	}

	public String getIcon() {
		return Icon;
	}

	public String getUrl() {
		return Url;
	}

	public String getFunctionCode() {
		return FunctionCode;
	}
}

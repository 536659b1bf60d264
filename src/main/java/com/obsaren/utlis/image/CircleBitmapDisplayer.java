/*
 * A subclass that adds nothing to the library's circular bitmap displayer.
 */
package com.obsaren.utlis.image;

/**
 * @todo:圆形头像，用 universal-image-loader 自带的实现
 */
public class CircleBitmapDisplayer extends
		com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

	public CircleBitmapDisplayer() {
		super();
	}
}

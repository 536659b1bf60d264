/*
 * Supplies a fixed list of guide pages to a ViewPager, where page i is views[i] showing the image
 * at urls[i], loaded through the shared ImageLoader. The last page uses its own layout, and its
 * button dismisses the dialog that hosts the guide. The same View objects are added and removed as
 * the pager scrolls; none is ever rebuilt.
 */
package com.obsaren.biz.welcome.guide;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.guohongshangcheng.R;

import java.util.List;

/**
 * @todo:引导页的适配器：第 i 页显示第 i 张图片，最后一页的按钮关闭引导页
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Dialog dialog;
	private List<String> urls;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MyPagerAdapter(Context context, List<View> views, Dialog dialog, List<String> urls) {
		this.views = views;
		this.dialog = dialog;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page View itself as its
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page that scrolls back into range reuses its stored view, so its image is requested
		// again and its listener set again.
		View view = views.get(position);
		// The last page must contain guide_item2_image and guide_btn, and every other page
		// guide_item1_image; urls needs an entry for every page.
		if (position == views.size() - 1) {
			// 最后一页(guide_item2)：图片和"立即体验"按钮
			imageLoader.displayImage(urls.get(position), (ImageView) view.findViewById(R.id.guide_item2_image));
			view.findViewById(R.id.guide_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			imageLoader.displayImage(urls.get(position), (ImageView) view.findViewById(R.id.guide_item1_image));
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Shows a review's pictures full screen in a pager that wraps around. onCreate reads the
 * "ImagesList" extra, and initViewPage inflates one page per URL, loads each image through
 * Universal Image Loader and adds one indicator dot per image. The adapter reports
 * Integer.MAX_VALUE pages and maps every position onto the real pages with position % list.size().
 * onPageSelected uses the same modulo to move the enabled dot. Tapping a page finishes the
 * activity.
 */
package com.obsaren.biz.category;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.myview.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

import java.util.ArrayList;
import java.util.List;

public class ProductEvaluateViewPage extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * One inflated page per image, in the same order as images and as the dot children of layout.
	 */
	private List<View> list = new ArrayList<View>();
	private LinearLayout layout;
	private MyViewPager viewPager;
	private List<String> images = new ArrayList<String>();// 所有图片的路径
	/**
	 * Already reduced modulo list.size(), so it can index the dot children directly.
	 */
	private int previousPosition = 0;// 用来记住上一个位置
	ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViewPage, which builds one page per entry.
		images = getIntent().getStringArrayListExtra("ImagesList");
		System.out.println("路径==="+images);
		setContentView(R.layout.product_evaluate_share_viewpager);
		initViewPage();

	}

	private void initViewPage() {
		viewPager = (MyViewPager) findViewById(R.id.product_evaluate_viewpage);
		layout = (LinearLayout) findViewById(R.id.product_evaluate_point);
		// Every dot shares this one params object: 10 by 10 pixels with a 10 pixel left margin.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(10, 10);
		param.leftMargin = 10;
		for (int i = 0; i < images.size(); i++) {
			View page = LayoutInflater.from(this).inflate(R.layout.viewpage_item,
					null);

			ImageView iv_image = (ImageView) page
					.findViewById(R.id.viewpage_item_image);
			imageLoader.displayImage(images.get(i), iv_image);
			View view = new View(this);
			view.setBackgroundResource(R.drawable.point_background);
			view.setLayoutParams(param);
			// Every dot starts disabled; the enabled dot marks the current page.
			view.setEnabled(false);
			layout.addView(view);
			viewPager.setCurrentItem(i);
			list.add(page);

		}
		//获取的页数
		int pageCount = list.size();
		// pageCount equals list.size(), so pageCount % list.size() is 0 and the first dot starts
		// enabled, e.g. 3 images gives 3 % 3 = 0.
		layout.getChildAt(pageCount%list.size()).setEnabled(true);

		viewPager.setAdapter(new Adapter());
		/** 设置监听 */
		viewPager.setOnPageChangeListener(this);

		if (list.size() > 1) {
			viewPager.setEnabled(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With 3 images, position 7 gives 7 % 3 = 1, so dot 1 is enabled, the previous dot is
		// disabled and 1 is stored.
		layout.getChildAt(position % list.size()).setEnabled(true);
		// 把上一个点设为false
		layout.getChildAt(previousPosition).setEnabled(false);
		previousPosition = position % list.size();
	}

	class Adapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A page count this large makes the pager behave as endless, with the modulo folding
			// positions back onto the real pages.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are removed only when there are more than three pages. Otherwise a view can
			// still be attached when its position comes round again; addView then throws, the
			// empty catch swallows it, and the same view is returned.
			if (list.size() > 3) {
				((ViewPager) container).removeView(list.get(position
						% list.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				final View view = list.get(position % list.size());
				((ViewPager) container).addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} catch (Exception e) {
			}

			// Returns the shared view for this position, which isViewFromObject matches by
			// identity.
			return list.get(position % list.size());
		}

	}

}

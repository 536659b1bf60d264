/*
 * Base for list adapters that build each row from one layout and cache its child views. getView
 * inflates a row only when the list offers no recycled view, stores a ViewHolder as the row's tag,
 * and passes row and holder to the subclass overload. The subclass uses obtainView there, so each
 * id is looked up once per row.
 */
package com.obsaren.utlis;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * @todo:列表适配器基类，子类只给出行布局和填充数据
 */
public abstract class AbsBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public AbsBaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * @todo:行布局
	 */
	public abstract int itemLayoutRes();

	/**
	 * @todo:填充一行，convertView 已是 itemLayoutRes() 的布局
	 */
	public abstract View getView(int position, View convertView,
			ViewGroup parent, ViewHolder holder);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With attachToRoot false the list adds the row itself, but parent still supplies the
			// row's layout params.
			convertView = inflater.inflate(itemLayoutRes(), parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder set when it was inflated, as long as subclasses
			// leave the tag alone.
			holder = (ViewHolder) convertView.getTag();
		}
		return getView(position, convertView, parent, holder);
	}

	/**
	 * @todo:缓存一行里找过的控件
	 */
	public class ViewHolder {
		private SparseArray<View> views = new SparseArray<View>();

		@SuppressWarnings("unchecked")
		public <T extends View> T obtainView(View convertView, int id) {
			View view = views.get(id);
			// A null lookup is stored as null, so that id is searched again on the next call.
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return (T) view;
		}
	}
}

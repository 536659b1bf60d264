/*
 * Shows the browsing history stored locally through BrowsesDB in a grid, opens product details on
 * tap, and lets the user clear all history after a confirmation. The history is read once in
 * onCreate. If there is no history, only a toast is shown, and the grid, adapter and right title
 * text are never set up.
 */
package com.obsaren.biz.my.lower;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.category.CategoryProductAdapter;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.ProductList;
import com.obsaren.db.BrowsesDB;
import com.obsaren.guohongshangcheng.R;

import java.util.ArrayList;
import java.util.List;

public class BrowsesActivity extends BaseActivity {

	private List<ProductList> productLists = new ArrayList<ProductList>();
	private GridView gridView = null;
	private CategoryProductAdapter myAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browses_activity);
		setThisTitle("浏览记录");
		productLists = BrowsesDB.getInstanse().queryList();
		// Returning early leaves gridView and myAdapter null and skips setRightText, so the
		// delete-all text only appears when history exists.
		if (productLists == null || productLists.size() == 0) {
			showToast2("您好没有浏览记录哦");
			return;
		}
		setRightText("删除全部");
		gridView = (GridView) findViewById(R.id.browses_girdview);
		myAdapter = new CategoryProductAdapter(this, productLists);
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BrowsesActivity.this,
						ProductInfoActivity.class);
				// The position indexes productLists directly because the adapter was built over
				// that same list.
				intent.putExtra("_productId",
						productLists.get(position).getId());
				intent.putExtra("_stockId",
						productLists.get(position).getStockId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		// This only asks for confirmation; the records are removed in dialogYes.
		showMessageX("确定要删除全部浏览记录吗?", "删除提示");
	}

	@Override
	public void dialogYes() {
		super.dialogYes();
		// The screen closes after deleting everything instead of refreshing the grid, so the
		// now-stale adapter is never shown again.
		BrowsesDB.getInstanse().deleteAll();
		showToast2("清空完成");
		finish();
	}

}

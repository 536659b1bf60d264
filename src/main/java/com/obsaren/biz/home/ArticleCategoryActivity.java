/*
 * Shows the articles of one category. The category id and title arrive as intent extras, a POST
 * fetches the articles, the JSON reply refills a list shared with the adapter, and tapping a row
 * opens the article page. The list object is created once and then only cleared and refilled,
 * which keeps the adapter bound to it.
 */
package com.obsaren.biz.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.ArticleCategory;
import com.obsaren.biz.web.WebArticleActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleCategoryActivity extends BaseActivity {
	private ListView articleCategory_LV;
	private ArticleCategoryAdapter articlrCategoryAdapter;
	private List<ArticleCategory> articleCategories = new ArrayList<ArticleCategory>();
	private String id;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_category_activity);
		
		title = getIntent().getStringExtra("_title");
		id = getIntent().getStringExtra("_categorychildid");
		setThisTitle(title);
		// initView must run before getArticles so that the adapter exists by the time the callback
		// notifies it.
		initView();
		getArticles();
	}
	
	private void getArticles() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("typeId", id));
		// HttpManager is given the callback by its method name, so this string and the public
		// method below must stay in step.
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetArticles", 
				pairs, this, true, "getArticlesCallBack");
	}
	
	public void getArticlesCallBack(String result) {
		try {
			String dataString = VerifyTheNetworkRequest(result);
			// An empty verified payload leaves the current list and screen untouched.
			if (!StringUtils.isEmpty(dataString)) {
				JSONArray array = new JSONArray(dataString);
				// The list is cleared only after the array has parsed, so a malformed reply keeps
				// the old rows.
				articleCategories.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
						// getString throws when any key is missing, which ends the loop; rows
						// added before that stay and are shown by the notify in the catch block.
						String Id = json.getString("Id");
						String Title = json.getString("Title");
						String SubTitle = json.getString("SubTitle");
						String Icon = json.getString("Icon");
						String Author = json.getString("Author");
						String Content = json.getString("Content");
						String Note = json.getString("Note");
						articleCategories.add(new ArticleCategory(Id, Title, SubTitle, Icon, Author, Content, Note));
				}
				articlrCategoryAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			articlrCategoryAdapter.notifyDataSetChanged();
		}
	}
	
	private void initView() {
		articleCategory_LV = (ListView) findViewById(R.id.article_category_listview);
		articlrCategoryAdapter = new ArticleCategoryAdapter(this, articleCategories);
		articleCategory_LV.setAdapter(articlrCategoryAdapter);
		articleCategory_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("_categorychildid", articleCategories.get(position).getId());
				intent.putExtra("_title", articleCategories.get(position).getTitle());
				intent.putExtra("_webcontent", articleCategories.get(position).getContent());
				intent.setClass(ArticleCategoryActivity.this, WebArticleActivity.class);
				startActivity(intent);
			}
		});
	}
}

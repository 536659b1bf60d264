/*
 * Fragment for the home tab that loads a menu grid. It fetches the layout and menu items by POST,
 * fills a list shared with the grid adapter, sets three or four columns from the reply's layout
 * name, and hands taps to LayoutItemClickListener. The hosting activity must implement
 * OnBackListener, which is checked when the fragment attaches. The grid gets its adapter only once
 * a recognised layout arrives, so until then it shows nothing.
 */
package com.obsaren.biz.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obsaren.base.BaseFragment;
import com.obsaren.biz.entity.home.MenusCell;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseFragment implements AdapterView.OnItemClickListener{
	
	public OnBackListener mListener;
	private GridView gridView;
	private View view;
	private HomeGridAdapter gridAdapter;
	private String layoutType;// Grid_9, Grid_16
	private List<MenusCell> Menus = new ArrayList<MenusCell>();
	
	private static final String GRID_9 = "Grid_9";
	private static final String GRID_16 = "Grid_16";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mListener = (OnBackListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}
	
	public interface  OnBackListener {
		public void backEvent();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_activity, container, false);
		setThisTitle("首页",view);
		setLeftViewGone(view);
		// initView must come before getMenus, because the callback uses gridView and gridAdapter.
		initView();
		getMenus();
		return view;
	}
	
	private void getMenus() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("applicationId", "37"));
		// The callback method is named by string, so it must match getMenusCallBack, which has to
		// stay public.
		HttpManager.requestFragmentPostParam("http://203.0.113.10:8087/Api/Cloud/GetMenus", 
				pairs, this, true,"getMenusCallBack");
	}
	
	public void getMenusCallBack(String result) {
		try {
			String dataString = VerifyTheNetworkRequest(result);
			if (!StringUtils.isEmpty(dataString)) {
				JSONObject datajson = new JSONObject(dataString);
				layoutType = datajson.getString("Layout");
				JSONArray jsonArray = new JSONArray(datajson.getString("Menus"));
				// Menus is cleared only after the layout and the array have parsed, so a bad reply
				// keeps the previous menus.
				Menus.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject menusjson = (JSONObject) jsonArray.get(i);
					String Name = menusjson.getString("Name");
					String Icon = menusjson.getString("Icon");
					String Url = menusjson.getString("Url");
					String FunctionCode = menusjson.getString("FunctionCode");
					String Note = menusjson.getString("Note");
					Menus.add(new MenusCell(Name, Icon, Url, FunctionCode, Note));
				}
				// "Grid_9" gives 3 columns (3 x 3 = 9 cells) and "Grid_16" gives 4 (4 x 4 = 16).
				// Any other layout value sets no adapter, so the grid stays empty even though
				// Menus was refilled.
				if(layoutType.equals(GRID_9)){
					gridView.setNumColumns(3);
					gridView.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();
				}else if(layoutType.equals(GRID_16)){
					gridView.setNumColumns(4);
					gridView.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		
		gridView = (GridView) view.findViewById(R.id.home_grid);
		gridAdapter = new HomeGridAdapter(getActivity(), Menus);
		gridView.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// This guards against taps before any menu has loaded. The position indexes Menus directly
		// because the adapter shows that same list.
		if(Menus != null && Menus.size() >0){
			MenusCell cell = Menus.get(position);
			LayoutItemClickListener listener = new LayoutItemClickListener(getActivity(), cell);
			listener.handleClick();
		}
	}
	
	
}

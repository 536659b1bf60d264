/*
 * Lists branch companies fetched from the server and lets a tapped row open Baidu Map navigation
 * from the device's current position to that branch. onCreate binds the list to the shared infos
 * list and posts the request, whose reply arrives in getSubBranchsCallBack. It then starts a
 * location fix. MyLocationListener takes one fix, marks it on the map and stores it in
 * startLat/startLon, which navigationAction needs as the start point. If opening navigation
 * throws, a prompt offers to install the map app, and the dialogYes override asks for the latest
 * Baidu Map app.
 */
package com.obsaren.biz.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.CompanyInfo;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分公司列表页面
 */
public class SubbranchListActivity extends BaseActivity
{
	private String title = "";// 标题
	/**
	 * Shared by the adapter and the click handler; the callback refills this same list in place,
	 * so a row position is always an index into it.
	 */
	private List<CompanyInfo> infos = new ArrayList<CompanyInfo>();// 分公司列表数据
	private SubbranchAdapter subbranchAdapter; // 分公司列表适配器
	private ListView subbranch_LV;// 列表

	BaiduMap mBaiduMap;// 百度地图对象
	MapView mapView;// 地图

	// 定位SDK的核心类
	private LocationClient mLocClient;
	/**
	 * Created at field initialisation so it already exists when initOption registers it with the
	 * location client.
	 */
	private MyLocationListener myListener = new MyLocationListener();

	/**
	 * 0.0 here means no fix has arrived yet; navigationAction does nothing while either value is
	 * still zero.
	 */
	private double startLat = 0.0;
	private double startLon = 0.0;
	/**
	 * Raw coordinate strings of the last tapped row; they are parsed only after the empty check in
	 * the click handler.
	 */
	private String latitudeStr;
	private String longitudeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subbranch_list_activity);

		// getStringExtra returns null when the extra is absent, and that null goes straight to
		// setThisTitle.
		title = getIntent().getStringExtra("_title");
		// The map is built in code rather than looked up in the layout; mBaiduMap must exist
		// before initOption and the location listener use it.
		mapView = new MapView(this);
		mBaiduMap = mapView.getMap();
		initView();
		setThisTitle(title);
		// Asynchronous: the list stays empty until the callback fills infos and notifies the
		// adapter.
		getSubBranchs();// 获取分公司列表
		initOption();
	}

	/**
	 * <p>
	 * 初始化控件
	 */
	private void initView()
	{
		subbranch_LV = (ListView) findViewById(R.id.subbranch_LV);
		subbranchAdapter = new SubbranchAdapter(this, infos);
		subbranch_LV.setAdapter(subbranchAdapter);
		// 给下面小列表添加点击事件，点击后导航到该分公司
		subbranch_LV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Example: a row whose Latitude is empty is ignored, while "30.5" and "114.3" are
				// parsed to doubles and handed to navigationAction.
				latitudeStr = infos.get(position).getLatitude();
				longitudeStr = infos.get(position).getLongitude();
				if (StringUtils.isEmpty(latitudeStr) || StringUtils.isEmpty(longitudeStr))
				{
					return;
				}
				else
				{
					navigationAction(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
				}
			}
		});
	}

	/**
	 * <p>
	 * 获取分公司列表
	 */
	private void getSubBranchs()
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The callback is named by a string, so it must stay equal to the name of
		// getSubBranchsCallBack.
		pairs.add(new BasicNameValuePair("companyId", "39"));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetSubBranchs", pairs, this, true,
				"getSubBranchsCallBack");
	}

	/**
	 * <p>
	 * 获取分公司列表回调
	 */
	public void getSubBranchsCallBack(String result)
	{
		try
		{
			// An empty result leaves the current rows untouched.
			String dataString = VerifyTheNetworkRequest(result);// 验证结果
			if (!StringUtils.isEmpty(dataString))
			{
				JSONArray array = new JSONArray(dataString);

				// Cleared only after the array parsed; a missing key later in the loop throws
				// after rows were removed, so the list keeps only the entries read before it and
				// the adapter is not notified.
				infos.clear();
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject json = (JSONObject) array.get(i);
					String Id = json.getString("Id");
					String Name = json.getString("Name");
					String EnglishName = json.getString("EnglishName");
					String ShortName = json.getString("ShortName");
					String Phone = json.getString("Phone");
					String Fax = json.getString("Fax");
					String Address = json.getString("Address");
					String Longitude = json.getString("Longitude");
					String Latitude = json.getString("Latitude");
					// Icon is never read from the reply and is always empty.
					String Icon = "";
					String Content = json.getString("Content");

					infos.add(new CompanyInfo(Id, Name, EnglishName, ShortName, Phone, Fax, 
							Address, Longitude, Latitude, Icon, Content));

				}
				// Needed after changing infos so the ListView reads the new rows.
				subbranchAdapter.notifyDataSetChanged();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * 初始化百度地图
	 */
	private void initOption()
	{
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms interval, but the listener stops the client on its first callback, so in
		// practice one fix is taken.
		option.setScanSpan(1000);

		mLocClient.setLocOption(option);

		mLocClient.start();
	}

	public class MyLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Direction is fixed at 100; only latitude and longitude come from the fix.
			MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			System.out.println("经纬度：" + location.getLatitude() + "....." + location.getLongitude());

			// Saved for navigationAction, which uses them as the route's start point.
			startLat = location.getLatitude();
			startLon = location.getLongitude();

			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(statusUpdate);
			// 构建Marker图标
			LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.lbs);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);
			// 只定位一次
			mBaiduMap.setMyLocationEnabled(false);
			mLocClient.stop();
			mapView.refreshDrawableState();
		}

		@Override
		public void onReceivePoi(BDLocation poi)
		{

		}
	}

	/**
	 * <p>
	 * 百度地图导航
	 */
	protected void navigationAction(double endLat, double endLon)
	{
		System.out.println(startLat);
		System.out.println(startLon);
		System.out.println(endLat);
		System.out.println(endLon);
		// A zero in any coordinate counts as unknown, e.g. a tap before the first fix, and the
		// method returns without navigating.
		if (startLat != 0.0 && startLon != 0.0 && endLat != 0.0 && endLon != 0.0)
		{
			LatLng start = new LatLng(startLat, startLon);
			LatLng end = new LatLng(endLat, endLon);
			// 构建 导航参数
			NaviPara para = new NaviPara();
			para.startPoint = start;
			para.startName = "从这里开始";
			para.endPoint = end;
			para.endName = "到这里结束";

			try
			{
				// Any exception from opening navigation is treated as the map app being absent and
				// leads to the install prompt.
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			}
			catch (Exception e)
			{
				showMessageX("检测您尚未安装百度地图，是否安装后使用？", "百度地图安装提示");
			}
		}
		else
		{
			return;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Stops the client again for the case where no fix ever arrived to stop it.
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void dialogYes()
	{
		super.dialogYes();
		// After the base handling, the user is sent on to get the latest Baidu Map app.
		BaiduMapNavigation.getLatestBaiduMapApp(this);
	}
}

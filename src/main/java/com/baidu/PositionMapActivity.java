/*
 * Shows branch locations on a Baidu map and offers navigation to a chosen branch. onCreate only
 * posts a request for the branch list. The callback parses the JSON array into FenDian entries in
 * list, and only then binds the map, starts a location fix and adds one marker per branch that has
 * coordinates. Tapping a marker looks up the entry by exact coordinates and opens a dialog with
 * its details and HTML content. Confirming that dialog starts Baidu navigation from the position
 * stored by the location listener. mMapView stays null until the callback runs.
 */
package com.baidu;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.TextView;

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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.myview.MyWebView;
import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.FenDian;
import com.obsaren.constant.LayoutValue;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PositionMapActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Window window = null; // dialog 窗口
	private Dialog dialog = null;
	/**
	 * Created with the activity, but it reads mBaiduMap and mLocClient, which initOption assigns
	 * before the client starts.
	 */
	private MyLocationListener myListener = new MyLocationListener();
	/**
	 * Only appended to, never cleared. The marker lookup and the dialog both read it.
	 */
	private List<FenDian> list = new ArrayList<FenDian>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);

		// The map is not set up here; initView runs only after the branch list arrives.
		resquestFenDian();
	}

	private void resquestFenDian() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("companyId", "39"));
		// The last argument is the exact name of the public callback method below.
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetSubBranchs", params, this,
				true, "resquestFenDianCallBack");
	}

	public void resquestFenDianCallBack(String result) {
		try {
			String dataString = VerifyTheNetworkRequest(result);
			// Each object must carry all ten keys, because getString throws on a missing key.
			// Entries parsed before such a failure stay in list, but initView is then never
			// reached.
			JSONArray jsonArray = new JSONArray(dataString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				String Id = json.getString("Id");
				String Name = json.getString("Name");
				String EnglishName = json.getString("EnglishName");
				String ShortName = json.getString("ShortName");
				String Phone = json.getString("Phone");
				String Fax = json.getString("Fax");
				String Address = json.getString("Address");
				String Longitude = json.getString("Longitude");
				String Latitude = json.getString("Latitude");
				String Content = json.getString("Content");
				list.add(new FenDian(Id, Name, EnglishName, ShortName, Phone,
						Fax, Address, Longitude, Latitude, Content));
			}
			// Runs inside the try, so a coordinate that fails to parse in initOverlay also lands
			// in the catch below and stops the remaining markers.
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mBaiduMap must be assigned before initOption and initOverlay, since both use it.
	 */
	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		initOption();
		initOverlay(); // 添加 覆盖物
	}

	/**
	 * 初始化覆盖物
	 * */
	private void initOverlay() {
		for (int i = 0; i < list.size(); i++) {
			System.out.println("lat" + list.get(i).getLatitude() + "----lon"
					+ list.get(i).getLongitude());
			// Entries with an empty latitude or longitude get no marker. Any other unparsable
			// value throws from parseDouble.
			if (list.get(i).getLatitude().equals("")
					|| list.get(i).getLongitude().equals("")) {
				continue;
			}
			LatLng point = new LatLng(Double.parseDouble(list.get(i)
					.getLatitude()), Double.parseDouble(list.get(i)
					.getLongitude()));
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);

			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			mBaiduMap.addOverlay(option);

			mMapView.refreshDrawableState();
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					// The own-position marker added by the location listener also reaches this
					// handler; it opens nothing unless a branch has exactly the same coordinates.
					LatLng latLng = marker.getPosition();
					showFeiDian(latLng.latitude, latLng.longitude);
					// Returning true marks the tap as handled.
					return true;
				}
			});
		}
	}

	/**
	 * 通过搜索 条件为 当前图标 找到此覆盖物数据，显示
	 * */
	private void showFeiDian(double lat, double lon) {
		try {
			for (int i = 0; i < list.size(); i++) {
				String objLat = list.get(i).getLatitude();
				String objLon = list.get(i).getLongitude();
				if (!StringUtils.isEmpty(objLat)
						&& !StringUtils.isEmpty(objLon)) {
					// Matches by exact double equality against values parsed from the same strings
					// used to build the markers. Every match opens a dialog that replaces the
					// previous one, so with duplicate coordinates the last match is shown.
					if (Double.parseDouble(objLat) == lat
							&& Double.parseDouble(objLon) == lon) {
						showDia(list.get(i));
					}
				}

			}
		} catch (Exception e) {
			System.out.println("空指针");
			e.printStackTrace();
		}

	}

	private void showDia(final FenDian feiDian) {
		// Dismisses any open dialog first, so at most one dialog is referenced at a time.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setCancelable(false); // 按返回键 不能关闭对话框
		dialog.show();

		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_daohang);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The size comes from the screen dimensions in LayoutValue, minus fixed margins.
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30,
				LayoutValue.SCREEN_HEIGHT - 140);

		window.findViewById(R.id.dialog_daohang_no).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
					}
				});
		window.findViewById(R.id.dialog_daohang_yes).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reparses the branch coordinates. navigationAction does nothing until a
						// location fix has set the start point.
						navigationAction(Double.parseDouble(feiDian
								.getLatitude()), Double.parseDouble(feiDian
								.getLongitude())); // 调用导航
						dialog.dismiss();
						dialog = null;
					}
				});

		TextView tv_name = (TextView) window
				.findViewById(R.id.dialog_daohang_name);
		TextView tv_phone = (TextView) window
				.findViewById(R.id.dialog_daohang_phone);
		TextView tv_fax = (TextView) window.findViewById(R.id.dialog_daohang_fax);
		TextView tv_address = (TextView) window.findViewById(R.id.dialog_daohang_address);
		MyWebView webView = (MyWebView) window.findViewById(R.id.dialog_daohang_webview);

		tv_name.setText(feiDian.getName());
		tv_phone.setText(feiDian.getPhone());
		tv_fax.setText(feiDian.getFax());
		tv_address.setText(feiDian.getAddress());
		// Uses the single-argument URLDecoder.decode, which decodes with the platform default
		// charset, then loads the result as HTML with no base URL.
		webView.loadDataWithBaseURL(null, URLDecoder.decode((feiDian.getContent())), "text/html", "utf-8", null);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		webView.getSettings().setSupportZoom(false);  
		webView.setBackgroundColor(0);
		webView.getSettings().setBuiltInZoomControls(false);
		
	
	}

	/**
	 * These stay 0 until the first location fix, and 0 is read as "no position".
	 */
	private double startLat = 0;
	private double startLng = 0;

	// 导航
	protected void navigationAction(double endLat, double endLng) {
		// Silently does nothing if there is no fix yet or if either endpoint coordinate is exactly
		// 0.
		if (startLat == 0 || startLng == 0 || endLat == 0 || endLng == 0) {
		} else {
			LatLng start = new LatLng(startLat, startLng);
			LatLng end = new LatLng(endLat, endLng);

			NaviPara para = new NaviPara();
			para.startPoint = start;
			para.startName = "从这里开始";
			para.endPoint = end;
			para.endName = "到这里结束";

			try {

				BaiduMapNavigation.openBaiduMapNavi(para, this);
			} catch (Exception e) {
				// Any exception from opening navigation is treated as the map app being absent and
				// brings up an install prompt.
				showMessageX("检测您尚未安装百度地图，是否安装后使用？", "百度地图安装提示");
			}
		}
	}

	@Override
	public void dialogYes() {
		// Adds the call to getLatestBaiduMapApp on top of the base behavior. navigationAction's
		// install prompt is the only showMessageX call in this class.
		super.dialogYes();
		BaiduMapNavigation.getLatestBaiduMapApp(this);
	}

	private LocationClient mLocClient;

	private void initOption() {
		mBaiduMap.setMyLocationEnabled(true);// 开启定位图层

		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for updates every 1000 ms, but the listener stops the client after the first fix,
		// so only one position is used.
		option.setScanSpan(1000);

		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			MyLocationData locData = new MyLocationData.Builder()
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			System.out.println("经纬度：" + location.getLatitude() + "....."
					+ location.getLongitude());
			// Saved as the navigation start point.
			startLat = location.getLatitude();
			startLng = location.getLongitude();

			LatLng latLng = new LatLng(location.getLatitude(), // 纬度
					location.getLongitude()); // 经度
			MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(statusUpdate); // 地图移动到给定的经纬度位置

			LatLng point = new LatLng(location.getLatitude(),
					location.getLongitude());
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.lbs);

			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			// Adds a separate marker at the fix, in addition to the location layer.
			mBaiduMap.addOverlay(option);

			// Turns off the location layer and stops the client after this first callback, so
			// startLat and startLng are set only once per initOption.
			mBaiduMap.setMyLocationEnabled(false);// 关闭定位图层
			mLocClient.stop(); // 停止定位
			mMapView.refreshDrawableState();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 地图暂停
	 * */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// mMapView is null until the branch callback runs, and any exception from forwarding
			// the pause is swallowed.
			mMapView.onPause();
		} catch (Exception e) {
		}
	}

	/**
	 * 地图恢复
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Same as onPause: an exception, including one from a not yet bound mMapView, is
			// ignored.
			mMapView.onResume();
		} catch (Exception e) {
		}
	}

}

/*
 * Turns a tapped home menu cell into navigation. handleClick reads the cell's function code and,
 * for the codes it knows, starts a screen, opens the SMS composer or switches the main tab. Some
 * codes also read the cell's Url field as a comma-separated pair. The favourites and coupon
 * screens open only when the user is logged in; otherwise the login screen opens. A null code, an
 * unknown code or a known code with an empty branch does nothing.
 */
package com.obsaren.biz.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.PositionMapActivity;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.MainActivity;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.home.MenusCell;
import com.obsaren.biz.my.login.LoginActivity;
import com.obsaren.biz.my.lower.CollectionsActivity;
import com.obsaren.biz.my.lower.red_volumes.YouHuiJuanActivity;
import com.obsaren.biz.web.WebArticleActivity;

public class LayoutItemClickListener {
	
	private MenusCell cell;
	private Context context;
	
	public static final String LAYOUT_TYPE_LIST = "list";
	public static final String LAYOUT_TYPE_BANNER ="banner";
	public static final String LAYOUT_TYPE_IMAGE = "thumbnail";//热销推荐
	public static final String LAYOUT_TYPE_TEXT = "text";
	public static final String LAYOUT_TYPE_MAP = "map";
	
	
	/**
	 * The context must be able to start activities; the home fragment passes its activity.
	 */
	public LayoutItemClickListener(Context context, MenusCell cell) {
		super();
		this.cell = cell;
		this.context = context;
	}
	
	public void handleClick(){
		String codeStr = cell.getFunctionCode();
		if(codeStr != null){
			if(codeStr.equals("Article")){
				//资讯详情
				Intent intent = new Intent();
				intent.setClass(context, WebArticleActivity.class);
				// For articles the whole Url value is passed as the id, and the content extra is
				// empty rather than the article text.
				intent.putExtra("_categorychildid", cell.getUrl());//分类id
				intent.putExtra("_title", cell.getName());
				intent.putExtra("_webcontent", "");
				context.startActivity(intent);
				
			}else if(codeStr.equals("Product")){
				// 商品详情
				String[] temps = cell.getUrl().split(",");
				// Url holds "productId,stockId": for example, "12,34" opens product 12 with stock
				// 34. A value with no comma splits into one part, and nothing opens.
				if(temps.length > 1){
					Intent intent = new Intent();
					intent.setClass(context, ProductInfoActivity.class);
					intent.putExtra("_productId", temps[0]);
					intent.putExtra("_stockId", temps[1]);
					context.startActivity(intent);
				}
			}else if(codeStr.equals("Url")){
				// web 链接
			}else if(codeStr.equals("Article_Type")){
				// 资讯类型列表
				String[] temps = cell.getUrl().split(",");
				// Here the second comma-separated part is the category id: "5,9" opens the article
				// list for type 9, and the first part is not used.
				if(temps.length > 1){
					Intent intent = new Intent();
					intent.setClass(context, ArticleCategoryActivity.class);
					intent.putExtra("_categorychildid",temps[1]);
					intent.putExtra("_title", cell.getName());
					context.startActivity(intent);
				}
				
			}else if(codeStr.equals("Product_Type")){
				// 商品分类
				MainActivity.setCurrentTab(2);
			}else if(codeStr.equals("Share_SMS")){
				// 推荐
				// 调用短信的默认应用程序。   
				Uri smsToUri = Uri.parse("smsto:"); 	
		    	// The "smsto:" URI with no number and an empty body opens the messaging app with
		    	// no recipient and no text.
		    	Intent intent= new Intent(Intent.ACTION_SENDTO, smsToUri);  
		    	intent.putExtra("sms_body", "");  
		    	context.startActivity(intent);    
			}else if(codeStr.equals("Favorites")){
				// 收藏
				if(MyApplication.getInstanse().isLogin()){
					Intent intent = new Intent();
					intent.setClass(context, CollectionsActivity.class);
					context.startActivity(intent);
				}else {
					// Without a login the user sees a toast and lands on the login screen, and
					// this code does not open the favourites screen afterwards.
					Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}else if(codeStr.equals("One_Key_Call")){
				// 一键来电
				Intent intent = new Intent();
				intent.setClass(context, HotLine.class);
				context.startActivity(intent);
			}else if(codeStr.equals("Company_Info")){
				// 公司介绍
				Intent intent = new Intent();
				intent.setClass(context, CompanyIntro.class);
				context.startActivity(intent);
			}else if(codeStr.equals("Appointment_Service")){
				// 预约服务
			}else if(codeStr.equals("Feedback")){
				// 意见反馈
			}else if(codeStr.equals("Map_Navigation")){
				// 地图导航
				Intent intent = new Intent();
				intent.setClass(context, PositionMapActivity.class);
				context.startActivity(intent);
			}else if(codeStr.equals("Push_Message")){
				// 消息推送
				
			}else if(codeStr.equals("Subbranch")){
				// 门店
				Intent intent = new Intent();
				intent.setClass(context, SubbranchListActivity.class);
				// The cell's name becomes the store list's title.
				intent.putExtra("_title", cell.getName());
				context.startActivity(intent);
				
			}else if(codeStr.equals("Coupon")){
				// 优惠券
				if(MyApplication.getInstanse().isLogin()){
					Intent intent = new Intent();
					intent.setClass(context, YouHuiJuanActivity.class);
					context.startActivity(intent);
				}else {
					Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}else if(codeStr.equals("Online_Consulting")){
				// 在线客服
			}else if(codeStr.equals("Advertising")){
				// 广告
			}else if(codeStr.equals("ThirdParty_Share")){
				// 第三方分享
				Intent intent = new Intent();
				intent.setClass(context, ShareActivity.class);
				context.startActivity(intent);
			}
		}
	}
}

/*
 * Shows one product's reviews, with five filter tabs that each fetch the list again for a type
 * code from "0" to "4". onCreate reads the product id and calls initView, which binds the views,
 * the adapter and the tab listeners. It then simulates a click on the "all" tab to send the first
 * request. getReviews posts the parameters and names getReviewsCallBack as the receiver of the
 * response. The callback parses the JSON into reviewsInfos, the same list instance the adapter
 * holds, then updates the tab labels and headline rating and notifies the adapter. Each tab
 * listener sets the type field before sending its request, and setReviewsCount reads it back to
 * choose which tab to highlight.
 */
package com.obsaren.biz.category;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.ReviewsCount;
import com.obsaren.biz.entity.ReviewsInfo;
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
 * 产品评价列表
 */

public class ProductEvaluateListActivity extends BaseActivity {
	/**
	 * Created in initView around reviewsInfos itself, so the list on screen changes only by
	 * mutating that list and then calling notifyDataSetChanged.
	 */
	private ProductEvaluateAdapter evaluateAdapter;
	private ListView listView;
	/**
	 * Cleared and refilled but never reassigned, because the adapter keeps this exact reference;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<ReviewsInfo> reviewsInfos = new ArrayList<ReviewsInfo>();
	private String productId = null;
	/**
	 * Counts from the most recent response that parsed; stays null until the first Count object is
	 * read.
	 */
	private ReviewsCount reviewsCount = null;
	private TextView evaluateAllTV, evaluateGoodTV, evaluateMediumTV,evaluateInferiorTV,
	evaluateShareorderTV, evaluateAllNumber_TV, evaluateGoodNumber_TV, 
	evaluateMediumNumber_TV, evaluateInferiorNumber_TV,evaluateShareorderNumber_TV,
	evaluate_TV;
	private RatingBar evaluate_RB;
	private LinearLayout evaluateAll_LL;
	/**
	 * Code of the last clicked tab, kept as a string; setReviewsCount parses it with
	 * Integer.valueOf, so it must be set before a response is handled.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_evaluate_list);
		setThisTitle("评价详情");
		// Read before initView so that the request fired by the simulated click below already has
		// the product id.
		productId = getIntent().getStringExtra("_productId");
		initView();
		// performClick runs the "all" listener at once, which sets type to "0" and sends the first
		// request; it must come after initView, which registers that listener.
		evaluateAll_LL.performClick();
		
	}
	/**
	 * Builds the form parameters: the product id, a fixed companyId and the tab code passed in.
	 */
	private void getReviews(String type){
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("productId",
				productId));
		paramsList.add(new BasicNameValuePair("companyId",
				"39"));
		paramsList.add(new BasicNameValuePair("type",
				type));
		// The response goes to the method named by the last string argument, so renaming
		// getReviewsCallBack breaks the link without any compile error.
		HttpManager.requestPostParam("http://203.0.113.57:8087/Api/Cloud/GetReviews", paramsList,
				this, true, "getReviewsCallBack");
		
	}
	/**
	 * Expects a JSON object with a "Count" object (All, Good, Middle, Bad, Imgs) and a "Reviews"
	 * array. A missing key or non-numeric grade ends in the catch, which logs and notifies the
	 * adapter.
	 */
	public void getReviewsCallBack(String result){
		try {
			// The string returned by VerifyTheNetworkRequest replaces result; if it is empty,
			// nothing is updated, and that includes the adapter.
			result = VerifyTheNetworkRequest(result); 
			
			if(!StringUtils.isEmpty(result)){
				JSONObject reviewObject = new JSONObject(result);
				// Each count is read as a string and passed to ReviewsCount unchanged; a missing
				// key throws before reviewsInfos is cleared, so the reviews already shown stay in
				// place.
				JSONObject countObject=(JSONObject) reviewObject.get("Count");
				String All = countObject.getString("All");
				String Good = countObject.getString("Good");
				String Middle = countObject.getString("Middle");
				String Bad = countObject.getString("Bad");
				String Imgs = countObject.getString("Imgs");
				reviewsCount = new ReviewsCount(All,Good,Middle,Bad,Imgs);
				
				System.out.println("获取数量对象====="+reviewsCount);
				// "Reviews" is read as a string and parsed again into an array.
				JSONArray reviewsArray = new JSONArray(reviewObject.getString("Reviews"));
				// Cleared only after the counts have parsed; an exception later in the loop leaves
				// the list holding only the reviews added before the failure.
				reviewsInfos.clear();
				for (int i = 0; i < reviewsArray.length(); i++) {
					JSONObject reviewInfoObject = (JSONObject) reviewsArray.get(i);
					String AverageGrade = reviewInfoObject.getString("AverageGrade");
					String Avatar = reviewInfoObject.getString("Avatar");
					String NickName = reviewInfoObject.getString("NickName");
					String Content = reviewInfoObject.getString("Content");
					String reviewImgs = reviewInfoObject.getString("Imgs");
					
					String GradeQuality = reviewInfoObject.getString("GradeQuality");
					String CreateDate = reviewInfoObject.getString("CreateDate");
					
					
					List<String> imagesList = new ArrayList<String>();
					// Splits the comma-separated image field and keeps only pieces of five or more
					// characters, e.g. "x/1.jpg,ab,y/2.png" keeps "x/1.jpg" and "y/2.png" and
					// drops "ab".
					String[] images = reviewImgs.split(",");
					
					imagesList.clear();
					for (int j = 0; j < images.length; j++) {
						if(images[j].length()>=5){
							imagesList.add(images[j]);
						}
					}
					
					// Each review gets its own image list, built fresh for that review.
					ReviewsInfo reviewsInfo = new ReviewsInfo(AverageGrade,Avatar,NickName,Content,GradeQuality,CreateDate,imagesList);
					
					
					reviewsInfos.add(reviewsInfo);
				}
				for (int i = 0; i < reviewsInfos.size(); i++) {
					System.out.println(reviewsInfos.get(i).toString());
				}
				
				// setReviewsCount depends on type having been set by the tab click that sent this
				// request.
				if(reviewsCount!=null){
					setReviewsCount();
				}
				
				// The headline takes the first review's AverageGrade, e.g. "4.5" shows "4.5分" and
				// a rating of 4.5; if the list is empty, both keep their previous values.
				if(reviewsInfos !=null && reviewsInfos.size()>0){
					System.out.println("集合======"+reviewsInfos);
					evaluate_TV.setText(reviewsInfos.get(0).getAverageGrade()+"分");
					// Float.valueOf throws on a non-numeric grade, which jumps to the catch; the
					// catch notifies the adapter.
					evaluate_RB.setRating(Float.valueOf(reviewsInfos.get(0).getAverageGrade()));
				}
				// Called only after the list has been fully rebuilt, so the ListView redraws from
				// the new contents.
				evaluateAdapter.notifyDataSetChanged();
			
				
			}
		} catch (Exception e) {
			System.out.println("解析异常~~~~~~~");
			evaluateAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置评论内容以及焦点
	 */

	private void setReviewsCount(){
		// Integer.valueOf throws on a null or non-numeric type, and the callback's catch handles
		// that. Each case colours its own tab and count red and the other four grey.
		int typeint = Integer.valueOf(type);
		switch (typeint) {
		case 0:
			evaluateAllTV.setTextColor(getResources().getColor(R.color.red));
			evaluateAllNumber_TV.setTextColor(getResources().getColor(R.color.red));
			evaluateGoodTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateGoodNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateMediumTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateMediumNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateInferiorTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateInferiorNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateShareorderTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateShareorderNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			// Only the "all" response writes the count labels, formatted as "(n)", e.g. All "12"
			// shows "(12)"; responses for tabs 1 to 4 leave the labels from the last "all" load.
			evaluateAllNumber_TV.setText("("+reviewsCount.getAll()+")");
			evaluateGoodNumber_TV.setText("("+reviewsCount.getGood()+")");
			evaluateMediumNumber_TV.setText("("+reviewsCount.getMiddle()+")");
			evaluateInferiorNumber_TV.setText("("+reviewsCount.getBad()+")");
			evaluateShareorderNumber_TV.setText("("+reviewsCount.getImgs()+")");
			break;
		case 1:
			evaluateAllTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateAllNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateGoodTV.setTextColor(getResources().getColor(R.color.red));
			evaluateGoodNumber_TV.setTextColor(getResources().getColor(R.color.red));
			evaluateMediumTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateMediumNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateInferiorTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateInferiorNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateShareorderTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateShareorderNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 2:
			evaluateAllTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateAllNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateGoodTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateGoodNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateMediumTV.setTextColor(getResources().getColor(R.color.red));
			evaluateMediumNumber_TV.setTextColor(getResources().getColor(R.color.red));
			evaluateInferiorTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateInferiorNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateShareorderTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateShareorderNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 3:
			evaluateAllTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateAllNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateGoodTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateGoodNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateMediumTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateMediumNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateInferiorTV.setTextColor(getResources().getColor(R.color.red));
			evaluateInferiorNumber_TV.setTextColor(getResources().getColor(R.color.red));
			evaluateShareorderTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateShareorderNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 4:
			evaluateAllTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateAllNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateGoodTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateGoodNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateMediumTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateMediumNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateInferiorTV.setTextColor(getResources().getColor(R.color.gray));
			evaluateInferiorNumber_TV.setTextColor(getResources().getColor(R.color.gray));
			evaluateShareorderTV.setTextColor(getResources().getColor(R.color.red));
			evaluateShareorderNumber_TV.setTextColor(getResources().getColor(R.color.red));
			break;
		// A code outside 0 to 4 leaves every colour as it was.
		default:
			break;
		}
		
	}
	private void initView(){
		listView = (ListView) findViewById(R.id.product_evaluate_LV);
		// The adapter must exist before any callback runs, since both the parse path and the catch
		// call notifyDataSetChanged on it.
		evaluateAdapter = new ProductEvaluateAdapter(ProductEvaluateListActivity.this, reviewsInfos);
		listView.setAdapter(evaluateAdapter);
		
		evaluateAllTV = (TextView) findViewById(R.id.evaluate_all_TV);
		evaluateGoodTV= (TextView) findViewById(R.id.evaluate_good_TV);
		evaluateMediumTV= (TextView) findViewById(R.id.evaluate_medium_TV);
		evaluateInferiorTV= (TextView) findViewById(R.id.evaluate_inferior_TV);
		evaluateShareorderTV= (TextView) findViewById(R.id.evaluate_share_order_TV);
		evaluateAllNumber_TV= (TextView) findViewById(R.id.evaluate_all_number_TV);
		evaluateGoodNumber_TV= (TextView) findViewById(R.id.evaluate_good_number_TV);
		evaluateMediumNumber_TV= (TextView) findViewById(R.id.evaluate_medium_number_TV);
		evaluateInferiorNumber_TV= (TextView) findViewById(R.id.evaluate_inferior_number_TV);
		evaluateShareorderNumber_TV= (TextView) findViewById(R.id.evaluate_share_order_number_TV);
		evaluate_RB = (RatingBar) findViewById(R.id.evaluate_ratingbar);
		evaluate_TV= (TextView) findViewById(R.id.evaluate_TV);
		
		evaluateAll_LL= (LinearLayout) findViewById(R.id.evaluate_all_LL);
		// Each tab listener stores its code in type and then requests the reviews for it.
		evaluateAll_LL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "0";
				
				getReviews(type);
			}
		});
		findViewById(R.id.evaluate_good_LL).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "1";
				getReviews(type);
			}
		});
		findViewById(R.id.evaluate_medium_LL).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "2";
				getReviews(type);
			}
		});
		
		findViewById(R.id.evaluate_inferior_LL).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "3";
				getReviews(type);
			}
		});
		findViewById(R.id.evaluate_share_order_LL).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = "4";
				getReviews(type);
			}
		});
		
	}
}

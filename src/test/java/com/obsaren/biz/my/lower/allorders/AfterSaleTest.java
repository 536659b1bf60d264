/*
 * Tests the after-sale screens against the test server: reviewing an order, applying for a return,
 * the return form's quantity bounds, the refund list's cancel and progress views, and OrderInfo's
 * parcel round trip. Most tests walk the screens as a user would, building each next activity from
 * the intent the last tap started, and then read back the row the server stored through held.
 * Screens opened straight from an empty intent need chosen to run first, so that MyApplication
 * holds the order they work on.
 */
package com.obsaren.biz.my.lower.allorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.order.OrderInfo;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.biz.my.lower.after_sale_service.AfterSaleProductListActivity;
import com.obsaren.biz.my.lower.after_sale_service.AfterSaleServiceActivity;
import com.obsaren.biz.my.lower.after_sale_service.ReturnAfterSaleServiceActivity;
import com.obsaren.biz.my.lower.after_sale_service.SelectAfterSaleTypeActivity;
import com.obsaren.biz.my.lower.evaluatio.MyEvaluationActivity;
import com.obsaren.biz.my.lower.evaluatio.MyEvaluationingActivity;
import com.obsaren.biz.my.lower.returnmonty.ReturnMoneyActivity;
import com.obsaren.biz.my.lower.returnmonty.ReturnMoneyDetailsActivity;
import com.obsaren.guohongshangcheng.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reviews, returns and refunds of the seeded received order 20240401004. */
public class AfterSaleTest extends OrdersTestCase {

	/** Picks a photo from the album for this image slot and crops it, as the photo dialog leads the user. */
	private static void photo(Activity a, int slot) {
		// The tap opens the photo dialog, and its album button then starts the pick activity that
		// the shadow reads below.
		a.findViewById(slot).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_photo).performClick();
		ShadowActivity s = shadowOf(a);
		// getNextStartedActivity hands out started intents in order. The first receiveResult
		// answers the album pick with a content URI, and the second answers the crop that follows
		// it with an 8 by 8 bitmap under the "data" extra.
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	/** The order as the lists hand it on: one line of two T-shirts. */
	private static void chosen() {
		// The order number and the single product line (stock 1011, count 2) match the seeded
		// order. The two "false" flags are the values the parcel test reads back.
		MyApplication.getInstanse().setOrderInfo(new OrderInfo("20240401004", "183.00", "4", "待评价", "1", "1", "false", "false",
				new ArrayList<OrderProduct>(Arrays.asList(new OrderProduct("101", "1011", "男士纯棉T恤", "", "59.0", "2", "", "false", "false")))));
	}

	/** The text of the message dialog the screen shows once its handler has run. */
	private static String message() {
		// Draining the main looper first lets queued messages run, so getLatestDialog sees the
		// dialog they open.
		shadowOf(Looper.getMainLooper()).idle();
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message_text);
	}

	@Test
	public void writeAReviewWithAPhoto() throws Exception {
		// The string extra "4" selects the list holding only the order that awaits a review. Its
		// review button leads to the product list.
		Activity orders = open(OrdersListViewActivity.class, new Intent().putExtra("_id", "4"));
		waitFor(() -> rows(orders, R.id.orders_listview) == 1);
		row(orders, R.id.orders_listview, 0).findViewById(R.id.orders_listview_item_pingjia).performClick();
		Activity products = next(orders, MyEvaluationActivity.class);
		// The seeded order shows two product rows here, and the first one is reviewed.
		assertEquals(2, rows(products, R.id.my_evalua_listview));
		row(products, R.id.my_evalua_listview, 0).findViewById(R.id.my_evalua_item_price_button).performClick();
		Activity review = next(products, MyEvaluationingActivity.class);
		((EditText) review.findViewById(R.id.my_evaluation_text)).setText("质量很好");
		((RatingBar) review.findViewById(R.id.my_evaluation_ratingbar3)).setRating(4);
		photo(review, R.id.my_evaluationing_image1);
		review.findViewById(R.id.my_evaluation_action).performClick();
		waitToast("评论成功！");
		// The review is found by its text. Its stock, its quality grade taken from the 4-star
		// ratingbar3, and its image are then checked.
		JSONObject saved = held("reviews", "Content", "质量很好");
		assertEquals("1011", saved.getString("StockId"));
		assertEquals(4.0, saved.getDouble("GradeQuality"), 0);
		assertNotNull(server.file(saved.getString("Imgs")));
	}

	@Test
	public void aReviewNeedsText() {
		chosen();
		// With no intent extras, the screen works on the order that chosen set. Submitting with
		// empty text shows a message dialog instead of sending.
		Activity review = open(MyEvaluationingActivity.class, new Intent());
		review.findViewById(R.id.my_evaluation_action).performClick();
		assertEquals("请输入评论内容", message());
	}

	@Test
	public void applyForAReturnWithAPhoto() throws Exception {
		Activity orders = open(AfterSaleServiceActivity.class, new Intent());
		// The after-sale list holds only the received order, and its row shows the order total
		// 183.00.
		waitFor(() -> rows(orders, R.id.altersaleservice_listview) == 1);
		assertEquals("183.00", text(row(orders, R.id.altersaleservice_listview, 0), R.id.orders_listview_item_hprice));
		row(orders, R.id.altersaleservice_listview, 0).findViewById(R.id.orders_listview_item_pingjia).performClick();
		Activity products = next(orders, AfterSaleProductListActivity.class);
		row(products, R.id.altersaleservice_listview, 0).findViewById(R.id.my_evalua_item_price_button).performClick();
		Activity type = next(products, SelectAfterSaleTypeActivity.class);
		// The tuihuo choice opens the return form, and the saved Type is the matching return type.
		type.findViewById(R.id.select_after_type_tuihuo).performClick();
		Activity form = next(type, ReturnAfterSaleServiceActivity.class);
		form.findViewById(R.id.returnaftersaleservice_sub).performClick();
		((EditText) form.findViewById(R.id.returnaftersaleservice_edit)).setText("尺码偏小");
		// Choosing radioButton2 is what makes the saved Isvouchar true.
		form.findViewById(R.id.returnaftersaleservice_radioButton2).performClick();
		photo(form, R.id.returnaftersaleservice_image1);
		form.findViewById(R.id.returnaftersaleservice_action).performClick();
		waitToast("退款申请成功！");
		JSONObject saved = held("retreats", "Reason", "尺码偏小");
		// Joining Type, Count and Isvouchar into one string lets a single assert show all three
		// values when it fails.
		assertEquals("退货 1 true", saved.get("Type") + " " + saved.get("Count") + " " + saved.get("Isvouchar"));
		assertNotNull(server.file(saved.getString("Imgs")));
	}

	@Test
	public void theOrderKeepsItsFlagsAndProductsThroughAParcel() {
		chosen();
		Parcel p = Parcel.obtain();
		p.writeParcelable(MyApplication.getInstanse().getOrderInfo(), 0);
		// Rewinding to 0 is required because readParcelable reads from the current position, which
		// sits after the written bytes.
		p.setDataPosition(0);
		OrderInfo back = p.readParcelable(OrderInfo.class.getClassLoader());
		// The check covers both flags and the nested product list, so a field dropped in either
		// writeToParcel or the creator shows up here.
		assertEquals("false false 男士纯棉T恤", back.getIsReview() + " " + back.getIsRetreat() + " " + back.getProducts().get(0).getName());
	}

	@Test
	public void theReturnFormKeepsItsQuantityInBoundsAndNeedsAReason() throws Exception {
		chosen();
		// Opened directly, the form starts at the bought count of 2, which is its upper bound.
		Activity form = open(ReturnAfterSaleServiceActivity.class, new Intent().putExtra("type", "换货"));
		// At 2 the plus tap is refused with the bound toast, and the count stays unchanged.
		form.findViewById(R.id.returnaftersaleservice_add).performClick();
		assertEquals("不能大于购买时的数量", ShadowToast.getTextOfLatestToast());
		// The first minus tap goes from 2 to 1. The second is refused at 1, so 1 is the floor.
		form.findViewById(R.id.returnaftersaleservice_sub).performClick();
		form.findViewById(R.id.returnaftersaleservice_sub).performClick();
		assertEquals("数量不能在减了", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(form, R.id.returnaftersaleservice_count));
		// Counting the rows beforehand proves that the refused submit sent nothing to the server.
		int before = server.table("retreats").length();
		form.findViewById(R.id.returnaftersaleservice_action).performClick();
		assertEquals("请输入退款原因", message());
		assertEquals(before, server.table("retreats").length());
	}

	@Test
	public void theRefundListCancelsAndShowsProgress() throws Exception {
		Activity refunds = open(ReturnMoneyActivity.class, new Intent());
		// The refund list loads the server's retreats rows, and the first one is still being
		// processed.
		waitFor(() -> rows(refunds, R.id.return_money_listview) > 0);
		View first = row(refunds, R.id.return_money_listview, 0);
		assertEquals("正在处理", text(first, R.id.return_money_item_state));
		// The progress button opens the details of the same application. Its four fields are
		// joined so that one assert covers them all.
		first.findViewById(R.id.return_money_item_jindu).performClick();
		Activity details = next(refunds, ReturnMoneyDetailsActivity.class);
		assertEquals("20240401004 换货 有 尺码不合适", text(details, R.id.return_money_details_orderId) + " "
				+ text(details, R.id.return_money_details_type) + " " + text(details, R.id.return_money_details_fapiao) + " "
				+ text(details, R.id.return_money_details_productShuoming));
		first.findViewById(R.id.return_money_item_quxiao).performClick();
		waitToast("取消申请成功！");
		// After the cancel, the list reloads with row 0 in the closed state, and the server row
		// with Id 1 now holds RetreatState 9.
		assertEquals("处理关闭", text(row(refunds, R.id.return_money_listview, 0), R.id.return_money_item_state));
		assertEquals(9, held("retreats", "Id", 1).getInt("RetreatState"));
	}
}

/*
 * Drives the product detail screen against the test server that ServerTestCase provides. Each test
 * opens ProductInfoActivity with the same extras the product grid passes, then waits until the
 * asynchronously loaded name and shop fields are filled. It then clicks through the SKU popup, the
 * favourite and praise icons, the cart, buy now, reviews and share rows. Small helpers read
 * TextViews, wait for a given toast, fetch the latest PopupWindow and tap a chip inside a property
 * row. Server-side effects are checked by reading the server's JSON tables, and some callbacks are
 * fed hand-written JSON to reach cases the server data never produces.
 */
package com.obsaren.biz.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.PayOrder;
import com.obsaren.biz.entity.ReviewsInfo;
import com.obsaren.biz.my.login.LoginActivity;
import com.obsaren.biz.order.OrderConfirmationAcitivity;
import com.obsaren.guohongshangcheng.R;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product detail screen, its SKU popup, favourite, praise, cart and buy now. */
public class ProductInfoTest extends ServerTestCase {

	/**
	 * Runs before every test so a login left behind by an earlier test cannot leak in; tests that
	 * need a user call login() themselves, before opening the screen.
	 */
	@Before
	public void loggedOut() {
		MyApplication.getInstanse().setLogin(false);
	}

	/** Opens a product as the product grid does and waits for its detail. */
	private static ProductInfoActivity open(String productId, String stockId) {
		// The two ids choose the product and the stock the screen starts with, and isUP is passed
		// as "down" the same way the grid passes it.
		Intent intent = new Intent().putExtra("_productId", productId).putExtra("_stockId", stockId).putExtra("isUP", "down");
		final ProductInfoActivity act = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
		// Waiting on both fields means the loaded detail is on screen before any test clicks;
		// setup() alone returns before the server answer arrives.
		waitFor(() -> text(act, R.id.product_info_name).length() > 0
				&& text(act, R.id.product_info_shop_name).length() > 0);
		return act;
	}

	private static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	/**
	 * Takes a root view rather than an activity so the same lookup also works on popup content,
	 * which is not inside the activity's window.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void toast(String text) {
		// Polls instead of asserting once because toasts follow asynchronous responses; a toast
		// with the same text left from earlier in the test also satisfies the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks a view and answers the content of the popup it shows. */
	private static View popup(ProductInfoActivity act, int id) {
		act.findViewById(id).performClick();
		// Reads the newest popup the application shadow knows of, so the isShowing check rejects
		// an older popup that was already dismissed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** Taps the chip of a property row in the popup, as the user does. */
	private static void chip(View popup, int row, int position) {
		ListView rows = (ListView) popup.findViewById(R.id.product_property_LV);
		// Builds the row and its chips straight from the adapters with a null convertView, so no
		// layout pass is needed; the tap still works as long as each chip's click handling is
		// wired inside getView.
		View line = rows.getAdapter().getView(row, null, rows);
		AdapterView<?> chips = (AdapterView<?>) line.findViewById(R.id.property_pop_grid);
		chips.getAdapter().getView(position, null, chips).findViewById(R.id.property_grid_item).performClick();
	}

	@Test
	public void detailWithSkuChoice() {
		// Product 101 opened on stock 1011 is the multi-SKU product, with two property rows and
		// two top images.
		final ProductInfoActivity act = open("101", "1011");
		assertEquals("男士纯棉T恤", text(act, R.id.product_info_name));
		assertEquals("￥59", text(act, R.id.product_info_preferential_price));
		assertEquals("￥79", text(act, R.id.product_info_store_price));
		assertEquals("国宏商城", text(act, R.id.product_info_shop_name));

		// One indicator dot per top image, so two dots means two pictures were loaded.
		assertEquals(2, ((ViewGroup) act.findViewById(R.id.product_point)).getChildCount());
		act.findViewById(R.id.product_see_about_LL).performClick();
		waitFor(() -> act.findViewById(R.id.product_info_web).getVisibility() == View.VISIBLE);
		act.findViewById(R.id.product_info_contact).performClick();
		// The contact button starts a tel: intent; getNextStartedActivity consumes it, so the
		// later checks in this test do not see it.
		assertEquals("tel:4008008000", shadowOf(act).getNextStartedActivity().getDataString());

		View popup = popup(act, R.id.product_property_LL);
		// Before any chip is picked, the popup shows the count of the opening stock 1011, which is
		// 100.
		assertEquals("(库存 100)", text(popup, R.id.pop_store));
		// Row 0 position 1 and row 1 position 0 pick the colour and size in the summary below;
		// that pair maps to a different stock, so the price moves from 59 to 65 and the stock from
		// 100 to 20.
		chip(popup, 0, 1);
		chip(popup, 1, 0);
		assertEquals("￥65", text(popup, R.id.pop_price));
		assertEquals("(库存 20)", text(popup, R.id.pop_store));
		assertEquals("已选：\"黑色\" \"M\" ", text(act, R.id.product_property_TV));
		// Plus raises the count to 2, then two minus presses bring it to 1; the second press is
		// refused with the minimum-one toast, so the count never drops below 1.
		popup.findViewById(R.id.add_BT).performClick();
		assertEquals("2", text(popup, R.id.count_TV));
		popup.findViewById(R.id.SUB_BT).performClick();
		popup.findViewById(R.id.SUB_BT).performClick();
		assertEquals("1", text(popup, R.id.count_TV));
		toast("最少选择一件商品");
	}

	/**
	 * Searches the JSON text of the whole table, so it relies on ProductId being written as a bare
	 * number right after the colon.
	 */
	private static boolean has(String table, String productId) {
		return server.table(table).toString().contains("\"ProductId\":" + productId);
	}

	/** Waits for the icon that IsFavorite or IsPraise sets on resume. */
	private static void icon(ProductInfoActivity act, int id, int drawable) {
		// Compares the resource id the drawable was created from, because the icon is swapped only
		// after the IsFavorite or IsPraise answer arrives on resume.
		waitFor(() -> shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId() == drawable);
	}

	@Test
	public void favouriteAndPraiseAfterLogin() {
		// While logged out, the favourite click only toasts and routes to LoginActivity; nothing
		// is stored.
		ProductInfoActivity act = open("102", "1021");
		act.findViewById(R.id.product_info_enshrine_img).performClick();
		toast("请先登录。");
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		login();
		// The screen is reopened after login so that it reads the new login state during its own
		// startup.
		act = open("102", "1021");
		act.findViewById(R.id.product_info_enshrine_img).performClick();
		toast("收藏成功");
		act.findViewById(R.id.product_info_praise_img).performClick();
		toast("成功点赞");
		assertTrue(has("favorites", "102") && has("praises", "102"));

		// A fresh screen shows the filled icons taken from the stored state; clicking each icon
		// again toggles it off and removes the row from its table.
		act = open("102", "1021");
		icon(act, R.id.product_info_collection_IMG, R.drawable.product_enshrine_01);
		icon(act, R.id.product_info_praise_IMG, R.drawable.product_praise_01);
		act.findViewById(R.id.product_info_enshrine_img).performClick();
		toast("取消收藏");
		act.findViewById(R.id.product_info_praise_img).performClick();
		toast("取消点赞");
		assertFalse(has("favorites", "102") || has("praises", "102"));
	}

	@Test
	public void addToCartWithThePickedStock() {
		login();
		ProductInfoActivity act = open("101", "1011");
		// Opening the popup from the cart button before any property is picked warns first, while
		// the popup stays open for picking.
		View popup = popup(act, R.id.product_info_add_car);
		toast("请选择产品属性");
		chip(popup, 0, 1);
		chip(popup, 1, 0);
		popup.findViewById(R.id.add_BT).performClick();
		popup.findViewById(R.id.product_property_add_car).performClick();
		toast("加入购物车成功");
		// The newest cart row must carry the stock picked in the popup, 1013 at 65 with count 2
		// after one plus press, and not the stock 1011 the screen opened with.
		JSONObject row = server.table("carts").optJSONObject(server.table("carts").length() - 1);
		assertEquals("1013 65.0 2", row.optString("StockId") + " " + row.optDouble("Price") + " " + row.optInt("Count"));
	}

	@Test
	public void buyNowOrdersThePickedStock() {
		login();
		ProductInfoActivity act = open("101", "1011");
		View popup = popup(act, R.id.product_property_LL);
		// Chips 0 and 0 then 1 and 1 resolve to stock 1012 at the base price of 59.
		chip(popup, 0, 0);
		chip(popup, 1, 1);
		act.findViewById(R.id.product_info_buy_now).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderConfirmationAcitivity.class.getName(), next.getComponent().getClassName());
		// Buy now hands the order over as a parcelable list under _list, holding one PayOrder with
		// product, stock, count 1 and total 59.
		ArrayList<PayOrder> list = next.getParcelableArrayListExtra("_list");
		assertEquals("101 1012 1 59.0", list.get(0).getProductId() + " " + list.get(0).getStockId() + " "
				+ list.get(0).getCount() + " " + list.get(0).getTotalPrice());
	}

	/** Clicks a review tab and waits for the list to show these nick names. */
	private static void tab(ProductEvaluateListActivity act, int tab, String names) {
		act.findViewById(tab).performClick();
		final ListView list = (ListView) act.findViewById(R.id.product_evaluate_LV);
		// Joins the nick names with a space after each one, so the expected string must end with a
		// space, and an empty list gives an empty string.
		waitFor(() -> {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < list.getCount(); i++) {
				b.append(((ReviewsInfo) list.getItemAtPosition(i)).getNickName()).append(' ');
			}
			return b.toString().equals(names);
		});
	}

	@Test
	public void reviewsByTab() {
		ProductInfoActivity info = open("101", "1011");
		// The score is waited for separately, since open() only waits for the name and shop
		// fields.
		waitFor(() -> text(info, R.id.average_score).equals("3分"));
		info.findViewById(R.id.product_evaluate_all_LL).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		assertEquals("101", intent.getStringExtra("_productId"));
		// Built by hand from the intent the click produced, because a started activity is only
		// recorded under Robolectric, not launched.
		ProductEvaluateListActivity act = Robolectric.buildActivity(ProductEvaluateListActivity.class, intent).setup().get();
		tab(act, R.id.evaluate_all_LL, "老王 小雨 阿杰 ");
		// Counts for the all and share-order tabs are shown as bracketed numbers, three and one
		// here.
		assertEquals("(3)(1)", text(act, R.id.evaluate_all_number_TV) + text(act, R.id.evaluate_share_order_number_TV));
		tab(act, R.id.evaluate_good_LL, "阿杰 ");
		// The selected tab's label turns red.
		assertEquals(act.getResources().getColor(R.color.red), ((TextView) act.findViewById(R.id.evaluate_good_TV)).getCurrentTextColor());
		tab(act, R.id.evaluate_medium_LL, "小雨 ");
		tab(act, R.id.evaluate_inferior_LL, "老王 ");
		tab(act, R.id.evaluate_share_order_LL, "阿杰 ");

		ListView list = (ListView) act.findViewById(R.id.product_evaluate_LV);
		// The first row of the share-order tab has two pictures; tapping the second opens the
		// viewer with the full list of both images.
		AdapterView<?> pictures = (AdapterView<?>) list.getAdapter().getView(0, null, list).findViewById(R.id.product_evaluate_grid);
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.reviews_share_image).performClick();
		Intent viewer = shadowOf(act).getNextStartedActivity();
		assertEquals(2, viewer.getStringArrayListExtra("ImagesList").size());
		ProductEvaluateViewPage page = Robolectric.buildActivity(ProductEvaluateViewPage.class, viewer).setup().get();
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.product_evaluate_point)).getChildCount());

		// A review whose grade and other fields are empty strings, fed directly into the callback;
		// the counts in this answer need not match the reviews, because only the list size is
		// checked.
		String ungraded = "{\"AverageGrade\":\"\",\"Avatar\":\"\",\"NickName\":\"新\",\"Content\":\"\",\"Imgs\":\"\",\"GradeQuality\":\"\",\"CreateDate\":\"\"}";
		act.getReviewsCallBack("{\"result\":true,\"message\":\"\",\"datas\":{\"Count\":{\"All\":2,\"Good\":0,\"Middle\":0,\"Bad\":2,\"Imgs\":0},"
				+ "\"Reviews\":[" + ungraded + "," + ungraded + "]}}");
		assertEquals(2, list.getCount());// reviews without a grade are still listed
	}

	@Test
	public void soldOutStockAndNoReviews() {
		login();
		ProductInfoActivity act = open("101", "1011");
		View popup = popup(act, R.id.product_property_LL);
		chip(popup, 0, 1);
		chip(popup, 1, 1);
		assertEquals("(库存 0)", text(popup, R.id.pop_store));
		popup.findViewById(R.id.add_BT).performClick();
		toast("超出数量范围");
		popup.findViewById(R.id.product_property_add_car).performClick();
		toast("库存不足");

		// Product 102 has no reviews, so the all-reviews row toasts instead of starting the list.
		open("102", "1021").findViewById(R.id.product_evaluate_all_LL).performClick();
		toast("此商品还没有评论，快去购买并添加吧");
	}

	@Test
	public void aProductThatFailedToLoadOpensNoPopupAndOneWithoutImagesShowsItsName() {
		login();
		// Product 999 is unknown to the server, so the detail call fails and a message dialog is
		// shown.
		Intent intent = new Intent().putExtra("_productId", "999").putExtra("_stockId", "9991").putExtra("isUP", "down");
		ProductInfoActivity act = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.dialog_message_text) != null));
		// With no detail loaded, neither the property row nor buy now may open a popup.
		act.findViewById(R.id.product_property_LL).performClick();
		act.findViewById(R.id.product_info_buy_now).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// A detail with empty image, SKU and stock arrays checks that the screen still shows the
		// name and price when it has nothing to page through or pick.
		act.getProductDetailCallBack("{\"result\":true,\"message\":\"\",\"datas\":{\"Id\":\"999\",\"Name\":\"无图商品\",\"SalePrice\":\"5\","
				+ "\"StorePrice\":\"6\",\"Imgs\":[],\"SelectSku\":[],\"Stocks\":[]}}");
		assertEquals("无图商品 ￥5", text(act, R.id.product_info_name) + " " + text(act, R.id.product_info_preferential_price));
	}

	@Test
	public void leavingTheProductStopsItsSlideshow() {
		Intent intent = new Intent().putExtra("_productId", "101").putExtra("_stockId", "1011").putExtra("isUP", "down");
		// Kept as a controller so the test can drive the lifecycle down to destroy.
		ActivityController<ProductInfoActivity> screen = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup();
		ViewPager pager = (ViewPager) screen.get().findViewById(R.id.product_top_viewpage);
		waitFor(() -> pager.getAdapter() != null);
		// The position is read after destroy, then four seconds of main-looper time are run; an
		// auto-advance callback still posted after destroy would move the current item.
		screen.pause().stop().destroy();
		int at = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(at, pager.getCurrentItem());
	}

	/** Picks a share target in the share popup. */
	private static void share(ProductInfoActivity act, int target) {
		popup(act, R.id.product_info_share_img).findViewById(target).performClick();
		// Idles the main looper so the share work posted by the click, and its toast or error,
		// runs before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareAsAPhoneWithoutWeiboQqOrWechat() {
		// The test device has none of these apps installed, so the first two targets report that;
		// WeChat and QQ only have to get through without failing, and email ends in a chooser.
		ProductInfoActivity act = open("101", "1011");
		share(act, R.id.share_sina_LL);
		toast("微博客户端未安装");
		share(act, R.id.share_qweibo_LL);
		toast("onError: 没有安装QQ");
		share(act, R.id.share_wechat_LL);
		share(act, R.id.share_qq_LL);
		share(act, R.id.share_email_LL);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
	}
}

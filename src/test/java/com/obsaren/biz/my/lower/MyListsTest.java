/*
 * Opens the My section's list and page screens after a login before each test, and checks what the
 * server or the local database supplies. open checks an intent's target before building it, and
 * clickItem clicks an item and returns the intent it started, so each list's navigation can be
 * followed. Work the app runs on its own threads is joined by joinThreadsOf, while server data is
 * polled with waitFor. The lottery test drives the paused main looper by hand and reads the
 * wheel's private rotate field.
 */
package com.obsaren.biz.my.lower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.ProductList;
import com.obsaren.biz.my.lower.actioncenter.Circleview;
import com.obsaren.biz.my.lower.actioncenter.LotteryActivity;
import com.obsaren.biz.my.lower.actioncenter.MyHuoDongDetailsActivity;
import com.obsaren.biz.my.lower.actioncenter.MyHuoDongsActivity;
import com.obsaren.biz.my.lower.brandservices.BrandServicesActivity;
import com.obsaren.biz.web.WebViewActivity;
import com.obsaren.db.BrowsesDB;
import com.obsaren.guohongshangcheng.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The My lists and pages, the lottery, brand services. */
public class MyListsTest extends ServerTestCase {

	@Before
	public void loggedIn() {
		login();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// Builds an explicit intent to the class itself, so the target check in the other overload
		// always passes here.
		return open(screen, new Intent(MyApplication.getContext(), screen));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent clickItem(Activity a, int listId, int position) {
		AbsListView list = a.findViewById(listId);
		// Passes no row view, so only item listeners that work from the position or the id are
		// exercised.
		list.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void joinThreadsOf(Runnable call) throws InterruptedException {
		// Compares thread sets around the call and joins each new thread for up to five seconds,
		// so work the call started has ended before the next assertion.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		call.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				t.join(5000);
			}
		}
	}

	@Test
	public void messagesCollectionsAndVipCardShowTheServersData() throws Exception {
		MyMessageActivity messages = open(MyMessageActivity.class);
		AbsListView list = messages.findViewById(R.id.message_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Row 1 is built directly from the adapter once three messages have arrived.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("您的订单已发货", text(row, R.id.message_title));
		assertEquals("订单消息", text(row, R.id.message_type));

		CollectionsActivity favorites = open(CollectionsActivity.class);
		AbsListView grid = favorites.findViewById(R.id.collections_girdview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("女士连衣裙", text(grid.getAdapter().getView(0, null, grid), R.id.collecions_item_name));
		Intent product = clickItem(favorites, R.id.collections_girdview, 0);
		assertEquals("201", product.getStringExtra("_productId"));
		assertEquals("2011", product.getStringExtra("_stockId"));
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());

		// Token 1999 selects an account with no favorites, which the screen reports with a toast.
		MyApplication.getInstanse().setToken("1999");
		open(CollectionsActivity.class);
		waitFor(() -> "您好没有收藏商品".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("我的会员卡", text(open(MyVipCardActivity.class).getWindow().getDecorView(), R.id.header_title));
	}

	@Test
	public void aRefusedReloadEmptiesTheShownMessages() {
		MyMessageActivity messages = open(MyMessageActivity.class);
		AbsListView list = messages.findViewById(R.id.message_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Calls the callback with REFUSED while three rows are shown; the list must be empty
		// afterwards.
		messages.requestMessageCallBack(REFUSED);
		assertEquals(0, list.getCount());
	}

	@Test
	public void browsesShowTheLocalHistoryAndDeleteAll() throws Exception {
		// Joins the insert's threads so the browse screen reads the stored entry when it opens.
		joinThreadsOf(() -> BrowsesDB.getInstanse().insertBrowses(new ProductList("101", "1011", "西湖龙井", "/Images/p101.png", "59", "3", "40", "0")));
		BrowsesActivity a = open(BrowsesActivity.class);
		AbsListView grid = a.findViewById(R.id.browses_girdview);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("101", clickItem(a, R.id.browses_girdview, 0).getStringExtra("_productId"));
		a.findViewById(R.id.header_right_text).performClick();
		// Confirming the clear dialog starts the delete; its threads are joined so the toast and
		// the empty query can be checked.
		joinThreadsOf(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xuanze_yes).performClick());
		assertEquals("清空完成", ShadowToast.getTextOfLatestToast());
		assertTrue(BrowsesDB.getInstanse().queryList().isEmpty());

		// Reopening with no history is reported by a toast.
		open(BrowsesActivity.class);
		assertEquals("您好没有浏览记录哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lotteryWheelStopsWithTheDrawnPrizeUnderThePointer() {
		MyHuoDongsActivity list = open(MyHuoDongsActivity.class);
		assertEquals(4, ((AbsListView) list.findViewById(R.id.my_huodong_listview)).getAdapter().getCount());
		LotteryActivity lottery = open(LotteryActivity.class, clickItem(list, R.id.my_huodong_listview, 2));
		ViewGroup frame = lottery.findViewById(R.id.Lottery);
		// The wheel is the frame's last child.
		Circleview wheel = (Circleview) frame.getChildAt(frame.getChildCount() - 1);
		List<String> prizes = Arrays.asList("一等奖", "二等奖", "三等奖", "四等奖", "五等奖", "六等奖", "谢谢参与");
		for (int spin = 0; spin < 2; spin++) {
			lottery.findViewById(R.id.lottery_begin_btn).performClick();
			// The content description is cleared while the wheel spins and holds the prize name
			// once it stops.
			assertNull(wheel.getContentDescription());
			// Advances the paused looper by 30 seconds of virtual time so the spin completes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			int place = prizes.indexOf(String.valueOf(wheel.getContentDescription()));
			float rotate = ReflectionHelpers.getField(wheel, "rotate");
			// Each spin adds at least three full turns, so after spin index s the rotate field is
			// at least 1080 times (s + 1).
			assertTrue(place >= 0 && rotate >= 360 * 3 * (spin + 1));
			// Seven equal sectors of 360/7, about 51.43 degrees each; rotate plus place sectors
			// must land on a whole turn within 0.05. Example: place 2 with rotate 1337.14 gives
			// 1337.14 + 102.86 = 1440, four turns. The 0.01 offset keeps a sum just under a
			// multiple of 360 from wrapping to nearly 360.
			assertEquals(0, (rotate + place * 360f / 7 + 0.01f) % 360, 0.05);
		}

		// The details screen is opened with an intent built here that carries _id "1".
		Intent details = new Intent(list, MyHuoDongDetailsActivity.class).putExtra("_id", "1");
		assertEquals("活动详情", text(open(MyHuoDongDetailsActivity.class, details).getWindow().getDecorView(), R.id.header_title));
	}

	private static String page(Activity a) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) a.findViewById(R.id.webview_web)).getLastLoadDataWithBaseURL();
		// Returns an empty string when nothing has been loaded, so contains checks simply keep
		// polling.
		return page == null ? "" : page.data;
	}

	@Test
	public void brandServicesPagesAndTheCompanyPhone() {
		BrandServicesActivity a = open(BrandServicesActivity.class);
		// Waits for the private phoneString field to be filled, which means the company phone has
		// loaded.
		waitFor(() -> !"".equals(ReflectionHelpers.getField(a, "phoneString")));
		a.findViewById(R.id.hrand_services_kefu).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the loaded number as a tel: URI.
		assertEquals("tel:4008008000", dial.getDataString());

		a.findViewById(R.id.hrand_services_sanbao).performClick();
		// Both pages open the same WebViewActivity and differ only in the HTML they load.
		WebViewActivity sanbao = open(WebViewActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor(() -> page(sanbao).contains("7日内可退货"));
		assertEquals("三包政策", text(sanbao.getWindow().getDecorView(), R.id.header_title));
		a.findViewById(R.id.hrand_services_chengnuo).performClick();
		WebViewActivity chengnuo = open(WebViewActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor(() -> page(chengnuo).contains("假一赔十"));
	}
}

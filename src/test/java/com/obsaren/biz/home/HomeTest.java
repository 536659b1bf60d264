/*
 * Exercises MainActivity's home tab: the menu grid filled from the server's menu answer, and the
 * route each FunctionCode opens. home() builds MainActivity, selects the first tab and waits for
 * grid cells. tap() finds a cell by FunctionCode, clicks it and returns the intent it started; it
 * calls home() lazily, so each test gets a fresh main screen. open() checks that an intent targets
 * the expected class before building that screen from the same intent. Web content is checked
 * through the WebView's last loadDataWithBaseURL call, and dialogs through ShadowDialog after
 * idling the main looper.
 */
package com.obsaren.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.PositionMapActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.obsaren.ServerTestCase;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.MainActivity;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.home.MenusCell;
import com.obsaren.biz.my.login.LoginActivity;
import com.obsaren.biz.my.lower.CollectionsActivity;
import com.obsaren.biz.my.lower.red_volumes.YouHuiJuanActivity;
import com.obsaren.biz.web.WebActivity;
import com.obsaren.biz.web.WebArticleActivity;
import com.obsaren.biz.web.WebViewActivity;
import com.obsaren.guohongshangcheng.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Home tab inside MainActivity, its menu routes and the content screens they open. */
public class HomeTest extends ServerTestCase {

	/**
	 * JUnit creates a new instance for every test, so both fields start null in each test until
	 * home() sets them.
	 */
	private MainActivity main;
	private GridView grid;

	@Before
	public void loggedOut() {
		MyApplication.getInstanse().setLogin(false);
		// Clears the token as well as the flag, so no user identity survives from an earlier test.
		MyApplication.getInstanse().setToken("");
	}

	private void home() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking the first tab's radio button shows the home fragment; idling runs the fragment
		// transaction before the grid is looked up.
		main.findViewById(R.id.tab_rb_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		grid = (GridView) main.findViewById(R.id.home_grid);
		// The grid is filled only after the menu response arrives, so this waits until it has
		// cells.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
	}

	/** Taps the menu cell with that FunctionCode; answers the Intent it started, if any. */
	private Intent tap(String code) {
		if (grid == null) {
			home();
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MenusCell) grid.getAdapter().getItem(i)).getFunctionCode().equals(code)) {
				// Passes a null view because only the position is needed to find the item; the
				// result is null when the click starts no activity, as with a tab switch or online
				// consulting.
				grid.performItemClick(null, i, i);
				return shadowOf(main).getNextStartedActivity();
			}
		}
		// A missing code fails the test here instead of returning null, because null already means
		// the click started nothing.
		throw new AssertionError("no menu " + code);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Checks the route points at the expected screen, then builds it from that same intent, so
		// the extras arrive exactly as the app set them.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String html(Activity act, int id) {
		WebView web = (WebView) act.findViewById(id);
		// Waits because the HTML comes from an asynchronous call; only the data passed in is
		// returned, and the base URL is not checked.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static Dialog latestDialog() {
		// Idles first so that a dialog posted from a callback is already shown before the latest
		// one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void menuGridShowsServerMenus() {
		home();
		// The server's default layout gives three columns and twelve cells, with the news menu in
		// cell 1.
		assertEquals(3, grid.getNumColumns());
		assertEquals(12, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("新闻资讯", ((TextView) cell.findViewById(R.id.home_grid_item_Name)).getText().toString());
	}

	@Test
	public void articleMenuFetchesArticleById() {
		WebArticleActivity act = open(WebArticleActivity.class, tap("Article"));
		assertEquals("促销活动", text(act, R.id.header_title));
		assertTrue(html(act, R.id.webview_web).contains("精选商品限时特价"));
	}

	@Test
	public void grid16AnswerGivesFourColumns() {
		home();
		HomeActivity tab = (HomeActivity) main.getSupportFragmentManager().findFragmentByTag("0");
		// A Grid_16 answer switches the grid to four columns, and the new menus replace the old
		// cells instead of adding to them, leaving one cell.
		tab.getMenusCallBack("{\"result\":true,\"message\":\"\",\"datas\":{\"Layout\":\"Grid_16\",\"Menus\":"
				+ "[{\"Name\":\"客服\",\"Icon\":\"\",\"Url\":\"\",\"FunctionCode\":\"Online_Consulting\",\"Note\":\"\"}]}}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, grid.getNumColumns());
		assertEquals(1, grid.getAdapter().getCount());
		// Online consulting starts no activity, so tap() returns null for it.
		assertNull(tap("Online_Consulting"));
	}

	@Test
	public void unknownArticleShowsServerRefusal() {
		// Category child 99 does not exist on the server, so its refusal message appears in a
		// dialog and the WebView is never loaded.
		WebArticleActivity act = Robolectric.buildActivity(WebArticleActivity.class, new Intent()
				.putExtra("_categorychildid", "99").putExtra("_title", "旧闻").putExtra("_webcontent", "")).setup().get();
		waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.dialog_message_text) != null);
		assertEquals("没有这篇文章", ((TextView) latestDialog().findViewById(R.id.dialog_message_text)).getText().toString());
		assertNull(shadowOf((WebView) act.findViewById(R.id.webview_web)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void articleTypeListsArticlesAndOpensOne() {
		ArticleCategoryActivity act = open(ArticleCategoryActivity.class, tap("Article_Type"));
		ListView list = (ListView) act.findViewById(R.id.article_category_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("新茶上市", ((TextView) row.findViewById(R.id.article_tv_name)).getText().toString());
		// Opening row 1 passes that article's title on, and the new screen fetches the article
		// content from the server.
		list.performItemClick(row, 1, 1);
		WebArticleActivity article = open(WebArticleActivity.class, shadowOf(act).getNextStartedActivity());
		assertEquals("新茶上市", text(article, R.id.header_title));
		assertTrue(html(article, R.id.webview_web).contains("明前龙井已经到货"));
		// Fed directly after the article has opened, to show that a new answer replaces the rows
		// of the list.
		act.getArticlesCallBack("{\"result\":true,\"message\":\"\",\"datas\":[{\"Id\":1}]}");
		assertEquals(0, list.getCount());// an article without its fields empties the list
	}

	@Test
	public void productAndCategoryMenus() {
		ProductInfoActivity product = open(ProductInfoActivity.class, tap("Product"));
		waitFor(() -> text(product, R.id.product_info_name).equals("男士纯棉T恤"));
		// Product_Type starts no screen; it switches MainActivity to its third tab, whose tag is
		// "2".
		assertNull(tap("Product_Type"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_3)).isChecked());
		assertEquals("2", ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void smsCallAndCompanyMenus() {
		// Share_SMS uses an empty smsto: address, so the recipient is left open.
		Intent sms = tap("Share_SMS");
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		open(HotLine.class, tap("One_Key_Call"));
		CompanyIntro company = open(CompanyIntro.class, tap("Company_Info"));
		assertTrue(html(company, R.id.company_intro_webview).contains("经营服装、数码和茶叶"));
		assertEquals("国宏商城", text(company, R.id.header_title));
	}

	@Test
	public void mapMarkerOpensBranchAndOffersMapApp() {
		// The server gives three branch markers; marker 1 opens that branch's dialog, and
		// confirming without the Baidu Map app installed offers its market page.
		PositionMapActivity act = open(PositionMapActivity.class, tap("Map_Navigation"));
		BaiduMap map = ((MapView) act.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> map.getMarkers().size() == 3);
		assertTrue(map.performMarkerClick(map.getMarkers().get(1)));
		Dialog branch = latestDialog();
		assertEquals("滨江店", ((TextView) branch.findViewById(R.id.dialog_daohang_name)).getText().toString());
		assertEquals("杭州市滨江区江南大道88号", ((TextView) branch.findViewById(R.id.dialog_daohang_address)).getText().toString());
		branch.findViewById(R.id.dialog_daohang_yes).performClick();
		Dialog install = latestDialog();
		assertEquals("百度地图安装提示", ((TextView) install.findViewById(R.id.dialog_xuanze_title)).getText().toString());
		install.findViewById(R.id.dialog_xuanze_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(act).getNextStartedActivity().getDataString());
	}

	@Test
	public void subbranchListNavigatesOnlyToPlacedBranches() {
		SubbranchListActivity act = open(SubbranchListActivity.class, tap("Subbranch"));
		assertEquals("门店列表", text(act, R.id.header_title));
		ListView list = (ListView) act.findViewById(R.id.subbranch_LV);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("杭州市西湖区文三路1号", ((TextView) row.findViewById(R.id.sub_tv_description)).getText().toString());
		// Row 2 is a branch without a placed position, so clicking it shows no dialog, which the
		// unchanged latest-dialog instance proves.
		Dialog before = latestDialog();
		list.performItemClick(null, 2, 2);
		assertTrue(before == latestDialog());
		list.performItemClick(null, 0, 0);
		Dialog install = latestDialog();
		assertEquals("百度地图安装提示", ((TextView) install.findViewById(R.id.dialog_xuanze_title)).getText().toString());
	}

	@Test
	public void favoritesAndCouponAskForLoginFirst() {
		// While logged out, Favorites and Coupon both route to LoginActivity with a toast instead
		// of opening their screens.
		assertEquals(LoginActivity.class.getName(), tap("Favorites").getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), tap("Coupon").getComponent().getClassName());
		login();
		// After login each of the two screens lists the user's two entries from the server.
		GridView favorites = (GridView) open(CollectionsActivity.class, tap("Favorites")).findViewById(R.id.collections_girdview);
		waitFor(() -> favorites.getAdapter() != null && favorites.getAdapter().getCount() == 2);
		ListView coupons = (ListView) open(YouHuiJuanActivity.class, tap("Coupon")).findViewById(R.id.you_yes_listview);
		waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 2);
	}

	@Test
	public void shareRowsWithoutTheAppsAndBySmsAndMail() {
		ShareActivity act = open(ShareActivity.class, tap("ThirdParty_Share"));
		// Weibo and WeChat fail right away; QQ reports through a later callback, hence the idle
		// before its toast is read.
		act.findViewById(R.id.share_sina_LL).performClick();
		assertEquals("微博客户端未安装", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.share_wechat_LL).performClick();
		assertEquals("分享失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.share_qq_LL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
		act.findViewById(R.id.share_message_LL).performClick();
		Intent sms = shadowOf(act).getNextStartedActivity();
		// The SMS share uses the mms-sms type with the recommendation text in sms_body, while mail
		// wraps an ACTION_SEND in a chooser, read back through EXTRA_INTENT.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("推荐给你"));
		act.findViewById(R.id.share_email_LL).performClick();
		Intent mail = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("共享软件", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void helpPages() {
		String[] titles = {"品牌服务", "三包政策", "法律条款"};
		String[] texts = {"假一赔十", "7日内可退货", "受法律保护"};
		// Ids 2 to 4 select the three help pages; titles and texts are indexed by id - 2, so id 2
		// gives index 0.
		for (int id = 2; id <= 4; id++) {
			WebViewActivity act = Robolectric.buildActivity(WebViewActivity.class,
					new Intent().putExtra("_id", id)).setup().get();
			assertEquals(titles[id - 2], text(act, R.id.header_title));
			assertTrue(html(act, R.id.webview_web).contains(texts[id - 2]));
		}
	}

	@Test
	public void webActivityLoadsGivenUrlOnTheServer() {
		WebActivity act = Robolectric.buildActivity(WebActivity.class, new Intent()
				.putExtra("_title", "特卖会场").putExtra("_url", "http://203.0.113.10:8087/Api/Auction/AuctionUnderway"))
				.setup().get();
		assertEquals("特卖会场", text(act, R.id.header_title));
		// The host of the given URL is replaced by the test server's base URL, and its path is
		// kept.
		assertEquals(server.baseUrl() + "/Api/Auction/AuctionUnderway",
				shadowOf((WebView) act.findViewById(R.id.webview_web)).getLastLoadedUrl());
	}
}

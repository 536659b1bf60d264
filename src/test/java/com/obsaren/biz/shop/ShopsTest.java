/*
 * Hosts ShopsActivity, a support fragment, in a bare FragmentActivity and drives it against
 * ServerTestCase's server. Three banners flip on a timer or by swipe and open a category list, an
 * article or the auction page by type. Mark buttons, template sections and title buttons open
 * lists, product details, search and the QR scanner, and the scanner is fed a generated QR
 * picture. Other tests start AuctionActivity, whose page calls into the app through a JavaScript
 * interface, and ChangshangActivity, the vendor form, checking rows in the server's enrolls table.
 * Every helper reads host and tab, so each test calls openTab or addTab first.
 */
package com.obsaren.biz.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obsaren.ServerTestCase;
import com.obsaren.biz.category.CategoryProductListActivity;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.order.SpecialOffer;
import com.obsaren.biz.order.SpecialOfferAcitivity;
import com.obsaren.biz.search.SearchActivity;
import com.obsaren.biz.search.SelectedActivity;
import com.obsaren.biz.web.WebActivity;
import com.obsaren.biz.web.WebArticleActivity;
import com.obsaren.guohongshangcheng.R;
import com.zxing.core.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Shops tab (ShopsActivity in a plain FragmentActivity), the scanner, the auction page and vendor sign-up. */
public class ShopsTest extends ServerTestCase {

	/**
	 * Owns the fragment, so screens opened from the tab are started by it and read back from its
	 * shadow.
	 */
	private FragmentActivity host;
	/**
	 * The fragment's root view; every view lookup in the tab goes through it.
	 */
	private View tab;

	private void openTab() {
		addTab();
		// Both loads must have answered (three banners and four grid items) before any test taps,
		// or taps would meet empty views.
		waitFor(() -> flipper().getChildCount() == 3 && list(R.id.shop_grid).getCount() == 4);
	}

	private void addTab() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopsActivity()).commitNow();
		// The only fragment added, so index 0 is ShopsActivity.
		tab = host.getSupportFragmentManager().getFragments().get(0).getView();
	}

	private ViewFlipper flipper() {
		return (ViewFlipper) tab.findViewById(R.id.shoye1_top_vf);
	}

	private AbsListView list(int id) {
		return (AbsListView) tab.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/** Runs the click and returns the screen it starts, checking its class. */
	private Intent opens(Activity from, Runnable click, Class<?> screen) {
		click.run();
		// Each started intent is taken off the queue once, so successive calls read successive
		// screens.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private Intent opensList(int id, Class<?> screen, int position) {
		AbsListView l = list(id);
		// The position doubles as the id; getChildAt returns null if that row is not laid out, so
		// the list must show at least position + 1 rows.
		return opens(host, () -> l.performItemClick(l.getChildAt(position), position, position), screen);
	}

	/** A finger sent through the window, down 5 px into the banner, moved toX px right and lifted: a tap when toX is 0. */
	private void touchBanner(float toX) {
		((ScrollView) flipper().getParent().getParent().getParent()).scrollTo(0, 0);
		// Idling applies the scroll and layout, so the banner's window position read next is where
		// touches land.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		flipper().getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// Events at t, t+10 and t+20 ms; x goes from 5 px into the banner to 5 + toX/2 and
			// then to 5 + toX, so for toX 295 it is 5, 152.5, 300, a right swipe, and for toX 0 a
			// tap.
			host.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], at[0] + 5 + toX * i / 2, at[1] + 5, 0));
		}
	}

	private void tapBanner() {
		touchBanner(0);
	}

	private static void flipOnItsOwn() {
		// Advances the main looper clock by 5 s; the test expects exactly one automatic flip each
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void bannersFlipAndOpenByType() {
		openTab();
		// The first banner's type opens a category list for id 1, flagged as an activity list with
		// isACT "Y".
		Intent act = opens(host, this::tapBanner, CategoryProductListActivity.class);
		assertEquals("1", act.getStringExtra("_categorychildid"));
		assertEquals("Y", act.getStringExtra("isACT"));

		flipOnItsOwn();
		assertEquals(1, flipper().getDisplayedChild());
		// The second banner opens an article page for id 2 under its title.
		Intent article = opens(host, this::tapBanner, WebArticleActivity.class);
		assertEquals("2", article.getStringExtra("_categorychildid"));
		assertEquals("五一限时特价", article.getStringExtra("_title"));

		flipOnItsOwn();
		Intent web = opens(host, this::tapBanner, WebActivity.class);
		// The third banner opens the auction page, the same URL AuctionActivity loads, built on
		// the server's base URL.
		assertEquals(server.baseUrl() + "/Api/Auction/AuctionUnderway?companyId=16&applicationId=1&accountId=45",
				web.getStringExtra("_url"));

		flipOnItsOwn();
		// After the third banner the flipper wraps back to index 0.
		assertEquals(0, flipper().getDisplayedChild());
	}

	@Test
	public void swipingRightFromTheFirstBannerWrapsToTheLast() {
		openTab();
		// A right swipe from the first banner goes back and wraps to the last, index 2; the tap
		// that follows opens the shown banner's page, WebActivity.
		touchBanner(295);
		assertEquals(2, flipper().getDisplayedChild());
		opens(host, this::tapBanner, WebActivity.class);
	}

	@Test
	public void searchAndScanAQrPicture() throws Exception {
		openTab();
		opens(host, () -> tab.findViewById(R.id.product_list_header_search).performClick(), SearchActivity.class);
		Intent scan = opens(host, () -> tab.findViewById(R.id.product_list_titleright).performClick(), CaptureActivity.class);

		// The scanner is built from the intent the tab sent, as the real launch would be.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		capture.findViewById(R.id.capture_xiangce).performClick();
		// The album button asks for a result with ACTION_GET_CONTENT, which is answered below as a
		// gallery pick would be.
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		BitMatrix qr = new QRCodeWriter().encode("GHSC-1001", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage png = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		// Copies the 200×200 matrix into an RGB image, black (0) for set modules and white
		// (0xffffff) for the rest.
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				png.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
			}
		}
		File file = new File(capture.getCacheDir(), "qr.png");
		ImageIO.write(png, "png", file);
		// The file's Uri is returned as the picked content, so the scanner decodes the picture and
		// shows its text in an alert dialog.
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals("GHSC-1001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void marksOpenTheListByMark() {
		openTab();
		int[] buttons = { R.id.shop_btn_01, R.id.shop_btn_02, R.id.shop_btn_03, R.id.shop_btn_04 };
		// Marks do not follow button order: the second button opens mark 3 and the third opens
		// mark 2.
		String[] marks = { "1", "3", "2", "4" };
		Intent list = null;
		for (int i = 0; i < 4; i++) {
			int b = buttons[i];
			list = opens(host, () -> tab.findViewById(b).performClick(), CategoryProductListActivity.class);
			assertEquals(marks[i], list.getStringExtra("_categorychildid"));
			assertEquals("Y", list.getStringExtra("isMARK"));
		}
		// The last intent, mark 4, is opened for real; its grid is expected to load two products.
		CategoryProductListActivity byMark = Robolectric.buildActivity(CategoryProductListActivity.class, list).setup().get();
		AbsListView grid = (AbsListView) byMark.findViewById(R.id.product_grid);
		waitFor(() -> grid.getCount() == 2);
		// The list's title-right button leads to SelectedActivity.
		opens(byMark, () -> byMark.findViewById(R.id.product_list_titleright).performClick(), SelectedActivity.class);
	}

	@Test
	public void templateSectionsAndTheirTaps() {
		openTab();
		assertEquals("热门分类", text(R.id.shop_jingpin_TV));
		assertEquals("新品上架", text(R.id.shop_cuxiao_TV));
		assertEquals("热销推荐", text(R.id.shop_haitao_TV));
		assertEquals(4, list(R.id.shops_jingpin_listview).getCount());
		// Reads the title inside row 1 of the first section, so that row must be laid out.
		assertEquals("女装", ((TextView) list(R.id.shops_jingpin_listview).getChildAt(1)
				.findViewById(R.id.shop_jingpin_TV)).getText().toString());
		assertEquals(3, list(R.id.shops_cuxiao_listview).getCount());

		// Row 1 of the first section opens category 12; the rows of the second section and of the
		// grid open product details with product and stock ids.
		assertEquals("12", opensList(R.id.shops_jingpin_listview, CategoryProductListActivity.class, 1)
				.getStringExtra("_categorychildid"));
		Intent cuxiao = opensList(R.id.shops_cuxiao_listview, ProductInfoActivity.class, 2);
		assertEquals("301", cuxiao.getStringExtra("_productId"));
		assertEquals("3011", cuxiao.getStringExtra("_stockId"));
		Intent haitao = opensList(R.id.shop_grid, ProductInfoActivity.class, 0);
		assertEquals("302", haitao.getStringExtra("_productId"));
		assertEquals("3021", haitao.getStringExtra("_stockId"));

		// The section headers open categories 11 and 21.
		assertEquals("11", opens(host, () -> tab.findViewById(R.id.shop_cuxiao_LL).performClick(),
				CategoryProductListActivity.class).getStringExtra("_categorychildid"));
		assertEquals("21", opens(host, () -> tab.findViewById(R.id.shop_haitao_LL).performClick(),
				CategoryProductListActivity.class).getStringExtra("_categorychildid"));
	}

	@Test
	public void tapsWhenBannersAndTemplateFailedOpenNothing() {
		System.setProperty("obsaren.server", "http://127.0.0.1:1");
		addTab();
		// Holds until two dialogs with dialog_xuanze_text are shown, one per failed load.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_xuanze_text) != null).count() == 2);
		tapBanner();
		tab.findViewById(R.id.shop_cuxiao_LL).performClick();
		tab.findViewById(R.id.shop_haitao_LL).performClick();
		// With no banners or template loaded, none of the three taps starts a screen.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	/** Calls demo.clickOnAndroid with the arguments the page's first item passes. */
	private static void clickFirstOffer(AuctionActivity auction, String page) throws Exception {
		WebView web = (WebView) auction.findViewById(R.id.webview_group_buying);
		// Captures the four integers and three quoted strings of the first clickOnAndroid( call in
		// the page; the arguments must have no spaces after the commas.
		Matcher m = Pattern.compile("clickOnAndroid\\((\\d+),(\\d+),(\\d+),(\\d+),'([^']*)','([^']*)','([^']*)'\\)")
				.matcher(page);
		assertTrue(m.find());
		// The object AuctionActivity registered under "demo"; its class is found only at run time,
		// so the method is reached by reflection.
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		Method click = demo.getClass().getMethod("clickOnAndroid", int.class, int.class, int.class, int.class,
				String.class, String.class, String.class);
		// Allows the call even where the interface's class is not public.
		click.setAccessible(true);
		click.invoke(demo, Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)), Integer.valueOf(m.group(3)),
				Integer.valueOf(m.group(4)), m.group(5), m.group(6), m.group(7));
		// Lets work the call posted to the main thread run before the caller checks for a started
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void auctionPageCallOpensTheOffer() throws Exception {
		AuctionActivity auction = Robolectric.buildActivity(AuctionActivity.class).setup().get();
		// Robolectric's WebView fetches nothing, so the URL it was given is read here and the page
		// is fetched directly below.
		String url = shadowOf((WebView) auction.findViewById(R.id.webview_group_buying)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "/Api/Auction/AuctionUnderway?companyId=16&applicationId=1&accountId=45", url);
		String page;
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes the whole stream one token, so next() returns the entire
			// page.
			page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}

		clickFirstOffer(auction, page);
		Intent offer = shadowOf(auction).getNextStartedActivity();
		// The first offer reaches the new screen as a SpecialOffer with product 101, stock 1011
		// and activity 1.
		SpecialOffer o = offer.getParcelableExtra("_specialOffer");
		assertEquals("101", o.getProductId());
		assertEquals("1011", o.getStockId());
		assertEquals("1", o.getActivityId());
		SpecialOfferAcitivity screen = Robolectric.buildActivity(SpecialOfferAcitivity.class, offer).setup().get();
		// The offer screen shows the product name for 101.
		assertEquals("男士纯棉T恤", ((TextView) screen.findViewById(R.id.orderconf_item_name)).getText().toString());

		((WebView) auction.findViewById(R.id.webview_group_buying)).loadUrl("http://127.0.0.2/other");
		// The page is now from another host, and the test expects the same call to start nothing.
		clickFirstOffer(auction, page);
		assertNull(shadowOf(auction).getNextStartedActivity());
	}

	private static ChangshangActivity enrollForm(String company, String name, String phone) {
		ChangshangActivity form = Robolectric.buildActivity(ChangshangActivity.class).setup().get();
		((EditText) form.findViewById(R.id.changshang_company_name)).setText(company);
		((EditText) form.findViewById(R.id.changshang_product_name)).setText("茶叶");
		((EditText) form.findViewById(R.id.changshang_real_name)).setText(name);
		((EditText) form.findViewById(R.id.changshang_phone_name)).setText(phone);
		((EditText) form.findViewById(R.id.changshang_email_name)).setText("tea@example.com");
		// Submits with a fixed product ("茶叶") and email, so only company, name and phone vary
		// between cases.
		form.findViewById(R.id.changshang_submit).performClick();
		return form;
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text)).getText().toString();
	}

	@Test
	public void vendorSignUpAndABadPhone() throws Exception {
		// Rows are appended, so the new row is at index before.
		int before = server.table("enrolls").length();
		enrollForm("杭州茶业", "王小明", "1380013");
		// A seven-digit phone is refused with a dialog and no row is added.
		assertEquals("手机号码格式不正确", dialogText());
		assertEquals(before, server.table("enrolls").length());

		ChangshangActivity form = enrollForm("杭州茶业", "王小明", "13900139000");
		waitFor(() -> server.table("enrolls").length() == before + 1);
		// A valid phone adds one row and closes the form; the product field is stored as
		// mainProduct.
		waitFor(form::isFinishing);
		assertEquals("提交成功，我们会尽快与您联系", dialogText());
		assertEquals("13900139000", server.table("enrolls").getJSONObject(before).getString("phone"));
		assertEquals("茶叶", server.table("enrolls").getJSONObject(before).getString("mainProduct"));
	}

	@Test
	public void vendorFormRefusesAnEmptyCompanyAndANonChineseName() {
		int before = server.table("enrolls").length();
		// A company of one space is refused as empty.
		enrollForm(" ", "王小明", "13900139000");
		assertEquals("公司名称不能为空", dialogText());
		// "Tom" is refused because the name must be two to six Chinese characters.
		enrollForm("杭州茶业", "Tom", "13900139000");
		assertEquals("姓名请输入2到6个汉字", dialogText());
		// Runs anything posted before the count is checked, so a late request would show up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, server.table("enrolls").length());
	}
}

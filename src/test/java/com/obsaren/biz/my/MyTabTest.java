/*
 * Drives the My tab fragment (VipActivity) inside a bare FragmentActivity through Robolectric,
 * against the server that ServerTestCase provides. Each test starts logged out through the @Before
 * hook and builds the host with showTab. It then clicks views found through view(id) and reads the
 * next started activity or service from the host's shadow. Login happens either through login() or
 * through the real LoginActivity. A test that starts LoginService keeps it in the service field so
 * the @After hook can send it EXIT. Asynchronous results are awaited with waitFor conditions, and
 * only the poller-count test uses a fixed wall-clock delay.
 */
package com.obsaren.biz.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Set;

import com.obsaren.ServerTestCase;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.User;
import com.obsaren.biz.my.login.LoginActivity;
import com.obsaren.biz.my.lower.VipManagerActivity;
import com.obsaren.biz.my.lower.distribution.DistributionClauseActivity;
import com.obsaren.biz.my.lower.distribution.DistributionExplainActivity;
import com.obsaren.biz.my.lower.distribution.SubmitActivity;
import com.obsaren.biz.service.LoginService;
import com.obsaren.db.UserDB;
import com.obsaren.db.UserSP;
import com.obsaren.guohongshangcheng.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The My tab (VipActivity) in a plain FragmentActivity, its entries, avatar, logout, profile, distribution. */
public class MyTabTest extends ServerTestCase {

	/** Entry, the screen it opens logged out ("" none: a toast), the screen it opens logged in. */
	private static final Object[][] ENTRIES = {
			{R.id.header_setting, "MoreActivity", "MoreActivity"},
			{R.id.header_message, "LoginActivity", "MyMessageActivity"},
			{R.id.vip_login_btn, "LoginActivity", "LoginActivity"},
			{R.id.vip_go_daifukuan, "", "OrderIndexFragment"},
			{R.id.vip_go_daifahuo, "", "OrderIndexFragment"},
			{R.id.vip_go_shouhuo, "", "OrderIndexFragment"},
			{R.id.vip_go_daipingjia, "", "OrderIndexFragment"},
			{R.id.vip_go_tuihuozhong, "", "ReturnMoneyActivity"},
			{R.id.vip_go_quanbudingdan, "", "OrderIndexFragment"},
			{R.id.vip_go_gerezhongxin, "", "VipManagerActivity"},
			{R.id.vip_go_kuaisugouwu, "", "FastShoppingActivity"},
			{R.id.vip_go_wodehuodong, "MyHuoDongsActivity", "MyHuoDongsActivity"},
			{R.id.vip_go_youhuijuan, "", "VolumesActivity"},
			{R.id.vip_go_pingjia, "", "OrdersListViewActivity"},
			{R.id.vip_go_liulanjilu, "BrowsesActivity", "BrowsesActivity"},
			{R.id.vip_go_wodesoucang, "", "CollectionsActivity"},
			{R.id.vip_go_mycard, "MyVipCardActivity", "MyVipCardActivity"},
			{R.id.vip_go_shouhou, "", "AfterSaleServiceActivity"},
			{R.id.vip_go_pinpai, "BrandServicesActivity", "BrandServicesActivity"},
			{R.id.vip_go_fenxiao, "", "DistributionExplainActivity"}};

	/**
	 * Kept so a test can pause and resume the host, which sends the tab through its resume path
	 * after a login done outside it.
	 */
	private ActivityController<FragmentActivity> hostController;
	private FragmentActivity host;
	private VipActivity tab;
	private ServiceController<LoginService> service;

	@Before
	public void loggedOut() {
		// MyApplication state is reached through a shared instance, so the login flag, token and
		// distribution flag are reset before every test.
		MyApplication.getInstanse().setLogin(false);
		MyApplication.getInstanse().setToken(null);
		MyApplication.getInstanse().setDistribution(false);
	}

	@After
	public void stopLoginService() {
		if (service != null) {
			// Delivers EXIT through onStartCommand with start id 2, the id after the
			// startCommand(0, 1) that the tests use.
			service.get().onStartCommand(new Intent(LoginService.EXIT), 0, 2);
			// The condition is always true, so this waitFor call ends on its first check.
			waitFor(() -> true);
		}
	}

	private void showTab() {
		// setup() runs create, start, resume and visible, so the host is already resumed when the
		// fragment is added.
		hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
		host = hostController.get();
		tab = new VipActivity();
		// commitNow adds the fragment synchronously, so tab.getView() is usable as soon as showTab
		// returns; a plain commit would leave it null until the main looper ran.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
	}

	private View view(int id) {
		// Searches only the fragment's own view, so showTab must have run first; before that
		// getView() is null.
		return tab.getView().findViewById(id);
	}

	private boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Checks the captured intent's target class before building it, so a wrong navigation
		// fails with both class names instead of a later cast error.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String avatar() {
		// Reads the test account's Avatar field from the server store, so changeAvatar can compare
		// its value before and after an upload.
		return server.account(PHONE).optString("Avatar");
	}

	/**
	 * The column picks the expected screen: 1 for the logged-out pass, 2 for the logged-in pass.
	 * An entry that started nothing compares as "", which is how the toast-only entries are
	 * matched.
	 */
	private void assertEntries(int column) {
		for (Object[] e : ENTRIES) {
			view((Integer) e[0]).performClick();
			// getNextStartedActivity consumes the intent, so an entry that opened nothing cannot
			// be credited with the screen an earlier entry opened.
			Intent started = shadowOf(host).getNextStartedActivity();
			// The regex strips everything up to the last dot, so com.x.OrderIndexFragment is
			// compared as OrderIndexFragment.
			assertEquals(e[column], started == null ? "" : started.getComponent().getClassName().replaceAll(".*\\.", ""));
		}
	}

	@Test
	public void entriesOpenTheirScreensLoginGatedAsCoded() {
		showTab();
		assertEntries(1);
		// Only the latest toast is checked, so this covers the last gated entry (vip_go_fenxiao),
		// not each one.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The same fragment instance is reused for the logged-in pass; only the application state
		// changes.
		login();
		assertEntries(2);
	}

	@Test
	public void loginAndLogoutFromTheTabSwitchTheHeader() {
		showTab();
		assertTrue(shown(R.id.vip_main_no));
		assertFalse(shown(R.id.vip_main_yes) || shown(R.id.vip_logout));
		view(R.id.vip_login_btn).performClick();
		// Uses the real login screen rather than login(), so the stored user and the service start
		// both come from the app itself.
		LoginActivity login = open(LoginActivity.class, shadowOf(host).getNextStartedActivity());
		type(login, R.id.login_username, PHONE);
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_action).performClick();
		// Waits for the screen to finish and for the user id to reach UserSP, because either can
		// lag behind the other.
		waitFor(() -> login.isFinishing() && ACCOUNT_ID.equals(UserSP.getInstanse().query().get("userId")));
		// Builds the service from the intent that the login screen requested, with start id 1, and
		// keeps it so the @After hook can send EXIT.
		service = Robolectric.buildService(LoginService.class, shadowOf(login).getNextStartedService()).create().startCommand(0, 1);
		// Pauses and resumes the host so the fragment runs its resume path with the new login
		// state before the header is checked.
		hostController.pause().resume();
		assertTrue(shown(R.id.vip_main_yes) && shown(R.id.vip_logout));
		assertFalse(shown(R.id.vip_main_no));
		// The score only arrives after a server round trip, so it is polled rather than asserted
		// at once.
		waitFor(() -> "120".equals(((TextView) view(R.id.vip_score)).getText().toString()));
		assertEquals(server.account(PHONE).optString("NickName"), ((TextView) view(R.id.vip_name)).getText().toString());

		// Logout is checked without waiting: the flag, token, stored user id and header all change
		// within the click, and the service is asked to stop by an intent with the EXIT action.
		view(R.id.vip_logout).performClick();
		assertFalse(MyApplication.getInstanse().isLogin());
		assertNull(MyApplication.getInstanse().getToken());
		assertEquals("", UserSP.getInstanse().query().get("userId"));
		assertTrue(shown(R.id.vip_main_no));
		assertFalse(shown(R.id.vip_main_yes) || shown(R.id.vip_logout));
		assertEquals(LoginService.EXIT, shadowOf(host).getNextStartedService().getAction());
	}

	private static long receivers(Class<?> type) {
		// Counts receivers registered on the application whose class matches the type, so a
		// receiver registered twice counts as 2.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> type.isInstance(w.getBroadcastReceiver())).count();
	}

	@Test
	public void theTabAndTheProfileLetGoOfTheirReceivers() {
		login();
		showTab();
		// Detach and attach take the fragment's view down and back up; after that cycle exactly
		// one MsgReceiver must remain registered.
		host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		assertEquals(1, receivers(VipActivity.MsgReceiver.class));
		// The profile screen goes through its full lifecycle and is then destroyed; none of its
		// receivers may stay registered.
		Robolectric.buildActivity(VipManagerActivity.class).setup().destroy();
		assertEquals(0, receivers(VipManagerActivity.MsgReceiver.class));
	}

	@Test
	public void aSecondStartOfTheLoginServiceLeavesOnePoller() throws Exception {
		// Stores the user id before the service starts, then waits until a read of UserSP returns
		// it.
		UserSP.getInstanse().insert(PHONE, "", "", ACCOUNT_ID);
		waitFor(() -> ACCOUNT_ID.equals(UserSP.getInstanse().query().get("userId")));
		// Snapshot of the live threads, so threads that the service starts can be told apart from
		// existing ones.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		service = Robolectric.buildService(LoginService.class, new Intent(LoginService.START)).create().startCommand(0, 1);
		// A second START with start id 2 on the same service instance.
		service.get().onStartCommand(new Intent(LoginService.START), 0, 2);
		// Runs any posted main-looper work so that both starts have taken effect.
		shadowOf(Looper.getMainLooper()).idle();
		// A real sleep: the service threads run on the wall clock, not on the paused looper, and
		// must be sleeping to be matched below.
		Thread.sleep(5500);
		// Counts new threads whose stack has a Thread.sleep frame followed by a LoginService
		// frame. Arrays.toString lists frames innermost first, so sleep must come before the
		// service frame. A count of exactly 1 means the second START added no second poller.
		assertEquals(1, Thread.getAllStackTraces().entrySet().stream().filter(t -> !before.contains(t.getKey())
				&& Arrays.toString(t.getValue()).matches(".*Thread.sleep.*LoginService.*")).count());
	}

	/** Album, then the crop's answer (request code 3, the Bitmap in "data"), then confirm: UploadFile, SaveAccountAvatar. */
	private void changeAvatar(Activity screen, View opener) {
		// Captures the current avatar so the wait below can detect the server changing it.
		String before = avatar();
		opener.performClick();
		// Chooses the album option in the photo dialog that the opener shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_photo).performClick();
		ShadowActivity s = shadowOf(screen);
		// The pick and the crop are both started for a result; receiveResult feeds each answer
		// back to the screen in the order the screen asked for them.
		Intent pick = s.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = s.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries a 200 by 200 bitmap in "data";
		// avatarFromTheTabIsUploadedAndShown later reads that width back from the header image.
		s.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要上传这张头像吗？", ((TextView) confirm.findViewById(R.id.dialog_xuanze_text)).getText().toString());
		confirm.findViewById(R.id.dialog_xuanze_yes).performClick();
		// Success requires both a changed Avatar value on the server and the success toast.
		waitFor(() -> !before.equals(avatar()) && "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new Avatar value must name a file that the server stored, which links the upload to
		// the saved avatar.
		assertNotNull(server.file(avatar()));
	}

	@Test
	public void avatarFromTheTabIsUploadedAndShown() {
		login();
		showTab();
		changeAvatar(host, view(R.id.vip_updata_phone));
		// A width of 200 matches the cropped bitmap, so the header shows that image.
		assertEquals(200, ((BitmapDrawable) ((ImageView) view(R.id.vip_image_header)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void profileEditSavesTheFieldAndKeepsTheOthers() throws Exception {
		login();
		// Threads that the UserDB insert starts are found by comparing thread sets and joined for
		// up to five seconds each, so the profile screen reads the stored user.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		UserDB.getInstanse().insertUser(new User(ACCOUNT_ID, "小明", "", PHONE, "0571-88001234", "--", "", "120"));
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				t.join(5000);
			}
		}
		showTab();
		view(R.id.vip_go_gerezhongxin).performClick();
		VipManagerActivity a = open(VipManagerActivity.class, shadowOf(host).getNextStartedActivity());
		a.findViewById(R.id.vip_manmger_layout_phone).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((TextView) edit.findViewById(R.id.dialog_edit_editview)).setText("12345");
		edit.findViewById(R.id.dialog_edit_yes).performClick();
		// An invalid number is refused with a toast, and the edit dialog stays open.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isShowing());
		a.findViewById(R.id.vip_manmger_layout_nickname).performClick();
		// A fresh dialog is taken for the nickname, because getLatestDialog now returns the one
		// this click shows.
		edit = ShadowDialog.getLatestDialog();
		((TextView) edit.findViewById(R.id.dialog_edit_editview)).setText("大明");
		edit.findViewById(R.id.dialog_edit_yes).performClick();
		waitFor(() -> "大明".equals(server.account(PHONE).optString("NickName")));
		assertEquals("大明", ((TextView) a.findViewById(R.id.vip_manmger_nickname)).getText().toString());
		// Phone and TelePhone must be unchanged, because saving one field must not clear the
		// others.
		assertEquals(PHONE, server.account(PHONE).getString("Phone"));
		assertEquals("0571-88001234", server.account(PHONE).getString("TelePhone"));

		// Repeats the avatar flow through the profile screen's own opener.
		changeAvatar(a, a.findViewById(R.id.vip_manmger_layout));
	}

	private static void waitForPage(Activity a, int webView, String text) {
		waitFor(() -> {
			// Polls the last loadDataWithBaseURL call on the WebView; a page loaded any other way
			// never matches.
			ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL();
			return page != null && page.data.contains(text);
		});
	}

	@Test
	public void distributionApplicationFromTheTab() throws Exception {
		login();
		// Seeds UserSP with the account; the end of the test waits for this before starting
		// LoginService.
		UserSP.getInstanse().insert(PHONE, "", "", ACCOUNT_ID);
		showTab();
		// Logged in but not yet a distributor, the tab shows the apply label.
		assertTrue(shown(R.id.want_distribution_TV));
		view(R.id.vip_go_fenxiao).performClick();
		DistributionExplainActivity explain = open(DistributionExplainActivity.class, shadowOf(host).getNextStartedActivity());
		waitForPage(explain, R.id.webview_distribution_explain, "成为分销商");
		explain.findViewById(R.id.explain_submit).performClick();
		SubmitActivity submit = open(SubmitActivity.class, shadowOf(explain).getNextStartedActivity());
		type(submit, R.id.distribution_Phone, PHONE);
		type(submit, R.id.distribution_realName, "王小明");
		type(submit, R.id.distribution_Identity, "33010619900101123X");
		submit.findViewById(R.id.distribution_submit).performClick();
		// ApplyState "1" on the server account together with a finished submit screen marks a
		// completed application.
		waitFor(() -> "1".equals(server.account(PHONE).optString("ApplyState")) && submit.isFinishing());
		assertEquals("王小明", server.table("distributions").getJSONObject(0).getString("realName"));
		// After submitting, the submit screen opens the clause page, so that intent is taken from
		// the submit screen's shadow.
		DistributionClauseActivity clause = open(DistributionClauseActivity.class, shadowOf(submit).getNextStartedActivity());
		waitForPage(clause, R.id.webview_distribution_clause, "佣金按月结算");

		waitFor(() -> ACCOUNT_ID.equals(UserSP.getInstanse().query().get("userId")));
		// The tab switches labels only once LoginService runs, so the service starts after the
		// stored id can be read, and the distributor label is then polled.
		service = Robolectric.buildService(LoginService.class, new Intent(LoginService.START)).create().startCommand(0, 1);
		waitFor(() -> shown(R.id.my_distribution_TV));
		assertFalse(shown(R.id.want_distribution_TV));
	}
}

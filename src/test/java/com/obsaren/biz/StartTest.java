/*
 * Drives start-up against ServerTestCase's stub server. The welcome screen's version check,
 * MainActivity's splash and first-run guide, the five tabs, double-back exit and LoginService's
 * login and stop are each covered. Robolectric only queues started services, so runNextService
 * pops each queued intent, checks that the manifest resolves its action to the expected class, and
 * then creates and starts the service by hand. dialogWith looks only at the latest dialog, and
 * started drains the queue of started activities. The login flag is shared through
 * MyApplication.getInstanse(), so it is reset before and after every test.
 */
package com.obsaren.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.car.CarActivity;
import com.obsaren.biz.category.CategoryActivity;
import com.obsaren.biz.entity.User;
import com.obsaren.biz.home.HomeActivity;
import com.obsaren.biz.my.VipActivity;
import com.obsaren.biz.service.LoginService;
import com.obsaren.biz.shop.ShopsActivity;
import com.obsaren.biz.service.UserFirstService;
import com.obsaren.biz.welcome.WelcomActivity;
import com.obsaren.db.IsOpenSP;
import com.obsaren.db.UserDB;
import com.obsaren.db.UserFirst;
import com.obsaren.db.UserSP;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.image.SDCard;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Welcome and version check, the main tabs, splash and guide, LoginService, double-back exit. */
public class StartTest extends ServerTestCase {

	private Application app;

	/**
	 * Both annotations apply, so a test that logs in cannot pass its login on to the next test.
	 */
	@Before
	@After
	public void loggedOut() {
		app = RuntimeEnvironment.getApplication();
		MyApplication.getInstanse().setLogin(false);
	}

	/** The latest dialog that holds this view, or null. */
	private static Dialog dialogWith(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the newest dialog is inspected. A dialog still showing beneath it returns null.
		return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
	}

	private static MainActivity focused(ActivityController<MainActivity> main) {
		return main.setup().windowFocusChanged(true).get();
	}

	/** Takes the next service the app started, checks the manifest routes its action to the service, and runs it. */
	private <S extends Service> ServiceController<S> runNextService(Class<S> service) {
		Intent intent = shadowOf(app).getNextStartedService();
		// resolveService matches the intent's action against the manifest. The assert fails if the
		// action resolves to another class or to nothing.
		assertEquals(service.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		// Flags 0 and start id 1 are passed, as for a first start.
		return Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	private static List<Intent> started(Activity act) {
		List<Intent> out = new ArrayList<Intent>();
		// getNextStartedActivity removes each intent it returns, so this loop empties the queue
		// and a second call returns an empty list.
		for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null;) {
			out.add(i);
		}
		return out;
	}

	@Test
	public void firstRunShowsTheGuideOfTheServersStartImagesLaterRunsGoStraightToTheTabs() throws Exception {
		// A stored true marks a first run, which is what makes the guide appear instead of the
		// timed splash.
		UserFirst.getInstanse().insert(true);
		// Matching the server's version keeps the update dialog from stopping the welcome screen.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = focused(Robolectric.buildActivity(MainActivity.class, next));
		// MainActivity queues UserFirstService, which must be run here before the guide can show.
		runNextService(UserFirstService.class);

		waitFor(() -> dialogWith(R.id.guide_viewpage) != null);
		Dialog guide = dialogWith(R.id.guide_viewpage);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpage);
		// The guide has one page per row of the stub's startImgs table.
		assertEquals(server.table("startImgs").length(), pager.getAdapter().getCount());
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Idling lets the page change settle before the button on the last page is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.guide_btn).performClick();
		assertFalse(guide.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, main.findViewById(R.id.activity_image).getVisibility());
		runNextService(LoginService.class);
		// Closing the guide clears the first-run flag, so the next MainActivity gets the timed
		// splash instead.
		assertFalse(UserFirst.getInstanse().query());

		// A second launch with no intent stands for a later run of the app.
		MainActivity later = focused(Robolectric.buildActivity(MainActivity.class));
		runNextService(UserFirstService.class);
		Dialog splash = dialogWith(R.id.main_right_top_rl);
		// Three seconds on the looper's clock is enough for the splash to close by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(splash.isShowing());
		assertEquals(View.GONE, later.findViewById(R.id.activity_image).getVisibility());
		runNextService(LoginService.class);
	}

	@Test
	public void firstRunWithoutStartImagesStillClosesTheSplash() throws Exception {
		// This server answers every path with result false, so no start images can be loaded.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", ex -> {
			byte[] answer = "{\"result\":false,\"message\":\"没有启动图片\",\"datas\":\"\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		refusing.start();
		System.setProperty("obsaren.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
		UserFirst.getInstanse().insert(true);
		MainActivity main = focused(Robolectric.buildActivity(MainActivity.class));
		// All shown dialogs are searched, not just the latest, so the splash is found even if
		// another dialog opens above it.
		Dialog splash = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.main_right_top_rl) != null).findFirst().get();
		// The refusal's message appears as a toast, and the splash must still be closed.
		waitFor(() -> "没有启动图片".equals(ShadowToast.getTextOfLatestToast()));
		refusing.stop(0);
		assertFalse(splash.isShowing());
		assertEquals(View.GONE, main.findViewById(R.id.activity_image).getVisibility());
	}

	@Test
	public void newerVersionListsTheChangesAndDownloadsThePackage() throws Exception {
		// Without the version override used by the other tests, the welcome screen sees a version
		// different from the server's and offers the update.
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		waitFor(() -> dialogWith(R.id.dialog_versinon_listview) != null);
		ListView changes = (ListView) dialogWith(R.id.dialog_versinon_listview).findViewById(R.id.dialog_versinon_listview);
		String[] shown = new String[changes.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = (String) changes.getAdapter().getItem(i);
		}
		assertArrayEquals(new String[] {"全新界面", "支付更快", "修复已知问题"}, shown);

		dialogWith(R.id.dialog_versinon_yes).findViewById(R.id.dialog_versinon_yes).performClick();
		// The progress dialog is captured while it is showing. It closes when the download ends,
		// with its label reading "100%".
		Dialog progress = dialogWith(R.id.seekBar1);
		File apk = new File(SDCard.SDCARD + "guohongshangcheng.apk");
		waitFor(() -> !progress.isShowing());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.dialog_versinon_pd_tv)).getText().toString());
		// The saved package must match the stub's file byte for byte.
		assertArrayEquals(server.file("/Files/guohongshangcheng.apk"), Files.readAllBytes(apk.toPath()));
		Thread.sleep(2100);// past the welcome's two seconds: the update keeps the main screen shut
		List<Intent> opened = started(welcome);
		// The install is requested as a VIEW intent with the APK MIME type.
		assertTrue(opened.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
				&& "application/vnd.android.package-archive".equals(i.getType())));
		assertFalse(opened.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())));
	}

	@Test
	public void sameVersionSaysItIsTheLatest() {
		// With equal versions, only the "latest version" message is shown.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		Robolectric.buildActivity(WelcomActivity.class).setup();
		waitFor(() -> dialogWith(R.id.dialog_message_text) != null);
		assertEquals("感谢关注，这是最新版本!",
				((TextView) dialogWith(R.id.dialog_message_text).findViewById(R.id.dialog_message_text)).getText().toString());
	}

	@Test
	public void radioButtonsSwitchTheFiveTabsWhichOpenOnShops() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		RadioGroup radios = (RadioGroup) main.findViewById(R.id.tab_rg_menu);
		// The tab at index 1 is the shops tab, which matches ShopsActivity's place in screens.
		assertEquals(1, tabs.getCurrentTab());
		Class<?>[] screens = {HomeActivity.class, ShopsActivity.class, CategoryActivity.class, CarActivity.class, VipActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// The radio children follow the tab order, and each tab's fragment is tagged with its
			// index as a string, for example "2" for CategoryActivity.
			radios.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, tabs.getCurrentTab());
			assertTrue(screens[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(i + "")));
		}

		// A pending tab stored on MyApplication is applied on resume and then reset to -1, so it
		// takes effect only once.
		MyApplication.getInstanse().setCurrentTab(3);
		controller.pause().resume();
		assertEquals(3, tabs.getCurrentTab());
		// Tab index 3 is checked through tab_rb_4, because the radio ids count from 1.
		assertEquals(R.id.tab_rb_4, radios.getCheckedRadioButtonId());
		assertEquals(-1, MyApplication.getInstanse().getCurrentTab());
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() throws Exception {
		// A second open activity shows that exit finishes every open activity, not just
		// MainActivity.
		WelcomActivity other = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 3.1 s is past the three-second window, so this press counts as a new first press and
		// does not exit.
		Thread.sleep(3100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());

		// This press falls within three seconds of the one before it, so it exits.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The short idle runs the finish work the key press posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
		assertFalse(IsOpenSP.getInstanse().getIsOpen());
		// Exit sends EXIT to LoginService first and then to UserFirstService, and the asserts
		// expect exactly that order.
		assertEquals(LoginService.EXIT, shadowOf(app).getNextStartedService().getAction());
		assertEquals(UserFirstService.EXIT, shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void loginServiceLogsTheStoredUserInFromTheServerAndStopsOnExit() throws Exception {
		// Stores the seeded phone and ACCOUNT_ID as the remembered user.
		UserSP.getInstanse().insert(PHONE, "e10adc3949ba59abbe56e057f20f883e", "", ACCOUNT_ID);
		// The stored user is checked by polling until it can be read back, so the service below
		// finds it.
		waitFor(() -> ACCOUNT_ID.equals(UserSP.getInstanse().query().get("userId")));
		// startService only queues the intent, and runNextService below actually runs it.
		app.startService(new Intent(LoginService.START));
		LoginService service = runNextService(LoginService.class).get();
		waitFor(() -> MyApplication.getInstanse().isLogin());
		assertEquals(ACCOUNT_ID, MyApplication.getInstanse().getToken());
		waitFor(() -> UserDB.getInstanse().queryById(ACCOUNT_ID) != null);
		assertEquals(server.account(PHONE).getString("NickName"), UserDB.getInstanse().queryById(ACCOUNT_ID).getNickName());
		// The login also broadcasts the logged-in User, and its nickname must be the seeded
		// account's.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.yijiann.obsaren.hegengUpdata_User".equals(i.getAction())
				&& ((User) i.getParcelableExtra("user")).getNickName().equals("小明")));

		// EXIT arrives as start id 2, on the service instance that is already running.
		service.onStartCommand(new Intent(LoginService.EXIT), 0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The flag is cleared here so the last assert can show that nothing logs in again once the
		// polling threads end.
		MyApplication.getInstanse().setLogin(false);
		// Picks out every live thread that has a LoginService frame on its stack, so the test can
		// show that all of them end after EXIT.
		List<Thread> polling = Thread.getAllStackTraces().entrySet().stream()
				.filter(t -> Arrays.toString(t.getValue()).contains(LoginService.class.getName())).map(Map.Entry::getKey)
				.collect(Collectors.toList());
		assertFalse(polling.isEmpty());
		for (Thread t : polling) {
			// Each polling thread must end within six seconds of the stop.
			t.join(6000);
			assertFalse(t.isAlive());
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MyApplication.getInstanse().isLogin());
	}

	@Test
	public void loginServiceWithoutAStoredUserStops() {
		// With no stored user, the service has nothing to log in with and must stop itself.
		UserSP.getInstanse().clear();
		app.startService(new Intent(LoginService.START));
		LoginService service = runNextService(LoginService.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}

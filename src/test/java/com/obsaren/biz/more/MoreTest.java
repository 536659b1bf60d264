/*
 * Covers MoreActivity, the settings screen: three switches kept in SharedPreferences, cache
 * clearing, the legal pages, feedback checks and submission, the update check with its APK
 * download, and the about screen. A fresh MoreActivity is built before each test. open() clicks a
 * row and builds whatever activity that click asked for, using the app's own intent. Dialog
 * content is read through the latest dialog's decor view, and state that the about screen loads
 * into private fields is read by reflection.
 */
package com.obsaren.biz.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.more.setting.LawActivity;
import com.obsaren.biz.more.setting.SettingMobileActivity;
import com.obsaren.db.FloatingWindowSP;
import com.obsaren.db.MobilePictureSP;
import com.obsaren.db.PositionSP;
import com.obsaren.guohongshangcheng.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and what it opens. */
public class MoreTest extends ServerTestCase {

	private Activity more;

	@Before
	public void openSettings() throws Exception {
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/**
	 * Reflection reaches private fields of the about screen, which are used here as the sign that
	 * its server calls have finished.
	 */
	private static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Clicks the view and starts the screen the click asks for, with the app's intent. */
	private Activity open(int id) throws Exception {
		more.findViewById(id).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		// The target class comes from the started intent's component, so a click that starts
		// nothing fails here on a null intent.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	private static boolean prefs(String name) {
		// A missing key reads as true, so a switch counts as on until it has written false.
		return MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean("isOpen", true);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean finished(Activity a) {
		// Advances the main looper a little so that a posted finish() has run before isFinishing
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return a.isFinishing();
	}

	private static View latestDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void switchesPersist() {
		// ids and sps are paired by index; each switch writes isOpen into its own preferences
		// file, turning it off on the first click and on again on the second.
		int[] ids = {R.id.more_tupian, R.id.more_fuchuang, R.id.more_dili};
		String[] sps = {"MobilePictureSP", "FloatingWindowSP", "PositionSP"};
		for (int i = 0; i < ids.length; i++) {
			more.findViewById(ids[i]).performClick();
			assertFalse(sps[i], prefs(sps[i]));
			more.findViewById(ids[i]).performClick();
			assertTrue(sps[i], prefs(sps[i]));
		}
	}

	@Test
	public void clearCacheAndLegal() throws Exception {
		File junk = new File(more.getCacheDir(), "img/a.png");
		junk.getParentFile().mkdirs();
		Files.write(junk.toPath(), new byte[] {1});
		more.findViewById(R.id.more_go_clearlaji).performClick();
		assertEquals("确定清理缓存吗？", text(latestDialog(), R.id.dialog_xuanze_text));
		latestDialog().findViewById(R.id.dialog_xuanze_yes).performClick();
		// Confirming deletes the cache contents, including the img subdirectory, so the cache
		// directory is left with no entries.
		assertEquals(0, more.getCacheDir().listFiles().length);

		Activity law = open(R.id.more_go_falv);
		// The legal row reuses the help web page, passing id 4.
		assertEquals(4, law.getIntent().getIntExtra("_id", 0));
		assertEquals("法律条款", text(law.getWindow().getDecorView(), R.id.header_title));
		WebView web = (WebView) law.findViewById(R.id.webview_web);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("法律声明"));
		assertEquals("法律法规", text(Robolectric.setupActivity(LawActivity.class).getWindow().getDecorView(), R.id.header_title));
		assertEquals("消息接收设置", text(Robolectric.setupActivity(SettingMobileActivity.class).getWindow().getDecorView(), R.id.header_title));
	}

	private static void feedback(Activity f, String name, String content, String phone) {
		((EditText) f.findViewById(R.id.feedback_realName)).setText(name);
		((EditText) f.findViewById(R.id.feedback_text)).setText(content);
		((EditText) f.findViewById(R.id.feedback_phone)).setText(phone);
		f.findViewById(R.id.feedback_action).performClick();
	}

	@Test
	public void feedbackGoodAndBad() throws Exception {
		Activity f = open(R.id.more_go_fankui);
		// The row count is saved first so the rejected attempts below can be shown to add nothing.
		int before = server.table("feedbacks").length();
		// Checks run in order: content of at least 8 characters, then a valid phone number, then a
		// chosen sex; each failure shows a message dialog and adds no row.
		feedback(f, "张三", "太短了", "13800138000");
		assertEquals("反馈内容不能小于8个字符", text(latestDialog(), R.id.dialog_message_text));
		feedback(f, "张三", "页面打开有点慢，希望改进", "1380013");
		assertEquals("请正确输入手机号码", text(latestDialog(), R.id.dialog_message_text));
		feedback(f, "张三", "页面打开有点慢，希望改进", "13800138000");
		assertEquals("请选择性别", text(latestDialog(), R.id.dialog_message_text));
		assertEquals(before, server.table("feedbacks").length());

		// Choosing the woman button makes the saved sex "2".
		f.findViewById(R.id.radioWoman).performClick();
		feedback(f, "张三", "页面打开有点慢，希望改进", "13800138000");
		// A valid submit finishes the screen and shows a thank-you dialog.
		waitFor(() -> finished(f));
		assertEquals("提交成功，感谢您的反馈！", text(latestDialog(), R.id.dialog_message_text));
		JSONObject saved = server.table("feedbacks").getJSONObject(before);
		assertEquals("页面打开有点慢，希望改进", saved.getString("content"));
		assertEquals("2", saved.getString("sex"));
	}

	@Test
	public void updateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
		more.findViewById(R.id.more_go_gengxin).performClick();
		// The version dialog lists three release notes; accepting downloads the APK and starts an
		// install view whose file must match the server's bytes.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialog().findViewById(R.id.dialog_versinon_listview) != null);
		ListView notes = (ListView) latestDialog().findViewById(R.id.dialog_versinon_listview);
		assertEquals(3, notes.getAdapter().getCount());
		assertEquals("全新界面", notes.getAdapter().getItem(0));
		latestDialog().findViewById(R.id.dialog_versinon_yes).performClick();
		waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(server.file("/Files/guohongshangcheng.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aboutShowsTheGuideAndCallsTheCompany() throws Exception {
		Activity about = open(R.id.more_go_guanyu);
		waitFor(() -> {
			try {
				// The wait condition cannot throw checked exceptions, so reflection failures are
				// rethrown unchecked.
				return field(about.getClass(), "list").get(about) != null && field(about.getClass(), "companyInfo").get(about) != null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		about.findViewById(R.id.about_welcome_LL).performClick();
		// The welcome row shows the three guide pages in a dialog.
		ViewPager guide = (ViewPager) latestDialog().findViewById(R.id.guide_viewpage);
		assertEquals(3, guide.getAdapter().getCount());

		about.findViewById(R.id.about_call_LL).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4008008000", call.getDataString());
	}

	@Test
	public void laterClosesTheSettings() {
		// Choosing later closes the version dialog and finishes the settings screen.
		more.findViewById(R.id.more_go_gengxin).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialog().findViewById(R.id.dialog_versinon_no) != null);
		latestDialog().findViewById(R.id.dialog_versinon_no).performClick();
		assertTrue(finished(more));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutWithoutTheServerCannotCall() throws Exception {
		// Points the app at an unreachable server, so the about screen shows a choice dialog and
		// has no company info; the call row then only toasts and starts nothing.
		System.setProperty("obsaren.server", "http://127.0.0.1:1");
		Activity about = open(R.id.more_go_guanyu);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialog().findViewById(R.id.dialog_xuanze_text) != null);
		about.findViewById(R.id.about_call_LL).performClick();
		assertEquals("当前无法联系客服", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(about).getNextStartedActivity());
	}
}

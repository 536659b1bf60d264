/*
 * Launches the manifest's launcher activity against a stub server that gets a free port, then
 * follows the app to its main screen and reports what that screen shows. It waits for the welcome
 * screen to start its next activity, builds that activity as MainActivity from the started intent,
 * and waits for the splash image to hide. If a guide dialog is showing, it pages to the end and
 * taps the guide's button. After a two-second settle it prints every visible text and renders the
 * decor view into a PNG. run drives the main looper for every wait, and print walks the view tree.
 */
package com.obsaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsaren.biz.MainActivity;
import com.obsaren.guohongshangcheng.R;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/**
 * The start command (README "Start the app"), not part of the test run: the manifest's launcher activity under
 * Robolectric against the stub server on 127.0.0.1, up to the main tabs; prints the screen's texts, writes target/start-app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the OS pick a free port, and baseUrl carries that port. The property is set
		// before any activity is built, so launch code that reads "obsaren.server" sees this
		// server.
		BackendServer server = BackendServer.start(0);
		System.setProperty("obsaren.server", server.baseUrl());
		Application app = RuntimeEnvironment.getApplication();
		// The installed app is the server's current version, so no update dialog holds the welcome screen.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		// The launcher class comes from the manifest and is loaded by name. asSubclass throws
		// ClassCastException if that class is not an Activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
		// below still receives it.
		run(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// The main screen is built from the intent the welcome screen started, so that intent's
		// extras reach it. Window focus is given only after create, start and resume.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity())
				.setup().windowFocusChanged(true).get();
		// The splash image going GONE is the signal that start-up has finished.
		run(() -> main.findViewById(R.id.activity_image).getVisibility() == View.GONE);
		Dialog guide = ShadowDialog.getLatestDialog();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpage);
		// The pager is null when the latest dialog is not the guide. In that case this is not a
		// first run and the guide step is skipped.
		if (pager != null && guide.isShowing()) {
			System.out.println("[start] first run: guide of " + pager.getAdapter().getCount() + " pages, closed by its button");
			// The guide's button is searched for only after jumping to the last page, and run
			// waits until that button exists.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			run(() -> guide.findViewById(R.id.guide_btn) != null);
			guide.findViewById(R.id.guide_btn).performClick();
		}
		// The deadline is measured in wall-clock time. Until it passes, run keeps advancing the
		// looper in 100 ms steps and sleeping 10 ms, which gives background replies time to arrive
		// and be handled.
		long settle = System.currentTimeMillis() + 2000;
		run(() -> System.currentTimeMillis() > settle);

		View screen = main.getWindow().getDecorView();
		System.out.println("[start] " + main.getClass().getSimpleName() + " texts:");
		print(screen);
		// The bitmap takes the decor view's laid-out size, so the image shows the whole window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, so the target directory must
		// already exist there.
		try (OutputStream out = new FileOutputStream("target/start-app.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] screen written to target/start-app.png");
		server.stop();
	}

	/** Runs the main looper (its clock 100 ms a step) until the condition holds, at most 30 s. */
	private static void run(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each step, so a condition that already holds costs
		// nothing. When the limit is reached the method simply returns, and the caller continues
		// as though the condition had been met.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/**
	 * Walks the tree depth-first. Subtrees that are INVISIBLE or GONE are skipped, and every
	 * TextView subclass, buttons included, prints its non-empty text indented by two spaces.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		// The instanceof test sits in the loop condition, so a view that is not a group runs the
		// loop zero times.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i));
		}
	}
}

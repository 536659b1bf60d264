/*
 * Base for Robolectric tests that talk to BackendServer over HTTP. The server starts once per
 * class. Before each test, the obsaren.server property, which HttpManager.url reads, points every
 * request at it. Store singletons are reset around each test, and waitFor drives the main looper
 * so that answers sent from worker threads reach their callbacks.
 */
package com.obsaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obsaren.base.MyApplication;
import com.obsaren.db.BrowsesDB;
import com.obsaren.db.FloatingWindowSP;
import com.obsaren.db.IsOpenSP;
import com.obsaren.db.MobilePictureSP;
import com.obsaren.db.PositionSP;
import com.obsaren.db.SearchDB;
import com.obsaren.db.UserDB;
import com.obsaren.db.UserFirst;
import com.obsaren.db.UserSP;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/** One stand-in backend per test class, on 127.0.0.1, with the app pointed at it through the server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	/** The seeded account: phone 13800138000, password 123456. */
	protected static final String PHONE = "13800138000";
	protected static final String ACCOUNT_ID = "1001";
	/** The envelope of a request the server refused, as a screen's callback gets it. */
	protected static final String REFUSED = "{\"result\":false,\"message\":\"请稍后再试\",\"datas\":\"\"}";

	protected static BackendServer server;

	@BeforeClass
	public static void startServer() {
		server = BackendServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Cleared so that later classes fall back to the URLs written in the code.
		System.clearProperty("obsaren.server");
	}

	@Before
	public void pointAtServer() {
		// Set before every test, because stopServer of an earlier class cleared it.
		System.setProperty("obsaren.server", server.baseUrl());
	}

	/** The db/ stores are singletons that keep the context of the test that made them: each test starts and leaves them unmade. */
	@Before
	@After
	public void forgetStores() {
		for (Class<?> store : new Class<?>[] {UserDB.class, UserSP.class, UserFirst.class, IsOpenSP.class, BrowsesDB.class,
				SearchDB.class, MobilePictureSP.class, FloatingWindowSP.class, PositionSP.class}) {
			// Reflection writes null into each class's static instanse field, so the next access
			// builds a fresh store with the current test's context.
			ReflectionHelpers.setStaticField(store, "instanse", null);
		}
	}

	/** Logs the seeded account in, as LoginActivity does after a good answer. */
	protected static void login() {
		MyApplication.getInstanse().setLogin(true);
		// The account id serves as the token.
		MyApplication.getInstanse().setToken(ACCOUNT_ID);
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads), at most 5 s. */
	protected static void waitFor(BooleanSupplier done) {
		// Up to 500 rounds of idling plus a 10 ms sleep, about 5 s of sleep in all; the loop stops
		// early once done holds.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs messages posted during the final sleep before the result is checked.
		shadowOf(Looper.getMainLooper()).idle();
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out waiting");
		}
	}
}

/*
 * Runs HttpManager, HttprequestVersion and UploadFile against an in-process HttpServer on a free
 * loopback port that echoes method, path and body. The obsaren.server property is set before each
 * test and cleared after the class. The URLs the tests pass name another host, yet the echo comes
 * from the local server, so only their path and query reach it. Callbacks are named by string and
 * land on EchoActivity, and waitFor idles the main looper so posted callbacks can run.
 */
package com.obsaren.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.thread.HttprequestVersion;
import com.obsaren.http.thread.UploadFile;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** HttpManager, HttprequestVersion and UploadFile against a small echo server on 127.0.0.1, reached through the server setting. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	/** A screen with a named callback. */
	public static class EchoActivity extends BaseActivity {
		/**
		 * Null until the callback runs, which is what the tests wait on.
		 */
		String body;
		boolean onUiThread;

		public void echoCallBack(String result) {
			body = result;
			// Records whether the callback ran on the main thread.
			onUiThread = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	private static HttpServer server;

	/** Answers "收到 <method> <path?query>" and the request body on the next line. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// read returns -1 at the end of the body, which ends the loop.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			// The URI includes the query string, so GET parameters appear on the first line.
			byte[] out = ("收到 " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
					+ buf.toString("UTF-8")).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			// The length is that of the UTF-8 bytes: "收到" takes six bytes but only two chars.
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
		// Clearing the property keeps later test classes from reaching a stopped server.
		System.clearProperty("obsaren.server");
	}

	@Before
	public void pointAtServer() {
		// Every test starts at the live port; the unreachable-server test overrides it.
		System.setProperty("obsaren.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s; on timeout it returns silently and the next
		// assertion reports the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs tasks posted to the main looper, such as callbacks posted from request threads.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postReachesServerAndCallbackRunsOnUiThread() throws Exception {
		EchoActivity act = Robolectric.buildActivity(EchoActivity.class).setup().get();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userName", "张三"));
		// true shows a progress dialog while the request runs; "echoCallBack" names the method
		// that gets the answer.
		HttpManager.requestPostParam("http://203.0.113.10:8080/Account/Login", params, act, true, "echoCallBack");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		waitFor(() -> act.body != null);
		// The parameter arrives form-encoded as UTF-8, and the path is kept from the given URL.
		assertEquals("收到 POST /Account/Login\nuserName=" + URLEncoder.encode("张三", "UTF-8"), act.body);
		assertTrue(act.onUiThread);
		// The progress dialog is closed once the answer arrives.
		assertFalse(progress.isShowing());
	}

	@Test
	public void getPutsTheMapInTheQueryString() throws Exception {
		EchoActivity act = Robolectric.buildActivity(EchoActivity.class).setup().get();
		Map<String, String> params = new HashMap<String, String>();
		params.put("typeId", "7");
		HttpManager.requestGetParam("http://203.0.113.10:8087/Api/Cloud/GetProducts", params, act, false, "echoCallBack");

		waitFor(() -> act.body != null);
		// A GET carries no body, so nothing follows the newline.
		assertEquals("收到 GET /Api/Cloud/GetProducts?typeId=7\n", act.body);
	}

	@Test
	public void unreachableServerShowsRetryDialogAndNoCallback() throws Exception {
		int closedPort;
		// The port is bound and released, so it is free and connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		System.setProperty("obsaren.server", "http://127.0.0.1:" + closedPort);
		EchoActivity act = Robolectric.buildActivity(EchoActivity.class).setup().get();
		HttpManager.requestPostParam("http://203.0.113.10:8080/Account/Login", new ArrayList<NameValuePair>(), act, false, "echoCallBack");

		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog retry = ShadowDialog.getLatestDialog();
		// A failed connection shows a retry dialog instead of calling back.
		assertEquals("连接服务器超时", ((TextView) retry.findViewById(R.id.dialog_xuanze_text)).getText().toString());
		assertEquals("重 试", ((TextView) retry.findViewById(R.id.dialog_xuanze_yes)).getText().toString());
		assertNull(act.body);
	}

	@Test
	public void cancelledVersionRequestCallsNoCallback() throws Exception {
		EchoActivity act = Robolectric.buildActivity(EchoActivity.class).setup().get();
		HttprequestVersion request = new HttprequestVersion("http://203.0.113.10:8087/Api/Cloud/GetVersion",
				new ArrayList<NameValuePair>(), act, true, "echoCallBack");
		request.run();// the answer waits on the main looper
		// The dismiss control of the progress dialog is pressed before the looper runs the posted
		// answer.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_http_dismiss).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(act.body);
	}

	@Test
	public void uploadDeliversTextAndFileParts() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), "JPEG-BYTES".getBytes("UTF-8"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", "45");
		Map<String, File> files = new HashMap<String, File>();
		// The map key serves as both the part name and the filename, as the last assertion shows.
		files.put("1400000000000camera.jpg", photo);

		// post returns the response body directly, on the calling thread, with no callback.
		String body = UploadFile.post("http://203.0.113.10:8080/UploadFile/UploadFile", params, files);

		assertTrue(body.startsWith("收到 POST /UploadFile/UploadFile\n"));
		// (?s) lets . cross line breaks; each part's headers end with a blank CRLF line before its
		// value.
		assertTrue(body.matches("(?s).*name=\"accountId\".*\r\n\r\n45\r\n.*"));
		assertTrue(body.matches("(?s).*name=\"1400000000000camera.jpg\"; filename=\"1400000000000camera.jpg\".*\r\n\r\nJPEG-BYTES\r\n.*"));
	}
}

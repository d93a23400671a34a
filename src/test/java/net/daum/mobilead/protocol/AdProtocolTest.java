package net.daum.mobilead.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The ad protocol against an HTTP server on this machine, and the ad web views. */
@RunWith(RobolectricTestRunner.class)
public class AdProtocolTest {
	/**
	 * These byte arrays are served as image bodies, and the tests compare the downloaded bytes
	 * with them exactly.
	 */
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
	private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a'};

	private HttpServer server;
	private String base;
	/**
	 * Each path maps to {content type, body}. The body is kept as an ISO-8859-1 string, which maps
	 * every byte to one char and back unchanged.
	 */
	private final Map<String, String[]> pages = new LinkedHashMap<>();
	private final List<String> requests = new ArrayList<>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
			String[] page = pages.get(path);
			byte[] body = page == null ? new byte[0] : page[1].getBytes(StandardCharsets.ISO_8859_1);
			exchange.getResponseHeaders().add("Content-Type", page == null ? "text/plain" : page[0]);
			// In sendResponseHeaders, -1 means no body, while 0 would mean chunked encoding. An
			// empty body therefore uses -1.
			exchange.sendResponseHeaders(page == null ? 500 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void serve(String path, String type, byte[] body) {
		pages.put(path, new String[] {type, new String(body, StandardCharsets.ISO_8859_1)});
	}

	private void serveAd(String coll, String ad) {
		serve("/ad", "text/xml", ("<?xml version=\"1.0\"?><DAP version=\"2\"><COLL name=\"" + coll + "\">" + ad
				+ "</COLL></DAP>").getBytes(StandardCharsets.UTF_8));
	}

	private MobileAd request() throws MobileAdSDKException {
		// A LinkedHashMap keeps insertion order, so the query reads appid=metal&test=true as
		// asserted below.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("appid", "metal");
		params.put("test", "true");
		return new AdProtocolHandler().requestAd(base + "/ad", params, "MetalAgent");
	}

	private MobileAdSDKError failure() {
		try {
			request();
			// fail throws an AssertionError, which the catch below does not take, so the null
			// return is never reached.
			fail();
			return null;
		} catch (MobileAdSDKException e) {
			return e.getSdkError();
		}
	}

	@Test
	public void bannerTextAndHtmlAdsComeBackWithTheirImages() throws Exception {
		serve("/banner.png", "image/png", PNG);
		serve("/icon.gif", "image/gif", GIF);
		// XML writes a query's & as &amp;, so SAX hands the URL over in several chunks
		serveAd("MOBILEAD", "<AD><type>B</type><image>" + base + "/banner.png?w=6&amp;h=2</image><curl>" + base
				+ "/click?ad=B-5002&amp;pos=top</curl></AD>");
		MobileAd banner = request();
		assertEquals(MobileAd.TYPE_BANNER, banner.type());
		assertArrayEquals(PNG, banner.img().toByteArray());
		// The &amp; escapes come back as plain & in the click URL.
		assertEquals(base + "/click?ad=B-5002&pos=top", banner.curl());
		// The request is logged as path plus query, then the User-Agent.
		assertEquals("/ad?appid=metal&test=true MetalAgent", requests.get(0));

		serveAd("MOBILEAD", "<AD><type>T</type><text>Find metal</text><image>" + base + "/icon.gif</image><ctypeimg>" + base
				+ "/banner.png</ctypeimg><bgcolor>#000000</bgcolor><txcolor>#ffffff</txcolor></AD>");
		MobileAd text = request();
		assertEquals("Find metal", text.text());
		assertArrayEquals(GIF, text.img().toByteArray());
		// A text ad downloads both its image and its ctypeimg.
		assertArrayEquals(PNG, text.ctypeimg().toByteArray());

		serveAd("MOBILEAD", "<AD><type>H</type><html>&lt;b&gt;ad&lt;/b&gt;</html></AD>");
		// The escaped markup is decoded by the XML parser and returned as HTML.
		assertEquals("<b>ad</b>", request().html());
	}

	@Test
	public void missingAdFailedRequestAndBadImageAreTold() {
		// A COLL other than MOBILEAD and an empty MOBILEAD both give NOAD. With no pages, the 500
		// reply gives HTTPFAILED.
		serveAd("OTHER", "<AD><type>H</type><html>x</html></AD>");
		assertEquals(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD, failure());
		serveAd("MOBILEAD", "");
		assertEquals(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD, failure());
		pages.clear();
		assertEquals(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, failure());
		// An image served as image/bmp from a .bmp path gives INVALIDAD, even though its bytes are
		// the PNG array.
		serve("/banner.bmp", "image/bmp", PNG);
		serveAd("MOBILEAD", "<AD><type>B</type><image>" + base + "/banner.bmp</image></AD>");
		assertEquals(MobileAdSDKError.AD_DOWNLOAD_ERROR_INVALIDAD, failure());
	}

	@Test
	public void failedRequestClosesItsConnection() throws Exception {
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The server thread writes a 500 reply at once, then reads until end of stream.
			// closed.get returns only after the client closes its side, or fails when the 5 s read
			// timeout expires.
			Future<?> closed = Executors.newSingleThreadExecutor().submit(() -> {
				try (Socket socket = listener.accept()) {
					socket.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 5\r\n\r\nerror".getBytes(StandardCharsets.US_ASCII));
					socket.setSoTimeout(5000);
					// reads the request, then the end that the client's close makes
					while (socket.getInputStream().read() != -1) {
					}
				}
				return null;
			});
			// base now points at this socket, so the HttpServer from setup goes unused.
			base = "http://127.0.0.1:" + listener.getLocalPort();
			assertEquals(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, failure());
			closed.get();
		}
	}

	@Test
	public void traceSendsUserAgentAndSwallowsFailure() {
		serve("/trace", "text/plain", new byte[] {'o', 'k'});
		// The first call must carry the User-Agent. After the server stops, the second call must
		// return without throwing.
		new AdTHttpContext().postTrace(base + "/trace?id=1", "MetalAgent");
		assertEquals("/trace?id=1 MetalAgent", requests.get(0));
		server.stop(0);
		new AdTHttpContext().postTrace(base + "/trace", "MetalAgent");
	}

	@Test
	public void clickViewLoadsTheGivenUrl() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdClickViewActivity.class)
				.putExtra("webview_url", base + "/landing");
		Activity activity = Robolectric.buildActivity(AdClickViewActivity.class, intent).setup().get();
		WebView view = (WebView) shadowOf(activity).getContentView();
		assertEquals(base + "/landing", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void finishedPageReplacesTheOldOneUntilAnError() {
		RelativeLayout layout = new RelativeLayout(RuntimeEnvironment.getApplication());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(320, 50));
		AdWebViewClient client = new AdWebViewClient(layout);
		List<String> told = new ArrayList<>();
		client.setAdChangedHandler(new AdChangedHandler() {
			@Override
			public void onAdChanged() {
				told.add("changed");
			}

			@Override
			public void onError(int errorCode, String description) {
				told.add(errorCode + " " + description);
			}
		});
		AdWebView first = new AdWebView(RuntimeEnvironment.getApplication());
		AdWebView second = new AdWebView(RuntimeEnvironment.getApplication());
		// Each finished page becomes the layout's only child and destroys the view it replaces.
		// Finishing the same view again keeps it undestroyed. All three calls report changed.
		client.onPageFinished(first, "a");
		client.onPageFinished(second, "b");
		client.onPageFinished(second, "b");
		assertEquals(1, layout.getChildCount());
		assertEquals(second, layout.getChildAt(0));
		assertTrue(shadowOf(first).wasDestroyCalled());
		assertFalse(shadowOf(second).wasDestroyCalled());

		// After an error, a later finished page neither replaces the current view nor reports
		// changed. Only "-2 lost" is added to the list.
		client.onReceivedError(second, -2, "lost", "c");
		client.onPageFinished(new AdWebView(RuntimeEnvironment.getApplication()), "c");
		assertEquals(second, layout.getChildAt(0));
		assertEquals(List.of("changed", "changed", "changed", "-2 lost"), told);

		// ads ignore touches
		assertFalse(second.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0)));
	}
}

package vn.calridor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import vn.calridor.example.R;
import vn.calridor.util.ui.QplayLoadParam;

/**
 * The game's side of a test: an activity showing the example's main layout, the example manifest's
 * settings, a server on 127.0.0.1 whose answers the test sets, and listeners that record what they
 * hear.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerHarness {

	protected Activity activity;
	protected HttpServer server;
	/** path → JSON answer; a path with none answers 404 */
	protected final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	/** path → the last form posted to it, decoded */
	protected final Map<String, String> requests = new ConcurrentHashMap<String, String>();
	/** "method(arg, ...)" for each call a recorder heard */
	protected final List<String> heard = new ArrayList<String>();

	@Before
	public void startGame() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring(1);
			requests.put(path, URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			byte[] body = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		setting("server_url", "http://127.0.0.1:" + server.getAddress().getPort());
		QplayLoadParam.sblnDenyUpdate = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.main);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Sets one of the manifest's settings. */
	protected static void setting(String name, Object value) {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(packageName).applicationInfo.metaData;
		String key = "vn.calridor.util.param." + name;
		if (value instanceof Boolean)
			metaData.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			metaData.putInt(key, (Integer) value);
		else
			metaData.putString(key, (String) value);
	}

	/** A listener of the given type that adds each call it hears to heard. */
	protected <T> T recorder(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String call = method.getName() + Arrays.deepToString(args == null ? new Object[0] : args);
			heard.add(call.replace('[', '(').replace(']', ')'));
			return null;
		}));
	}

	/** Runs the main looper until the condition holds; a server answer comes back on it. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Answers the last SMS sent with the given result, as the phone's sent broadcast does. */
	protected void smsSent(int resultCode) {
		activity.sendOrderedBroadcast(shadowOf(lastSms().getSentIntent()).getSavedIntent(), null, null, null, resultCode, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	protected static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a button of the dialog and runs what it posted. */
	protected static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

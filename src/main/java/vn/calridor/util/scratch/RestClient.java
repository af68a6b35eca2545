package vn.calridor.util.scratch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vn.calridor.util.ui.QplayLoadParam;

/**
 * Posts a form to one path under the server_url setting off the main thread, and hands the JSON
 * answer (resultCode, resultString, value) back to onAnswer on the main thread. A request that
 * can't be made answers resultCode -1 with no JSON. While it runs, the waiting message, when
 * given, shows in a progress dialog.
 */
public class RestClient {

	protected Context mContext;
	private String mstrPath;
	private String mstrWaiting;
	private ProgressDialog mProgressDialog;

	public RestClient(Context context, String strPath, String strWaiting) {
		mContext = context;
		mstrPath = strPath;
		mstrWaiting = strWaiting;
	}

	/**
	 * @param params name, value, name, value...; a pair whose value is null is left out
	 */
	public void post(final String... params) {
		final String strURL = new QplayLoadParam(mContext).getServerURL() + mstrPath;
		if (mstrWaiting != null)
			mProgressDialog = ProgressDialog.show(mContext, null, mstrWaiting, true, false);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... args) {
				try {
					return new JSONObject(request(strURL, params));
				}
				catch (Exception ex) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject answer) {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				if (answer == null)
					onAnswer(-1, "Không kết nối được máy chủ", 0, null);
				else
					onAnswer(answer.optInt("resultCode"), answer.optString("resultString"), answer.optInt("value"), answer);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static String request(String strURL, String[] params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] == null)
				continue;
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
			body.write(buffer, 0, n);
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}

	/**
	 * Called on the main thread with the server's answer; answer is null when the request failed.
	 */
	protected void onAnswer(int resultCode, String resultString, int value, JSONObject answer) {
	}
}

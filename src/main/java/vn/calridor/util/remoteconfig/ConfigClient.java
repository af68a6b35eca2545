package vn.calridor.util.remoteconfig;

import android.content.Context;

import org.json.JSONObject;

import vn.calridor.util.scratch.RestClient;

/**
 * Fetches the server's "config" path and parses it into a ConfigNode; no server, or no
 * server_url setting, ends in onConfigFailure.
 */
public class ConfigClient extends RestClient {

	private IConfigEvent mEvent;

	public ConfigClient(Context context, IConfigEvent event) {
		super(context, "config", null);
		mEvent = event;
	}

	public void start() {
		post();
	}

	@Override
	protected void onAnswer(int resultCode, String resultString, int value, JSONObject answer) {
		if (answer == null) {
			mEvent.onConfigFailure(this, null, resultString);
			return;
		}
		ConfigNode node = new ConfigNode();
		node.mintVersionCode = answer.optInt("version_code");
		node.isUpdateForce = answer.optBoolean("update_force");
		node.mstrAndroidMarketLink = answer.optString("android_market_link", null);
		node.mstrQplayLink = answer.optString("qplay_link", null);
		mEvent.onConfigSuccess(this, node, answer.toString());
	}
}

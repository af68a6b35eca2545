/*
 * Asks ConnectivityManager whether the mobile network is connected, answering false when the
 * service or its network info is missing.
 */
package vn.calridor.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TelephonyUtil {

	/**
	 * True when a mobile network is connected.
	 */
	public static boolean haveMobileNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}
}

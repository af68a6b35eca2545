package vn.calridor.util.wapcharging;

/**
 * Told how a WAP charging ended: value is the charged value, result the server's resultCode.
 */
public interface IWapChargingListener {
	void onWapChargingSuccess(WapChargingCreating client, int value, int result, String message);
	void onWapChargingFailure(WapChargingCreating client, int value, int result, String message);
	void onWapChargingNeural(WapChargingCreating client, int value, int result, String message);
	void onWapChargingDeny(WapChargingCreating client, int value, int result, String message);
	void onStartWapChargingFailure(WapChargingCreating client, int value, int result, String message);
}

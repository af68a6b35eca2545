package vn.calridor.util.yocity.payment;

/**
 * Told how a payment ended; the game implements it and sends a verified scratch card on itself.
 */
public interface IYoPaymentListener {
	void onPaymentDeny(int type, String recognizeCode, int resultCode, String resultString, int value,
			String method, String number, String content);
	void onSendSmsSuccess(int type, String recognizeCode, int resultCode, String resultString, int value,
			String method, String number, String content);
	void onScratchVerifySuccess(int provider, String code, String serial, String refCode, int resultCode,
			String resultString);
	void onScratchVerifyFailure(int provider, String code, String serial, int resultCode, String resultString);
}

package vn.calridor.game.electro.payment;

/**
 * Told how a payment ended; type 1 SMS, 2 scratch, 3 coupon. The game implements it.
 */
public interface EsPaymentEventListener {
	void onPaymentSuccess(int type, String recognizeCode, int resultCode, String resultString, int value,
			String method, String number, String content);
	void onPaymentDeny(int type, String recognizeCode, int resultCode, String resultString, int value,
			String method, String number, String content);
}

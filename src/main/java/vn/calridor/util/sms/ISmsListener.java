package vn.calridor.util.sms;

/**
 * Told how an SMS payment ended; type is the result code the question was shown with.
 */
public interface ISmsListener {
	void onSendSMSSuccess(int type, String number);
	void onSendSMSFailure(int type);
	void onSendSMSDeny(int type);
	void onSendSMSNeural(int type);
}

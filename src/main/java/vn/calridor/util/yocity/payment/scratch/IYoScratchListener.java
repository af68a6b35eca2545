/*
 * Reports how a yocity scratch entry ended; each call carries the provider, code, serial and
 * result code and text.
 */
package vn.calridor.util.yocity.payment.scratch;

public interface IYoScratchListener {
	void onScratchVerifySuccess(int provider, String code, String serial, int resultCode, String resultString);
	void onScratchVerifyFailure(int provider, String code, String serial, int resultCode, String resultString);
	void onScratchNeural(int provider, String code, String serial, int resultCode, String resultString);
	void onScratchDeny(int provider, String code, String serial, int resultCode, String resultString);
}

package vn.calridor.game.electro.payment.scratch;

/**
 * Told how a scratch card payment ended, with the money it brought.
 */
public interface EsScratchEventListener {
	void onScratchSuccess(int money, int resultCode, String message);
	void onScratchFailure(int money, int resultCode, String message);
	void onScratchNeural(int money, int resultCode, String message);
	void onScratchDeny(int money, int resultCode, String message);
}

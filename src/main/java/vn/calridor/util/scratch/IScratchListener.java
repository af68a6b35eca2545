package vn.calridor.util.scratch;

/**
 * Told how a scratch card payment ended; client is null when nothing was sent (deny, other).
 */
public interface IScratchListener {
	void onScratchSuccess(RestClient client, int value, int resultCode, String resultString);
	void onScratchFailure(RestClient client, int value, int resultCode, String resultString);
	void onScratchNeural(RestClient client, int value, int resultCode, String resultString);
	void onScratchDeny(RestClient client, int value, int resultCode, String resultString);
}

/*
 * Receives FeedbackCreating's outcome: the server's resultString, or nothing on deny.
 */
package vn.calridor.util.feedback;

public interface IFeedbackEvent {
	void onFeedbackSuccess(String strResponseMsg);
	void onFeedbackFailure(String strResponseMsg);
	void onFeedbackDeny();
}

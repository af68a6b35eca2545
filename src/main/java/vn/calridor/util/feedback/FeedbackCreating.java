/*
 * showFeedbackQuestion builds a non-cancelable dialog around an EditText and shows it. It then
 * replaces the positive button's listener so the dialog can stay open. A non-empty trimmed text is
 * posted as "message" through an anonymous RestClient. Its onAnswer closes the dialog and reports
 * success on resultCode 1, and failure on anything else, including -1 when the request fails. The
 * negative button reports deny.
 */
package vn.calridor.util.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import vn.calridor.util.scratch.RestClient;

/**
 * Asks for a feedback text and posts it to the server's "feedback" path; empty text is not sent.
 */
public class FeedbackCreating {

	private Activity mActivity;
	private IFeedbackEvent mEvent;

	public FeedbackCreating(Activity activity, IFeedbackEvent event) {
		mActivity = activity;
		mEvent = event;
	}

	public void showFeedbackQuestion(String message, final String waitingMsg, String strPositive, String strNegative, String title) {
		final EditText textView = new EditText(mActivity);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setView(textView);
		// A null listener here; getButton returns the button only after show, and the builder's
		// listener would close the dialog on every click.
		builder.setPositiveButton(strPositive, null);
		builder.setNegativeButton(strNegative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mEvent.onFeedbackDeny();
			}
		});
		builder.setCancelable(false);
		final AlertDialog dialog = builder.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text of only spaces trims to empty and is refused like empty text.
				String strText = textView.getText().toString().trim();
				if (strText.length() == 0) {
					textView.setError("Mời bạn nhập góp ý");
					return;
				}
				new RestClient(mActivity, "feedback", waitingMsg) {
					@Override
					protected void onAnswer(int resultCode, String resultString, int value, JSONObject answer) {
						// Closed on every answer, failure too, unlike CouponClient, which closes
						// only on success.
						dialog.dismiss();
						if (resultCode == 1)
							mEvent.onFeedbackSuccess(resultString);
						else
							mEvent.onFeedbackFailure(resultString);
					}
				}.post("message", strText);
			}
		});
	}
}

package vn.calridor.util.wapcharging;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.json.JSONObject;

import vn.calridor.util.scratch.RestClient;

/**
 * Charges the player's phone account through the server's "wap" path after a question dialog,
 * as SmsCreating sends an SMS. An answer of 1 is a success with the value, any other answer a
 * failure, and a request that can't be made a start failure.
 */
public class WapChargingCreating {

	private Context mContext;
	private IWapChargingListener mWapChargingEvent;
	private String mExtraCode;
	private String mExtraValue;
	private boolean mblnDimissDialogOnSend = true;
	private boolean mblnShowOtherButton = true;
	private AlertDialog alertBox;

	public WapChargingCreating(Context context, IWapChargingListener event, String extraCode, String extraValue) {
		mContext = context;
		mWapChargingEvent = event;
		mExtraCode = extraCode;
		mExtraValue = extraValue;
	}

	public void setDimissDialogOnSend(boolean pblnDimiss) {
		mblnDimissDialogOnSend = pblnDimiss;
	}

	public void setWapChargingEvent(IWapChargingListener event) {
		mWapChargingEvent = event;
	}

	public void hideOtherButton() {
		mblnShowOtherButton = false;
	}

	public void showWapChargingQuestion(String message, String waitingMsg, String strPositive, String strNegative,
			int value, String content, int resultCode, String title, String type, int gameValue) {
		showWapChargingQuestion(message, waitingMsg, strPositive, strNegative, value, content, resultCode, title, null,
				type, gameValue);
	}

	/**
	 * resultCode is handed back as the result of a deny or of "other". The question closes when
	 * the answer comes, or at once when the dialog is set to close on send.
	 */
	public void showWapChargingQuestion(String message, final String waitingMsg, String strPositive, String strNegative,
			final int value, final String content, final int resultCode, String title, String strNeural,
			final String type, final int gameValue) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE)
					mWapChargingEvent.onWapChargingDeny(WapChargingCreating.this, value, resultCode, null);
				else
					mWapChargingEvent.onWapChargingNeural(WapChargingCreating.this, value, resultCode, null);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		builder.setPositiveButton(strPositive, null);
		builder.setNegativeButton(strNegative, listener);
		if (strNeural != null && mblnShowOtherButton)
			builder.setNeutralButton(strNeural, listener);
		if (title != null)
			builder.setTitle(title);
		builder.setCancelable(false);
		alertBox = builder.create();
		alertBox.show();
		alertBox.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mblnDimissDialogOnSend)
					alertBox.dismiss();
				new RestClient(mContext, "wap", waitingMsg) {
					@Override
					protected void onAnswer(int answerCode, String answerString, int answerValue, JSONObject answer) {
						alertBox.dismiss();
						if (answer == null)
							mWapChargingEvent.onStartWapChargingFailure(WapChargingCreating.this, value, answerCode, answerString);
						else if (answerCode == 1)
							mWapChargingEvent.onWapChargingSuccess(WapChargingCreating.this, value, answerCode, answerString);
						else
							mWapChargingEvent.onWapChargingFailure(WapChargingCreating.this, value, answerCode, answerString);
					}
				}.post("value", String.valueOf(value), "content", content, "type", type,
						"game_value", String.valueOf(gameValue), mExtraCode, mExtraValue);
			}
		});
	}
}

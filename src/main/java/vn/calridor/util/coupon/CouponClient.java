package vn.calridor.util.coupon;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONObject;

import vn.calridor.util.scratch.RestClient;

/**
 * Sends a coupon code and the product id to the server's "coupon" path; a resultCode of 1 closes
 * the coupon dialog and is a success, any other answer a failure.
 */
public class CouponClient extends RestClient {

	private ICouponListener mListener;
	private Dialog mDialog;

	public CouponClient(Context context, ICouponListener listener, Dialog dialog) {
		super(context, "coupon", "Vui lòng đợi...");
		mListener = listener;
		mDialog = dialog;
	}

	public void sendCoupon(String strCode, String strProductID) {
		post("code", strCode, "product_id", strProductID);
	}

	@Override
	protected void onAnswer(int resultCode, String resultString, int value, JSONObject answer) {
		if (resultCode == 1) {
			mDialog.dismiss();
			mListener.onCouponSuccess(this, value, resultCode, resultString);
		}
		else {
			mListener.onCouponFailure(this, value, resultCode, resultString);
		}
	}
}

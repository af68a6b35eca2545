package vn.calridor.util.coupon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The coupon dialog, built from the caller's layout: a code field and the description shown as
 * HTML, with positive, negative and "other" buttons. An empty code is not sent: the field says
 * so and the dialog stays open.
 */
public class CouponUI {

	protected Context mContext;
	private int mLayoutID;
	private ViewGroup mRoot;
	protected String mstrProductID;
	private int mCodeID, mDescriptionID;
	protected View mView;
	protected EditText mCodeView;
	protected TextView mDescriptionView;
	protected AlertDialog mDialog;
	protected boolean mblnShowOtherButton = true;
	protected ICouponListener mCouponListener;

	public CouponUI(Context context, int layoutID, ViewGroup root) {
		mContext = context;
		mLayoutID = layoutID;
		mRoot = root;
	}

	public void setProductID(String strProductID) {
		mstrProductID = strProductID;
	}

	public void setViewID(int codeID, int descriptionID) {
		mCodeID = codeID;
		mDescriptionID = descriptionID;
	}

	protected void createView() {
		mView = LayoutInflater.from(mContext).inflate(mLayoutID, mRoot, false);
		mCodeView = (EditText) mView.findViewById(mCodeID);
		mDescriptionView = (TextView) mView.findViewById(mDescriptionID);
	}

	public void createCouponDialog() {
		createView();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(mView);
		builder.setPositiveButton("Nạp thẻ", null);
		builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onDeny();
			}
		});
		builder.setNeutralButton("Khác", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onNeural();
			}
		});
		builder.setCancelable(false);
		mDialog = builder.create();
	}

	public void showCouponDialog(ICouponListener listener, String strDescription) {
		mCouponListener = listener;
		show(strDescription);
	}

	/**
	 * The positive button's listener is replaced after show(), so that an empty code keeps the
	 * dialog open.
	 */
	protected void show(String strDescription) {
		mDescriptionView.setText(Html.fromHtml(strDescription));
		mDialog.show();
		if (!mblnShowOtherButton)
			mDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
		mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSend();
			}
		});
	}

	/**
	 * @return the code entered, or null after telling the user that it is empty
	 */
	protected String getCode() {
		String strCode = mCodeView.getText().toString().trim();
		if (strCode.length() > 0)
			return strCode;
		mCodeView.setError("Mời bạn nhập mã thẻ");
		return null;
	}

	protected void sendCoupon() {
		String strCode = getCode();
		if (strCode != null)
			new CouponClient(mContext, mCouponListener, mDialog).sendCoupon(strCode, mstrProductID);
	}

	protected void onSend() {
		sendCoupon();
	}

	protected void onDeny() {
		mCouponListener.onCouponDeny(null, 0, 0, null);
	}

	protected void onNeural() {
		mCouponListener.onCouponNeural(null, 0, 0, null);
	}

	public void hideOtherButton() {
		mblnShowOtherButton = false;
	}
}

package vn.calridor.util.cards;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import vn.calridor.util.coupon.ICouponListener;
import vn.calridor.util.scratch.IScratchListener;
import vn.calridor.util.scratch.ScratchUI;

/**
 * The card dialog: the three telcos and the Qplay card in one RadioGroup, with the layout's own
 * positive, neutral and negative buttons. A Qplay card goes the coupon way, a telco card the
 * scratch way; the description goes into the value view.
 */
public class CardUI extends ScratchUI {

	private int mQplayID, mPositiveID, mNeutralID, mNegativeID;
	private RadioButton mQplayView;
	private View mNeutralView;

	public CardUI(Context context, int layoutID, ViewGroup root, String content) {
		super(context, layoutID, root, content);
	}

	/**
	 * The telco RadioGroup needs no wiring of its own: its radios' listeners do the work.
	 */
	public void setViewID(int codeID, int telcoGroupID, int vinaID, int mobiID, int viettelID, int qplayID,
			int serialRowID, int serialID, int valueID, int positiveID, int neutralID, int negativeID) {
		setViewID(codeID, vinaID, mobiID, viettelID, serialRowID, serialID, valueID);
		mQplayID = qplayID;
		mPositiveID = positiveID;
		mNeutralID = neutralID;
		mNegativeID = negativeID;
	}

	public void createCardDialog() {
		createView();
		mQplayView = (RadioButton) mView.findViewById(mQplayID);
		mNeutralView = mView.findViewById(mNeutralID);
		mView.findViewById(mPositiveID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSend();
			}
		});
		mNeutralView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				onNeural();
			}
		});
		mView.findViewById(mNegativeID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				onDeny();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(mView);
		builder.setCancelable(false);
		mDialog = builder.create();
	}

	public void showCardDialog(IScratchListener scratchListener, ICouponListener couponListener, String strDescription) {
		mCouponListener = couponListener;
		mNeutralView.setVisibility(mblnShowOtherButton ? View.VISIBLE : View.GONE);
		showScratchDialog(scratchListener, strDescription);
	}

	@Override
	protected void onSend() {
		if (mQplayView.isChecked())
			sendCoupon();
		else
			super.onSend();
	}
}

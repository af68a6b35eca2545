/*
 * Builds on the coupon dialog. The IDs passed to setViewID are looked up in createView, so they
 * must be set before the dialog is created. showScratchDialog must store the listener before any
 * button is pressed, because send, deny and neutral report only to it. On send, the provider,
 * code, serial (only while its row shows), product description and user name are posted together.
 * A code-1 answer closes the dialog and reports success; any other answer leaves it open behind an
 * alert and reports failure.
 */
package vn.calridor.util.scratch;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import org.json.JSONObject;

import vn.calridor.util.coupon.CouponUI;

/**
 * The scratch card dialog: the coupon dialog with the provider radios (1 Vinaphone, 2 Mobifone,
 * 3 Viettel) and the serial row, shown while Viettel is chosen. The card is sent to the server's
 * "scratch" path; on failure the dialog shows the server's message.
 */
public class ScratchUI extends CouponUI {

	protected String mstrProductDescription;
	protected String mstrUserName;
	/**
	 * Resource IDs of the three provider radios, the serial row and the serial field, held until
	 * createView looks them up.
	 */
	private int mVinaID, mMobiID, mViettelID, mSerialRowID, mSerialID;
	protected EditText mSerialView;
	protected View mSerialRow;
	protected RadioButton[] mProviderViews;
	protected IScratchListener mListener;

	public ScratchUI(Context context, int layoutID, ViewGroup root, String content) {
		super(context, layoutID, root);
		// content becomes the text posted as "description"; setProductDescription can replace it
		// later.
		mstrProductDescription = content;
	}

	public void setViewID(int codeID, int vinaID, int mobiID, int viettelID, int serialRowID, int serialID, int descriptionID) {
		// The code and description IDs go to the coupon dialog; the rest are kept here for
		// createView.
		setViewID(codeID, descriptionID);
		mVinaID = vinaID;
		mMobiID = mobiID;
		mViettelID = viettelID;
		mSerialRowID = serialRowID;
		mSerialID = serialID;
	}

	public void setProductDescription(String strProductDescription) {
		mstrProductDescription = strProductDescription;
	}

	@Override
	protected void createView() {
		// The parent must build mView first, since every lookup below reads from it.
		super.createView();
		mSerialView = (EditText) mView.findViewById(mSerialID);
		mSerialRow = mView.findViewById(mSerialRowID);
		// Index plus one is the provider number used by getProvider and showProvider, so this
		// order must match theirs.
		mProviderViews = new RadioButton[] { (RadioButton) mView.findViewById(mVinaID),
				(RadioButton) mView.findViewById(mMobiID), (RadioButton) mView.findViewById(mViettelID) };
		// Sets the row for the radio's state at creation, since the listener below fires only on
		// later changes.
		mSerialRow.setVisibility(mProviderViews[2].isChecked() ? View.VISIBLE : View.GONE);
		// Only the Viettel radio is watched: the row shows while it is checked and hides once it
		// is unchecked.
		mProviderViews[2].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				mSerialRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void createScratchDialog() {
		createCouponDialog();
	}

	public void showScratchDialog(IScratchListener listener, String strDescription) {
		mListener = listener;
		show(strDescription);
	}

	protected void hideProviders() {
		for (View provider : mProviderViews)
			provider.setVisibility(View.GONE);
	}

	/**
	 * Shows a provider radio hidden by hideProviders.
	 * @param provider 1 Vinaphone, 2 Mobifone, 3 Viettel; other values are ignored
	 */
	public void showProvider(int provider) {
		if (provider >= 1 && provider <= mProviderViews.length)
			mProviderViews[provider - 1].setVisibility(View.VISIBLE);
	}

	/**
	 * @return 1 Vinaphone, 2 Mobifone, 3 Viettel, or 0 when no shown provider is chosen
	 */
	protected int getProvider() {
		for (int i = 0; i < mProviderViews.length; i++) {
			// A checked radio that is hidden is skipped, so after hideProviders a provider counts
			// only once showProvider has shown it.
			if (mProviderViews[i].getVisibility() == View.VISIBLE && mProviderViews[i].isChecked())
				return i + 1;
		}
		return 0;
	}

	/**
	 * The serial counts only while its row shows.
	 */
	protected String getSerial() {
		// Example: with Vinaphone chosen the row is gone, so null is returned and no serial is
		// posted, even if text was typed while Viettel was chosen.
		return mSerialRow.getVisibility() == View.VISIBLE ? mSerialView.getText().toString().trim() : null;
	}

	@Override
	protected void onSend() {
		String strCode = getCode();
		// An unusable code stops here: nothing is posted and the dialog stays open.
		if (strCode == null)
			return;
		new RestClient(mContext, "scratch", "Vui lòng đợi...") {
			@Override
			protected void onAnswer(int resultCode, String resultString, int value, JSONObject answer) {
				// Only result code 1 is a success; the answer's value goes to the listener along
				// with the client that made the call.
				if (resultCode == 1) {
					mDialog.dismiss();
					mListener.onScratchSuccess(this, value, resultCode, resultString);
				}
				else {
					// On failure the scratch dialog is left open so the card can be corrected, and
					// the server's message is shown above it.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(resultString);
					builder.setNegativeButton("Đóng", null);
					builder.show();
					mListener.onScratchFailure(this, value, resultCode, resultString);
				}
			}
		}.post("provider", String.valueOf(getProvider()), "code", strCode, "serial", getSerial(),
				"description", mstrProductDescription, "username", mstrUserName);
	}

	@Override
	protected void onDeny() {
		// No request was made, so the listener gets no client and zeros for value and code.
		mListener.onScratchDeny(null, 0, 0, null);
	}

	@Override
	protected void onNeural() {
		mListener.onScratchNeural(null, 0, 0, null);
	}
}

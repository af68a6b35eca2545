package vn.calridor.util.yocity.payment.scratch;

import android.content.Context;
import android.view.ViewGroup;

import vn.calridor.util.scratch.ScratchUI;

/**
 * The scratch dialog of the yocity payments: it sends nothing itself, it only verifies the entry
 * on the device (a shown provider chosen, code not empty) and hands provider, code and serial to
 * its listener. The provider radios start hidden; showProvider shows them.
 */
public class YoScratchUI extends ScratchUI {

	private IYoScratchListener mYoListener;

	public YoScratchUI(Context context, int layoutID, ViewGroup root, String content) {
		super(context, layoutID, root, content);
	}

	@Override
	public void createScratchDialog() {
		super.createScratchDialog();
		hideProviders();
	}

	public void showScratchDialog(IYoScratchListener listener, String strDescription) {
		mYoListener = listener;
		show(strDescription);
	}

	@Override
	protected void onSend() {
		int provider = getProvider();
		String strCode = getCode();
		if (provider == 0 || strCode == null) {
			mYoListener.onScratchVerifyFailure(provider, strCode, getSerial(), 0, "Mời bạn chọn nhà mạng và nhập mã thẻ");
			return;
		}
		mDialog.dismiss();
		mYoListener.onScratchVerifySuccess(provider, strCode, getSerial(), 1, "Success");
	}

	@Override
	protected void onDeny() {
		mYoListener.onScratchDeny(getProvider(), null, null, 0, null);
	}

	@Override
	protected void onNeural() {
		mYoListener.onScratchNeural(getProvider(), null, null, 0, null);
	}
}

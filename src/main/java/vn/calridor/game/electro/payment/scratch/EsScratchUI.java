package vn.calridor.game.electro.payment.scratch;

import android.content.Context;
import android.view.ViewGroup;

import vn.calridor.util.scratch.IScratchListener;
import vn.calridor.util.scratch.RestClient;
import vn.calridor.util.scratch.ScratchUI;

/**
 * The scratch dialog of the electro payments: it sends the card with the user name and reports
 * the money to an EsScratchEventListener. The provider radios start hidden; showProvider shows
 * them.
 */
public class EsScratchUI extends ScratchUI {

	public EsScratchUI(Context context, int layoutID, ViewGroup root, String content) {
		super(context, layoutID, root, content);
	}

	@Override
	public void createScratchDialog() {
		super.createScratchDialog();
		hideProviders();
	}

	public void setUserName(String strUserName) {
		mstrUserName = strUserName;
	}

	public void showScratchDialog(final EsScratchEventListener listener, String strDescription) {
		showScratchDialog(new IScratchListener() {
			public void onScratchSuccess(RestClient client, int value, int resultCode, String resultString) {
				listener.onScratchSuccess(value, resultCode, resultString);
			}

			public void onScratchFailure(RestClient client, int value, int resultCode, String resultString) {
				listener.onScratchFailure(value, resultCode, resultString);
			}

			public void onScratchNeural(RestClient client, int value, int resultCode, String resultString) {
				listener.onScratchNeural(value, resultCode, resultString);
			}

			public void onScratchDeny(RestClient client, int value, int resultCode, String resultString) {
				listener.onScratchDeny(value, resultCode, resultString);
			}
		}, strDescription);
	}
}

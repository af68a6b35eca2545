package vn.calridor.util.qplaylogin.weblogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.calridor.util.ui.QplayLoadParam;

/**
 * Shows the server's "account" page in a WebView. When the page sends the browser to
 * "account/done?user=NAME", the dialog closes and tells the event the user name; cancelling
 * tells deny.
 */
public class QplayAccountDialog extends Dialog {

	public QplayAccountDialog(Activity activity, final IQplayAccountEvent event) {
		super(activity);
		final String strServerURL = new QplayLoadParam(activity).getServerURL();
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.startsWith(strServerURL + "account/done")) {
					view.stopLoading();
					dismiss();
					event.onAccountSuccess(Uri.parse(url).getQueryParameter("user"));
				}
			}
		});
		setContentView(webView);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				event.onAccountDeny();
			}
		});
		webView.loadUrl(strServerURL + "account");
	}
}

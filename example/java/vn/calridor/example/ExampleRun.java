/*
 * Drives GameActivity under Robolectric and walks every entry of the payment method list. For each
 * channel it either declines a plain question, or fills and sends a scratch or coupon code and
 * prints the server's reply. It then sends a feedback text, reads the account page over HTTP and
 * follows that page's done address. settle() must follow each step that posts to the server,
 * because RestClient hands its answer back through the main looper.
 */
package vn.calridor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import vn.calridor.util.core;
import vn.calridor.util.feedback.IFeedbackEvent;
import vn.calridor.util.qplaylogin.weblogin.IQplayAccountEvent;

/**
 * Runs the example game under Robolectric against the stand-in server started as the README says,
 * opens each payment channel, the feedback and the account dialogs, and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		settle();
		// Index 0 is the first dialog shown since setup; the code takes it to be the method list
		// and casts it to AlertDialog.
		AlertDialog list = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		System.out.println("Update check: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		System.out.println("Method list: " + shadowOf(list).getTitle());
		CharSequence[] items = shadowOf(list).getItems();
		for (int i = 0; i < items.length; i++) {
			System.out.println("- " + items[i]);
			// Clicking an item of a list dialog dismisses it, so the list is shown again before
			// each click.
			list.show();
			shadowOf(list).clickOnItem(i);
			AlertDialog channel = ShadowAlertDialog.getLatestAlertDialog();
			// The channel kind comes from which code field the newest dialog holds; with neither
			// field it is treated as a question and declined.
			boolean scratch = channel.findViewById(R.id.scratch_code) != null;
			if (!scratch && channel.findViewById(R.id.coupon_code) == null) {
				System.out.println("  asks: " + shadowOf(channel).getMessage());
				channel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				continue;
			}
			TextView description = (TextView) channel.findViewById(scratch ? R.id.scratch_description : R.id.coupon_description);
			EditText code = (EditText) channel.findViewById(scratch ? R.id.scratch_code : R.id.coupon_code);
			System.out.println("  shows: " + description.getText());
			if (scratch)
				((RadioButton) channel.findViewById(R.id.scratch_vina)).setChecked(true);
			// Any non-empty code gets past CouponUI.getCode; an empty one would only set an error
			// and send nothing.
			code.setText("123456789012");
			channel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Lets the AsyncTask finish and its onPostExecute run, so the reply dialog exists
			// before it is read.
			settle();
			System.out.println("  server: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}

		core.param.openFeedbackHTTPDialog(game, new IFeedbackEvent() {
			public void onFeedbackSuccess(String strResponseMsg) { System.out.println("Feedback sent: " + strResponseMsg); }
			public void onFeedbackFailure(String strResponseMsg) { System.out.println("Feedback failed: " + strResponseMsg); }
			public void onFeedbackDeny() { }
		});
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(feedback).getView()).setText("Trò chơi rất hay!");
		// This runs the listener that FeedbackCreating put on the button after show(), which posts
		// the text.
		feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		core.param.openAccountDialog(game, new IQplayAccountEvent() {
			public void onAccountSuccess(String strUserName) { System.out.println("Account: signed in as " + strUserName); }
			public void onAccountDeny() { }
		});
		Dialog account = ShadowDialog.getLatestDialog();
		WebView web = (WebView) ((ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric loads nothing into the WebView, so the page is fetched directly. The URL is
		// server_url + "account", so appending "/done?user=player1" later matches the
		// "account/done" prefix the dialog watches for, and player1 is printed.
		String strURL = shadowOf(web).getLastLoadedUrl();
		InputStream page = new URL(strURL).openStream();
		System.out.println("Account page " + strURL + ":\n" + new String(page.readAllBytes(), "UTF-8"));
		page.close();
		// The player submits the page's form: the browser goes to its done address.
		shadowOf(web).getWebViewClient().onPageStarted(web, strURL + "/done?user=player1", null);
	}

	/**
	 * Forty rounds of idling the main looper and sleeping 50 ms, about two seconds, give
	 * background requests time to finish. A reply slower than that is missed.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}

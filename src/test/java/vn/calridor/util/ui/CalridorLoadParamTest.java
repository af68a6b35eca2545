/*
 * Robolectric tests that drive CalridorLoadParam through the inherited ServerHarness. Canned
 * server replies go into answers, and settings are changed with setting(...) before a new
 * CalridorLoadParam is built. Results are read back from the latest dialog, the next started
 * intent, the listener calls recorded in heard, or the forms recorded in requests. Each test
 * covers one feature: update prompts, SMS and HTTP feedback, the account web page, download and
 * share links per channel, payment content strings and SMS number getters.
 */
package vn.calridor.util.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import vn.calridor.ServerHarness;
import vn.calridor.util.achievement.QplayAchievementElement;
import vn.calridor.util.feedback.IFeedbackEvent;
import vn.calridor.util.qplaylogin.weblogin.IQplayAccountEvent;
import vn.calridor.util.remoteconfig.ConfigNode;

public class CalridorLoadParamTest extends ServerHarness {

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call moves on to
	 * the next started intent.
	 */
	private String nextStarted() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void newerVersionFromTheServerIsOfferedAndOkOpensTheChannelsLink() throws Exception {
		// The server offers version_code 2, one above the version that draws no prompt below.
		// Construction alone fetches the config off the main thread, so the test waits for the
		// dialog.
		answers.put("config", "{\"version_code\":2,\"android_market_link\":\"market://x\",\"qplay_link\":\"http://q\"}");
		new CalridorLoadParam(activity);
		await(() -> latest() != null);
		AlertDialog prompt = latest();
		assertEquals("Không", prompt.getButton(BUTTON_NEGATIVE).getText().toString());
		click(prompt, BUTTON_POSITIVE);
		// With the default channel, accepting opens android_market_link, not qplay_link.
		assertEquals("market://x", nextStarted());
	}

	@Test
	public void forcedUpdateCannotBeRefusedAndNoUpdateTheSameVersionOrARefusalOfferNothing() {
		CalridorLoadParam param = new CalridorLoadParam(activity);
		ConfigNode node = new ConfigNode();
		node.mintVersionCode = 1;
		// A node whose version equals the app's own gives no dialog. The other two arguments can
		// be null on this path.
		param.onConfigSuccess(null, node, null);
		assertNull(latest());
		node.mintVersionCode = 2;
		param.onConfigSuccess(null, node, null);
		click(latest(), BUTTON_NEGATIVE);
		AlertDialog refused = latest();
		// After a refusal the same instance offers nothing more, so the latest dialog is still the
		// refused one.
		param.onConfigSuccess(null, node, null);
		assertEquals(refused, latest());
		// The refusal flag is static and outlives the instance, so it is cleared here to check
		// that the no_update setting alone also suppresses the offer.
		QplayLoadParam.sblnDenyUpdate = false;
		setting("no_update", true);
		new CalridorLoadParam(activity).onConfigSuccess(null, node, null);
		assertEquals(refused, latest());
		setting("no_update", false);
		node.isUpdateForce = true;
		node.mstrQplayLink = "http://q";
		setting("channel_id", 2);
		param = new CalridorLoadParam(activity);
		param.onConfigSuccess(null, node, null);
		// A forced update hides the refuse button and cannot be cancelled, so accepting is the
		// only way out.
		assertEquals(View.GONE, latest().getButton(BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(latest()).isCancelable());
		click(latest(), BUTTON_POSITIVE);
		// Channel 2 opens the node's qplay link instead of the market link.
		assertEquals("http://q", nextStarted());
	}

	@Test
	public void feedbackBySmsGoesToTheFeedbackNumberWithTheGamesContent() {
		new CalridorLoadParam(activity).openFeedbackSMSDialog(activity);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// No feedback number resolves in this setup, so the sms: URI carries the text null.
		assertEquals("sms:null", sms.getDataString());
		assertEquals("TB EXAMPLE:", sms.getStringExtra("sms_body"));
	}

	@Test
	public void feedbackByHttpPostsTheTextButNotAnEmptyOne() throws Exception {
		new CalridorLoadParam(activity).openFeedbackHTTPDialog(activity, recorder(IFeedbackEvent.class));
		AlertDialog dialog = latest();
		EditText text = (EditText) shadowOf(dialog).getView();
		dialog.getButton(BUTTON_POSITIVE).performClick();
		// An empty message sets an error on the field and is not posted.
		assertNotNull(text.getError());
		text.setText("Hay quá");
		answers.put("feedback", "{\"resultCode\":1,\"resultString\":\"Cảm ơn\"}");
		dialog.getButton(BUTTON_POSITIVE).performClick();
		// The reply arrives off the main thread, so the test waits until the listener has been
		// called.
		await(() -> !heard.isEmpty());
		// The message is posted as the form field message, and the server's resultString is passed
		// to onFeedbackSuccess.
		assertEquals("message=Hay quá", requests.get("feedback"));
		assertEquals("onFeedbackSuccess(Cảm ơn)", heard.get(0));
	}

	@Test
	public void accountPageGivesTheUserNameAtItsDoneAddressAndCancelDenies() {
		CalridorLoadParam param = new CalridorLoadParam(activity);
		param.openAccountDialog(activity, recorder(IQplayAccountEvent.class));
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		String page = shadowOf(web).getLastLoadedUrl();
		// The page is the server URL followed by account.
		assertEquals(param.getServerURL() + "account", page);
		// Starting to load the done address with a user parameter is enough: the dialog closes and
		// abc is reported as the user name.
		shadowOf(web).getWebViewClient().onPageStarted(web, page + "/done?user=abc", null);
		assertFalse(dialog.isShowing());
		param.openAccountDialog(activity, recorder(IQplayAccountEvent.class));
		ShadowDialog.getLatestDialog().cancel();
		// Cancelling posts to the main looper, so it is idled before onAccountDeny is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[onAccountSuccess(abc), onAccountDeny()]", heard.toString());
	}

	@Test
	public void downloadLinkFollowsTheChannelAndOpensAnInstalledQstore() {
		new CalridorLoadParam(activity).openDownloadLink(activity);
		// The default channel opens the market details page for the app's package.
		assertEquals("market://details?id=vn.calridor.example", nextStarted());
		setting("channel_id", 3);
		new CalridorLoadParam(activity).openDownloadLink(activity);
		// Channel 3 uses the server's download address while no qstore app is installed.
		assertEquals("http://127.0.0.1:8088/download", nextStarted());
		ComponentName qstore = new ComponentName("vn.calridor.app.qstore", "vn.calridor.app.qstore.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = activity.getPackageManager();
		shadowOf(pm).addActivityIfNotPresent(qstore);
		shadowOf(pm).addIntentFilterForActivity(qstore, launcher);
		// Channel 3 is still in effect, so once a launcher activity for the qstore package exists,
		// that app is started instead of a link.
		new CalridorLoadParam(activity).openDownloadLink(activity);
		assertEquals(qstore, shadowOf(activity).getNextStartedActivity().getComponent());
		setting("channel_id", 2);
		new CalridorLoadParam(activity).openDownloadLink(activity);
		// Channel 2 keeps the server download address even with qstore installed.
		assertEquals("http://127.0.0.1:8088/download", nextStarted());
	}

	@Test
	public void shareCarriesTheChannelsLinkAndItsResultCreditsAShare() {
		// The overload without an activity still starts the share intent. The text is the message,
		// a space, then the channel's link.
		new CalridorLoadParam(activity).openShareDialog("T", "S", "Chơi cùng");
		assertEquals("Chơi cùng https://play.google.com/store/apps/details?id=vn.calridor.example",
				shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		setting("channel_id", 2);
		CalridorLoadParam param = new CalridorLoadParam(activity);
		param.openShareDialog(activity, "T", "S", "Chơi cùng");
		ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		// Channel 2 starts the share for a result with request code 2007 and links to the server's
		// share address.
		assertEquals(2007, share.requestCode);
		assertEquals("Chơi cùng http://127.0.0.1:8088/share", share.intent.getStringExtra(Intent.EXTRA_TEXT));
		param.onActivityResult(activity, null, 2007, Activity.RESULT_CANCELED, null);
		param.onActivityResult(activity, null, 1, Activity.RESULT_OK, null);
		// Of the two results fed back, exactly one credits a share, so the share count in the
		// calridor_achievement preferences ends at 1.
		assertEquals(1, activity.getSharedPreferences("calridor_achievement", Context.MODE_PRIVATE).getInt("share", 0));
	}

	@Test
	public void achievementAndHighScoreContentFallBackToNcAndAreCutAt120Characters() {
		QplayAchievementElement element = new QplayAchievementElement("Cao thủ", 5, 2);
		CalridorLoadParam param = new CalridorLoadParam(activity);
		// The defaults combine a prefix, the product id and the element's two numbers (5 and 2);
		// the high score adds the game name and score.
		assertEquals("AC EXAMPLE GOLD10:5:2", param.getPaymentContentAchievement(element));
		assertEquals("HS EXAMPLE game:99", param.getPaymentContentHighscore("game", 99));
		// A level-1 content of a single space counts as blank, just as an empty one does, so both
		// fall back to NC and the level-2 content.
		setting("payment_content_achievement_level1", " ");
		setting("payment_content_highscore_level1", "");
		setting("payment_content_level2", new String(new char[118]).replace('\0', 'x'));
		param = new CalridorLoadParam(activity);
		// NC plus a space plus 118 x's is 121 characters; cutting at 120 leaves 117 x's.
		assertEquals("NC " + new String(new char[117]).replace('\0', 'x'), param.getPaymentContentAchievement(element));
		assertEquals(120, param.getPaymentContentHighscore("game", 99).length());
		assertEquals("NC xx", param.getPaymentContentHighscore("game", 99).substring(0, 5));
	}

	@Test
	public void smsNumbersStayEncryptedSoTheirGettersGiveNull() {
		for (String number : new String[] { "number_code", "yo_number_code" }) {
			// Each number, its phrase and its checksum are set to the same value, which does not
			// yield a usable number.
			setting(number, "enc");
			setting(number + "_phrase", "enc");
			setting(number + "_checksum", "enc");
		}
		CalridorLoadParam param = new CalridorLoadParam(activity);
		// All five getters give null, including the high score, achievement and feedback ones.
		assertNull(param.getSMSNumber());
		assertNull(param.getYocitySMSNumber());
		assertNull(param.getSMSHighscoreNumber());
		assertNull(param.getSMSAchievementNumber());
		assertNull(param.getSMSFeedbackNumber());
	}
}

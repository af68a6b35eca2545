/*
 * Drives PaymentManager through each channel the way a game would. start switches the named
 * channels on in the manifest settings, and helper methods prepare SMS, scratch, coupon and WAP
 * charging. Each test then clicks through the dialogs. The checks compare the alert shown, the
 * form posted to the local server for each path and the calls heard by the recorder listeners.
 * Each test begins with all four channels switched off, so a channel is on only if the test names
 * it.
 */
package vn.calridor.util.payment;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import vn.calridor.ServerHarness;
import vn.calridor.example.R;
import vn.calridor.util.achievement.IQplayAchievementListener;
import vn.calridor.util.achievement.IQplayAchievementUserInfo;
import vn.calridor.util.achievement.QplayAchievementElement;
import vn.calridor.util.qplayhighscore.IQplayHighScoreListener;
import vn.calridor.util.qplayhighscore.IQplayHighScoreUserInfo;
import vn.calridor.util.sms.SmsCreating;
import vn.calridor.util.wapcharging.WapChargingCreating;

public class PaymentManagerTest extends ServerHarness {

	/**
	 * Result code 1 with value 20000; every path that should succeed is answered with it.
	 */
	private static final String PAID = "{\"resultCode\":1,\"resultString\":\"Paid\",\"value\":20000}";
	private PaymentManager manager;

	/**
	 * The score "1234" is shown as 1,234 in the high-score questions and posted in the content.
	 */
	private final IQplayHighScoreUserInfo player = new IQplayHighScoreUserInfo() {
		public String getScore() { return "1234"; }
		public String toString() { return "player"; }
	};
	private final IQplayAchievementUserInfo achiever = new IQplayAchievementUserInfo() {
		public String toString() { return "achiever"; }
	};
	/**
	 * The element's name shows in the SMS question, and its numbers 5 and 2 end the achievement
	 * content.
	 */
	private final QplayAchievementElement element = new QplayAchievementElement("Cao thủ", 5, 2);

	@Before
	public void switchChannelsOff() {
		for (String channel : new String[] { "has_sms", "has_scratch", "has_coupon", "has_wap_charging" })
			setting(channel, false);
	}

	/** The manager as a game builds it, with the given channels switched on in the settings. */
	private void start(String... channels) {
		for (String channel : channels)
			setting(channel, true);
		// A new manager on each call, so a test can call start again after changing settings, as
		// the content test does.
		manager = new PaymentManager(activity);
		manager.setContext(activity).setRecognizeCode("r1").setPaymentListener(recorder(IPaymentListener.class));
	}

	private ViewGroup root() {
		return (ViewGroup) activity.findViewById(R.id.main_root);
	}

	private void sms(String number) {
		// prepareSMS alone gives the question "Mua?"; with a number, setSMSCreating replaces it
		// with the 5.000 question, that number and the content ADN1.
		manager.prepareSMS("Mua?");
		if (number != null)
			manager.setSMSCreating(new SmsCreating(activity, null, "r1", "r1"), "Mua 5.000?", number, "ADN1");
		manager.onResume();
	}

	private void scratch() {
		manager.prepareScratch(R.layout.scratch, root(), R.id.scratch_code, R.id.scratch_vina, R.id.scratch_mobi,
				R.id.scratch_viettel, R.id.scratch_serial_row, R.id.scratch_serial, R.id.scratch_description, "Thẻ cào");
	}

	private void coupon() {
		manager.prepareCoupon(R.layout.coupon, root(), R.id.coupon_code, R.id.coupon_description, "Qplay");
	}

	private void wap() {
		// The tests expect this setup to post type "game" and game_value 7, with value 10000.
		manager.prepareWapCharging("Trả bằng tài khoản?", 0, "game", 7);
	}

	/**
	 * The looper is not idled after the click, so callers await the server's answer.
	 */
	private void enter(AlertDialog dialog, int codeID, String code) {
		((EditText) dialog.findViewById(codeID)).setText(code);
		dialog.getButton(BUTTON_POSITIVE).performClick();
	}

	@Test
	public void methodListOpensThePickedChannelAndTheDefaultOrFirst() {
		start("has_sms", "has_scratch", "has_coupon");
		sms(null);
		scratch();
		coupon();
		manager.showDefaultPayment();
		// With no default set, the SMS question is shown.
		assertEquals("Mua?", message(latest()));
		manager.showPaymentMethodList();
		// Channels are listed as SMS, scratch card and Qplay card; item 2 opens the coupon dialog.
		assertArrayEquals(new CharSequence[] { "Tin nhắn", "Thẻ cào điện thoại", "Thẻ qplay" }, shadowOf(latest()).getItems());
		shadowOf(latest()).clickOnItem(2);
		assertNotNull(latest().findViewById(R.id.coupon_code));
		manager.setDefaultPaymentScratch();
		manager.showDefaultPayment();
		assertNotNull(latest().findViewById(R.id.scratch_code));
	}

	@Test
	public void smsSentPaysTheAmountOfTheShortCodesSecondDigit() {
		start("has_sms");
		sms("6511");
		// A WAP charging set beside the SMS leaves the default alone: the SMS question still
		// shows.
		manager.setWapChargingCreating(new WapChargingCreating(activity, null, "r1", "r1"), "Wap?", 10000, "WAP1");
		manager.showDefaultPayment();
		assertEquals("Mua 5.000?", message(latest()));
		click(latest(), BUTTON_POSITIVE);
		assertEquals("6511", lastSms().getDestinationAddress());
		assertEquals("ADN1", lastSms().getText());
		smsSent(Activity.RESULT_OK);
		// 6511 pays type 1, method SMS and 5000, and the same 5000 is stored as "money" in the
		// "calridor_achievement" preferences.
		assertEquals("onPaymentSuccess(1, r1, 1, Success, 5000, SMS, 6511, ADN1)", heard.get(0));
		assertEquals(5000, activity.getSharedPreferences("calridor_achievement", Context.MODE_PRIVATE).getInt("money", 0));
		// 6611 pays 10000, so the amount follows the number sent: a second digit of 5 gives 5000
		// and 6 gives 10000.
		manager.mSmsCreating.sendSMS("6611", "ADN1");
		smsSent(Activity.RESULT_OK);
		assertEquals("onPaymentSuccess(1, r1, 1, Success, 10000, SMS, 6611, ADN1)", heard.get(1));
	}

	@Test
	public void smsFailureOffersTheOtherChannelsDenyTellsTheGameAndReleaseStopsListening() {
		start("has_sms", "has_scratch");
		sms("6511");
		scratch();
		manager.showDefaultPayment();
		click(latest(), BUTTON_POSITIVE);
		// A failed send shows mstrSMSFailure with the scratch channel on the positive button;
		// neutral opens the list of the two channels.
		smsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		AlertDialog failure = latest();
		assertEquals(manager.mstrSMSFailure, message(failure));
		assertEquals("Thẻ cào", failure.getButton(BUTTON_POSITIVE).getText().toString());
		click(failure, BUTTON_NEUTRAL);
		assertEquals(2, shadowOf(latest()).getItems().length);
		// showNewSMSPayment brings a new recognize code, and the deny reports it.
		manager.showNewSMSPayment("r2");
		click(latest(), BUTTON_NEGATIVE);
		assertEquals("onPaymentDeny(1, r2, 1, null, 0, null, null, null)", heard.get(0));
		manager.showNewSMSPayment("r2");
		click(latest(), BUTTON_POSITIVE);
		// After release a sent broadcast reaches no listener, so heard keeps its single deny.
		manager.release();
		smsSent(Activity.RESULT_OK);
		assertEquals(1, heard.size());
	}

	@Test
	public void scratchCardIsSentWithTheSerialOfViettelAndPaidOnlyWhenTheServerSaysSo() throws Exception {
		start("has_scratch");
		scratch();
		manager.showDefaultPayment();
		final AlertDialog dialog = latest();
		// With scratch as the only channel, the test expects no neutral button.
		assertEquals(View.GONE, dialog.getButton(BUTTON_NEUTRAL).getVisibility());
		View serialRow = dialog.findViewById(R.id.scratch_serial_row);
		assertEquals(View.GONE, serialRow.getVisibility());
		((RadioButton) dialog.findViewById(R.id.scratch_viettel)).setChecked(true);
		assertEquals(View.VISIBLE, serialRow.getVisibility());
		// An empty code sets an error on the field and posts nothing.
		enter(dialog, R.id.scratch_code, "");
		assertNotNull(((TextView) dialog.findViewById(R.id.scratch_code)).getError());
		((EditText) dialog.findViewById(R.id.scratch_serial)).setText("99");
		answers.put("scratch", "{\"resultCode\":0,\"resultString\":\"Thẻ đã dùng\"}");
		enter(dialog, R.id.scratch_code, "1234");
		await(() -> "Thẻ đã dùng".equals(message(latest())));
		// Viettel sends the typed serial; no username is posted, since this manager sets none.
		assertEquals("provider=3&code=1234&serial=99&description=ADN1", requests.get("scratch"));
		// A failure leaves the dialog open and tells the game nothing.
		assertTrue(heard.isEmpty() && dialog.isShowing());
		((RadioButton) dialog.findViewById(R.id.scratch_vina)).setChecked(true);
		answers.put("scratch", PAID);
		enter(dialog, R.id.scratch_code, "1234");
		await(() -> !heard.isEmpty());
		// With Vinaphone chosen the serial row is hidden, so the 99 still in the field is not
		// posted.
		assertEquals("provider=1&code=1234&description=ADN1", requests.get("scratch"));
		assertEquals("onPaymentSuccess(2, r1, 1, Paid, 20000, null, null, null)", heard.get(0));
		// Success reports type 2 and closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void couponIsSentWithTheProductAndPaidOnlyWhenTheServerSaysSo() throws Exception {
		start("has_coupon");
		coupon();
		manager.showDefaultPayment();
		AlertDialog dialog = latest();
		answers.put("coupon", "{\"resultCode\":0,\"resultString\":\"Sai mã\"}");
		enter(dialog, R.id.coupon_code, "QP123");
		await(() -> manager.mstrCouponFailure.equals(message(latest())));
		// The product ID GOLD10 is posted with the code.
		assertEquals("code=QP123&product_id=GOLD10", requests.get("coupon"));
		answers.put("coupon", PAID);
		enter(dialog, R.id.coupon_code, "QP123");
		await(() -> !heard.isEmpty());
		// A coupon success is type 3, with method COUPON.
		assertEquals("onPaymentSuccess(3, r1, 1, Paid, 20000, COUPON, null, null)", heard.get(0));
	}

	@Test
	public void denyOfEachDialogTellsTheGameAndOtherReopensTheList() {
		start("has_scratch", "has_coupon", "has_wap_charging");
		scratch();
		coupon();
		wap();
		manager.buildPaymentMethodList();
		manager.showScratchPayment("r2");
		click(latest(), BUTTON_NEGATIVE);
		manager.showCouponPayment("r3");
		click(latest(), BUTTON_NEGATIVE);
		manager.showWapPayment("r4");
		click(latest(), BUTTON_NEGATIVE);
		// Deny types are 2 for scratch, 3 for coupon and 5 for WAP; the coupon deny reports result
		// code 0, the others 1.
		assertEquals("[onPaymentDeny(2, r2, 1, null, 0, null, null, null), onPaymentDeny(3, r3, 0, null, 0, null, null, null), "
				+ "onPaymentDeny(5, r4, 1, null, 0, null, null, null)]", heard.toString());
		manager.showCouponPayment("r3");
		// Neutral on the coupon dialog reopens the list of all three channels.
		click(latest(), BUTTON_NEUTRAL);
		assertEquals(3, shadowOf(latest()).getItems().length);
	}

	@Test
	public void cardReplacesScratchAndCouponAndSendsQplayAsCouponAndTelcoAsScratch() throws Exception {
		start("has_scratch", "has_coupon");
		scratch();
		coupon();
		// prepareCard takes the place of scratch and coupon, so the list then offers a single card
		// entry.
		manager.prepareCard(R.layout.card, root(), R.id.card_code, R.id.card_telco, R.id.card_vina, R.id.card_mobi,
				R.id.card_viettel, R.id.card_qplay, R.id.card_serial_row, R.id.card_serial, R.id.card_value,
				R.id.card_positive, R.id.card_neutral, R.id.card_negative, "Nạp thẻ");
		manager.buildPaymentMethodList();
		manager.showPaymentMethodList();
		assertArrayEquals(new CharSequence[] { "Thẻ cào" }, shadowOf(latest()).getItems());
		shadowOf(latest()).clickOnItem(0);
		AlertDialog card = latest();
		assertEquals("Nạp thẻ", ((TextView) card.findViewById(R.id.card_value)).getText().toString());
		((RadioButton) card.findViewById(R.id.card_qplay)).setChecked(true);
		((EditText) card.findViewById(R.id.card_code)).setText("QP1");
		answers.put("coupon", PAID);
		answers.put("scratch", PAID);
		// With Qplay chosen, the card posts to the coupon path.
		card.findViewById(R.id.card_positive).performClick();
		await(() -> heard.size() == 1);
		// remove clears the coupon form, so the later check proves the Mobifone send made no
		// coupon request.
		assertEquals("code=QP1&product_id=GOLD10", requests.remove("coupon"));
		// The test keeps working with the card dialog it already holds.
		manager.showDefaultPayment();
		((RadioButton) card.findViewById(R.id.card_mobi)).setChecked(true);
		card.findViewById(R.id.card_positive).performClick();
		await(() -> heard.size() == 2);
		// A telco radio posts to scratch, and the code QP1 from the Qplay send is still in the
		// field.
		assertEquals("provider=2&code=QP1&description=ADN1", requests.get("scratch"));
		assertEquals("onPaymentSuccess(2, r1, 1, Paid, 20000, null, null, null)", heard.get(1));
		assertFalse(requests.containsKey("coupon"));
		manager.showDefaultPayment();
		// The card's own negative view denies with type 2 and closes the dialog.
		card.findViewById(R.id.card_negative).performClick();
		assertEquals("onPaymentDeny(2, r1, 1, null, 0, null, null, null)", heard.get(2));
		assertFalse(card.isShowing());
	}

	@Test
	public void wapChargingPaysOnOneAndDropsItselfFromTheListOnFailure() throws Exception {
		start("has_wap_charging", "has_coupon");
		wap();
		coupon();
		manager.buildPaymentMethodList();
		manager.showPaymentMethodList();
		assertArrayEquals(new CharSequence[] { "Tài khoản điện thoại", "Thẻ qplay" }, shadowOf(latest()).getItems());
		shadowOf(latest()).clickOnItem(0);
		assertEquals("Trả bằng tài khoản?", message(latest()));
		answers.put("wap", PAID);
		click(latest(), BUTTON_POSITIVE);
		await(() -> !heard.isEmpty());
		// value 10000, content ADN1, type and game value from wap(), then the extra pair r1=r1.
		assertEquals("value=10000&content=ADN1&type=game&game_value=7&r1=r1", requests.get("wap"));
		// Reported as "Success", not the server's "Paid", with the content as the last argument.
		assertEquals("onPaymentSuccess(5, r1, 1, Success, 10000, null, null, ADN1)", heard.get(0));
		// Without result code 1 the answer is a failure: mstrWapFailure is shown and WAP charging
		// leaves the channel list.
		answers.put("wap", "{\"resultCode\":0}");
		manager.showWapPayment("r1");
		click(latest(), BUTTON_POSITIVE);
		await(() -> manager.mstrWapFailure.equals(message(latest())));
		assertFalse(manager.hasWapCharging());
		manager.showPaymentMethodList();
		assertArrayEquals(new CharSequence[] { "Thẻ qplay" }, shadowOf(latest()).getItems());
	}

	@Test
	public void wapChargingThatCannotStartFallsBackToTheDefaultAndNeedsAMobileNetwork() throws Exception {
		start("has_wap_charging", "has_coupon");
		wap();
		coupon();
		manager.setDefaultPaymentWapCharging();
		manager.showDefaultPayment();
		// Nothing answers "wap" (404), so the charge cannot start; the coupon dialog opens instead
		// and WAP charging is dropped.
		click(latest(), BUTTON_POSITIVE);
		await(() -> latest().findViewById(R.id.coupon_code) != null);
		assertFalse(manager.hasWapCharging());
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network info, a fresh manager never offers WAP charging.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		start("has_wap_charging");
		wap();
		assertFalse(manager.hasWapCharging());
	}

	@Test
	public void highScoreAndAchievementByWapTellTheirListenersWithTheElement() throws Exception {
		start("has_wap_charging");
		wap();
		answers.put("wap", PAID);
		manager.sendWapScoreRAWQuestion("game", player, recorder(IQplayHighScoreListener.class));
		// The WAP question names the Qplay community, formats the score as 1,234 and gives the
		// price 5.000đ.
		assertEquals("Bạn được: 1,234 điểm, bạn muốn so sánh với cộng đồng Qplay không? Giá 5.000đ", message(latest()));
		click(latest(), BUTTON_POSITIVE);
		await(() -> heard.size() == 1);
		// The high score posts value 5000, type cup, game_value 1 and the content "HS EXAMPLE
		// game:1234".
		assertEquals("value=5000&content=HS EXAMPLE game:1234&type=cup&game_value=1&r1=r1", requests.get("wap"));
		// Success reports the player and 3.
		assertEquals("onSendScoreSuccess(player, 3)", heard.get(0));
		manager.sendWapAchievementRAWQuestion(element, achiever, recorder(IQplayAchievementListener.class));
		click(latest(), BUTTON_POSITIVE);
		await(() -> heard.size() == 2);
		// The achievement content puts GOLD10 and the element's 5 and 2 after "AC EXAMPLE".
		assertEquals("value=5000&content=AC EXAMPLE GOLD10:5:2&type=cup&game_value=1&r1=r1", requests.get("wap"));
		assertEquals("onSendAchievementSuccess(achiever, " + element + ", 3)", heard.get(1));
	}

	@Test
	public void highScoreAndAchievementBySmsAskWithTheFormattedScoreAndTellDenyWithTheElement() {
		start("has_sms");
		sms(null);
		manager.sendSMSScoreRAWQuestion("game", player, recorder(IQplayHighScoreListener.class));
		// The SMS wording leaves out "Qplay".
		assertEquals("Bạn được: 1,234 điểm, bạn muốn so sánh với cộng đồng không? Giá 5.000đ", message(latest()));
		click(latest(), BUTTON_NEGATIVE);
		manager.sendSMSAchievementRAWQuestion(element, achiever, recorder(IQplayAchievementListener.class));
		assertTrue(message(latest()).contains("Cao thủ"));
		click(latest(), BUTTON_NEGATIVE);
		// Both denies report 1, and the achievement deny also carries its element.
		assertEquals("onSendScoreDeny(player, 1)", heard.get(0));
		assertEquals("onSendAchievementDeny(achiever, " + element + ", 1)", heard.get(1));
	}

	@Test
	public void paymentContentFallsBackToAdnAndChannelAndForcedContentTakesTheLevelOnePrefix() {
		start();
		manager.setPaymentContent();
		// With no payment_content, the content falls back to ADN1.
		assertEquals("ADN1", manager.mSMSContent);
		setting("trace_version_name", true);
		start();
		manager.setPaymentContent();
		// trace_version_name appends the version name 1.0.
		assertEquals("ADN1 1.0", manager.mSMSContent);
		setting("payment_content", "GOLD");
		start();
		manager.setPaymentContent(null, null);
		// A set payment_content is used as is, and setPaymentContent(null, null) keeps it.
		assertEquals("GOLD", manager.mSMSContent);
		manager.forcePaymentContent("LV5");
		// forcePaymentContent puts the level-1 prefix QP before the given text.
		assertEquals("QP LV5", manager.mSMSContent);
		setting("payment_content_level1", "");
		start();
		manager.forcePaymentContent("LV5");
		// With an empty level-1 setting, the prefix becomes ADN.
		assertEquals("ADN LV5", manager.mSMSContent);
	}
}

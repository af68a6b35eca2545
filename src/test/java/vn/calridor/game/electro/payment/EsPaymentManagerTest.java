/*
 * Tests EsPaymentManager through the shared harness. start builds the manager from three EsObject
 * payment entries, prepares SMS, scratch and coupon, sets the SMS content and builds the method
 * list. Each test then drives the dialogs or the SMS sent broadcast. The checks compare the shown
 * dialog, the form posted to the local server and the calls the recorder heard.
 */
package vn.calridor.game.electro.payment;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import org.junit.Test;

import vn.calridor.ServerHarness;
import vn.calridor.example.R;
import vn.calridor.game.electro.payment.scratch.EsScratchRInfo;

public class EsPaymentManagerTest extends ServerHarness {

	/**
	 * The exact SMS body the tests expect after setSmsContent("user", "desc", "ref", "slave").
	 */
	private static final String CONTENT = "ES1 EXAMPLE user@ref slave";
	private EsPaymentManager manager;

	/**
	 * Every entry names number 6311 with 3000 gold and 3000 money, so any 3000 in a dialog or
	 * callback comes from here.
	 */
	private static EsObject payment(int type) {
		EsObject payment = new EsObject();
		payment.setInteger("paymentType", type);
		payment.setString("smsNumber", "6311");
		payment.setInteger("smsGoldValue", 3000);
		payment.setInteger("smsMoneyValue", 3000);
		payment.setString("smsPrefix", "ES");
		return payment;
	}

	/** The manager as a game builds it, the SMS channel prepared and the content set. */
	private void start() {
		manager = new EsPaymentManager(activity);
		// The recorder puts each payment callback into heard, where the tests read them in order.
		manager.setContext(activity).setRecognizeCode("r1").setPaymentListener(recorder(EsPaymentEventListener.class))
				.setPaymentInfo(new EsObject[] { payment(0), payment(1), payment(2) });
		manager.prepareSMS();
		// The scratch dialog's layout and view IDs, taken from the example's resources.
		EsScratchRInfo info = new EsScratchRInfo();
		info.layoutFileId = R.layout.scratch;
		info.rootLayoutId = R.id.main_root;
		info.txtScratchCodeId = R.id.scratch_code;
		info.rdoScratchVinaId = R.id.scratch_vina;
		info.rdoScratchMobiId = R.id.scratch_mobi;
		info.rdoScratchViettelId = R.id.scratch_viettel;
		info.tbrScratchSeriId = R.id.scratch_serial_row;
		info.txtScratchSeriId = R.id.scratch_serial;
		info.tvScratchDescriptionId = R.id.scratch_description;
		info.strScratchDescriptionId = R.string.scratch_description;
		manager.prepareScratch(info, activity);
		manager.prepareCoupon(R.layout.coupon, (ViewGroup) activity.findViewById(R.id.main_root), R.id.coupon_code,
				R.id.coupon_description, "Qplay");
		manager.setSmsContent("user", "desc", "ref", "slave");
		manager.onResume();
		// The method list is built last, after every channel is prepared and the content set.
		manager.buildPaymentMethodList();
	}

	@Test
	public void smsIsSentDirectlyAndPaysTheGoldOfItsNumber() {
		// With has_sms on, the SMS goes straight out through SmsManager.
		setting("has_sms", true);
		start();
		manager.showDefaultPayment();
		// The price 3000 is shown with a comma as 3,000 for both gold and money.
		assertTrue(message(latest()).startsWith("\nBạn có muốn mua 3,000 Gold bằng tin nhắn 3,000VNĐ không?"));
		click(latest(), BUTTON_POSITIVE);
		assertEquals("6311", lastSms().getDestinationAddress());
		assertEquals(CONTENT, lastSms().getText());
		smsSent(Activity.RESULT_OK);
		assertEquals("onPaymentSuccess(1, r1, 1, Success, 3000, SMS, 6311, " + CONTENT + ")", heard.get(0));
		// A direct send to 6611 pays 10000, though no entry names that number, while 6311 paid its
		// entry's 3000.
		manager.mSmsCreating.sendSMS("6611", CONTENT);
		smsSent(Activity.RESULT_OK);
		assertEquals("onPaymentSuccess(1, r1, 1, Success, 10000, SMS, 6611, " + CONTENT + ")", heard.get(1));
	}

	@Test
	public void smsOnlyAllowedWithoutPermissionOpensTheSmsApp() {
		// With has_sms off, the positive button opens the SMS app with the number and body instead
		// of sending.
		setting("has_sms", false);
		start();
		manager.showDefaultPayment();
		click(latest(), BUTTON_POSITIVE);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("sms:6311", sms.getDataString());
		assertEquals(CONTENT, sms.getStringExtra("sms_body"));
	}

	@Test
	public void scratchIsSentWithTheUserNameAndPaysTheMoneyTheServerGives() throws Exception {
		start();
		manager.setDefaultPaymentScratch();
		manager.showDefaultPayment();
		AlertDialog dialog = latest();
		assertEquals("Nạp thẻ cào điện thoại để mua vàng", ((TextView) dialog.findViewById(R.id.scratch_description)).getText().toString());
		// The Viettel radio stays hidden in this dialog, so no serial row can appear.
		assertEquals(View.GONE, dialog.findViewById(R.id.scratch_viettel).getVisibility());
		((RadioButton) dialog.findViewById(R.id.scratch_mobi)).setChecked(true);
		((EditText) dialog.findViewById(R.id.scratch_code)).setText("1234");
		// A result code other than 1 is a failure; the await waits for the alert that carries the
		// server's text.
		answers.put("scratch", "{\"resultCode\":0,\"resultString\":\"Thẻ sai\"}");
		dialog.getButton(BUTTON_POSITIVE).performClick();
		await(() -> "Thẻ sai".equals(message(latest())));
		// No serial field is posted, because the serial row is hidden; the user from setSmsContent
		// goes as username.
		assertEquals("provider=2&code=1234&description=" + CONTENT + "&username=user", requests.get("scratch"));
		// Second try in the same dialog: the server's value 20000 reaches onPaymentSuccess with
		// type 2.
		answers.put("scratch", "{\"resultCode\":1,\"resultString\":\"Paid\",\"value\":20000}");
		dialog.getButton(BUTTON_POSITIVE).performClick();
		await(() -> !heard.isEmpty());
		assertEquals("onPaymentSuccess(2, r1, 1, Paid, 20000, null, null, null)", heard.get(0));
	}

	@Test
	public void listOffersEachChannelAndOpensTheCouponAsTheDefaultDoes() {
		start();
		manager.showPaymentMethodList();
		// Three channels in this order; item 2 opens the coupon dialog with the description given
		// to prepareCoupon.
		assertArrayEquals(new CharSequence[] { "Tin nhắn", "Thẻ cào điện thoại", "Thẻ quà tặng" }, shadowOf(latest()).getItems());
		shadowOf(latest()).clickOnItem(2);
		assertEquals("Qplay", ((TextView) latest().findViewById(R.id.coupon_description)).getText().toString());
		// With no default set, the SMS question shows; after setDefaultPaymentCoupon the coupon
		// dialog shows.
		manager.showDefaultPayment();
		assertTrue(message(latest()).contains("Gold"));
		manager.setDefaultPaymentCoupon();
		manager.showDefaultPayment();
		assertNotNull(latest().findViewById(R.id.coupon_code));
	}
}

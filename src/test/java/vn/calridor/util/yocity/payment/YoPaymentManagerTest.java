/*
 * Robolectric tests for YoPaymentManager. Before each test a CalridorLoadParam is installed as
 * core.param and four payment entries are set: two kind-0 entries with masters 6511 and 6711, and
 * kind-1 and kind-3 entries without one. Each channel is prepared (prepareSMS, prepareScratch or
 * prepareCoupon), then buildPaymentMethodList runs before any dialog is shown. Outcomes come back
 * as IYoPaymentListener calls recorded in heard, so the tests check their order and arguments.
 */
package vn.calridor.util.yocity.payment;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;

import vn.calridor.ServerHarness;
import vn.calridor.example.R;
import vn.calridor.util.core;
import vn.calridor.util.ui.CalridorLoadParam;

public class YoPaymentManagerTest extends ServerHarness {

	private YoPaymentManager manager;

	/**
	 * realMoney 150000 and money 15000 appear in the SMS prompt as 150,000 Gold and 15,000VNĐ.
	 */
	private static YoPaymentInfo info(int kind, String master) {
		YoPaymentInfo info = new YoPaymentInfo();
		info.kind = kind;
		info.master = master;
		info.realMoney = 150000;
		info.money = 15000;
		info.Syntax = "SYN";
		return info;
	}

	@Before
	public void start() {
		// The manager reads settings through core.param, so it is set before the manager is built.
		core.param = new CalridorLoadParam(activity);
		manager = new YoPaymentManager(activity);
		manager.setRecognizeCode("r1").setPaymentListener(recorder(IYoPaymentListener.class))
				.setPaymentInfo(new YoPaymentInfo[] { info(0, "6511"), info(0, "6711"), info(1, null), info(3, null) });
	}

	private void prepareScratch() {
		// Passes the layout, the parent view, the code, three provider, serial-row, serial and
		// description view ids, and a title.
		manager.prepareScratch(R.layout.scratch, (ViewGroup) activity.findViewById(R.id.main_root), R.id.scratch_code,
				R.id.scratch_vina, R.id.scratch_mobi, R.id.scratch_viettel, R.id.scratch_serial_row, R.id.scratch_serial,
				R.id.scratch_description, "Thẻ cào");
	}

	private void prepareCoupon() {
		manager.prepareCoupon(R.layout.coupon, (ViewGroup) activity.findViewById(R.id.main_root), R.id.coupon_code,
				R.id.coupon_description, "Qplay");
	}

	@Test
	public void smsGoesToTheMasterWhoseSecondDigitIs7WithTheRefCodeInItsContent() {
		manager.prepareSMS();
		manager.setSmsContent("abc", "X");
		manager.buildPaymentMethodList();
		manager.onResume();
		manager.showDefaultPayment();
		assertEquals("\nBạn có muốn mua 150,000 Gold bằng tin nhắn 15,000VNĐ không?\n "
				+ "Hoặc nhấn khác để sử dụng các hình thức thanh toán ưu đãi hơn.", message(latest()));
		click(latest(), BUTTON_POSITIVE);
		// Of the two masters, 6711 receives the message.
		assertEquals("6711", lastSms().getDestinationAddress());
		// The level-1 prefix, the first content part with the recognize code r1 upper-cased after
		// @, then the second part.
		assertEquals("YO1 abc@R1 X", lastSms().getText());
		// Feeding RESULT_OK as the sent-SMS result makes the manager report onSendSmsSuccess with
		// the number and text used.
		smsSent(Activity.RESULT_OK);
		assertEquals("onSendSmsSuccess(1, r1, 1, Success, 15000, SMS, 6711, YO1 abc@R1 X)", heard.get(0));
	}

	@Test
	public void smsContentFallsBackToTheFirstSyntaxAndJoinsOnlyChannelsOneAndTwo() {
		setting("yo_payment_content_level1", "");
		setting("yo_ref_code", "");
		setting("channel_id", 3);
		core.param = new CalridorLoadParam(activity);
		manager.setSmsContent("abc", "X");
		// With empty level-1 content and ref code on channel 3, the content starts with the first
		// entry's Syntax and carries no ref code.
		assertEquals("SYN abc X", manager.mSMSContent);
	}

	@Test
	public void scratchShowsTheProvidersOfTheKindsAndHandsOnlyAVerifiedCardOnWithTheRefCode() {
		prepareScratch();
		manager.buildPaymentMethodList();
		manager.showDefaultPayment();
		AlertDialog dialog = latest();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.scratch_vina).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.scratch_mobi).getVisibility());
		((RadioButton) dialog.findViewById(R.id.scratch_viettel)).setChecked(true);
		((EditText) dialog.findViewById(R.id.scratch_serial)).setText("99");
		// Without a card code, verification fails with code null, serial 99 and a prompt to pick a
		// provider and enter the code.
		dialog.getButton(BUTTON_POSITIVE).performClick();
		((EditText) dialog.findViewById(R.id.scratch_code)).setText("1234");
		// Once a code is entered, the card is verified and passed on with ref R1.
		dialog.getButton(BUTTON_POSITIVE).performClick();
		assertEquals("[onScratchVerifyFailure(3, null, 99, 0, Mời bạn chọn nhà mạng và nhập mã thẻ), "
				+ "onScratchVerifySuccess(3, 1234, 99, R1, 1, Success)]", heard.toString());
	}

	@Test
	public void couponUnpaidByTheServerShowsTheFailure() throws Exception {
		prepareCoupon();
		manager.buildPaymentMethodList();
		manager.showDefaultPayment();
		((EditText) latest().findViewById(R.id.coupon_code)).setText("QP1");
		answers.put("coupon", "{\"resultCode\":0}");
		latest().getButton(BUTTON_POSITIVE).performClick();
		await(() -> "Nạp thẻ thất bại".equals(message(latest())));
		// The coupon code is posted together with the product id GOLD10, and resultCode 0 is shown
		// as a failed top-up.
		assertEquals("code=QP1&product_id=GOLD10", requests.get("coupon"));
	}

	@Test
	public void listOffersThePreparedChannelsAndTheDefaultOpensTheChosenOne() {
		manager.prepareSMS();
		prepareScratch();
		prepareCoupon();
		manager.buildPaymentMethodList();
		manager.showPaymentMethodList();
		// The list shows the three prepared channels in SMS, scratch, coupon order.
		assertArrayEquals(new CharSequence[] { "Tin nhắn", "Thẻ cào điện thoại", "Thẻ quà tặng" }, shadowOf(latest()).getItems());
		manager.setDefaultPaymentCoupon();
		manager.showDefaultPayment();
		assertNotNull(latest().findViewById(R.id.coupon_code));
		click(latest(), BUTTON_NEGATIVE);
		// Cancelling the coupon dialog reports onPaymentDeny with channel 3 and the recognize
		// code.
		assertEquals("onPaymentDeny(3, r1, 0, null, 0, null, null, null)", heard.get(0));
	}
}

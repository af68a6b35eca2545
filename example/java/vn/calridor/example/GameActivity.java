/*
 * Assigns core.param first, then sets up a PaymentManager with the recognize code "gold10" and
 * itself as listener. It prepares the SMS, scratch and coupon channels from its own layout ids,
 * then builds and shows the method list. onResume and onDestroy forward to the manager, and the
 * listener methods only print the outcome.
 */
package vn.calridor.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import vn.calridor.util.core;
import vn.calridor.util.payment.IPaymentListener;
import vn.calridor.util.payment.PaymentManager;
import vn.calridor.util.ui.CalridorLoadParam;

/**
 * A game's screen that sells gold through the payment library: SMS, scratch card and coupon.
 */
public class GameActivity extends Activity implements IPaymentListener {

	private PaymentManager mPayment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Assigned before anything else; EsLoadParams and other readers of core.param get null
		// until then.
		core.param = new CalridorLoadParam(this);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_root);
		mPayment = new PaymentManager(this);
		mPayment.setContext(this).setRecognizeCode("gold10").setPaymentListener(this);
		mPayment.prepareSMS("Bạn có muốn mua 10.000 vàng bằng tin nhắn không?");
		// Ids are given in the order code, Vina, Mobi, Viettel, serial row, serial field,
		// description, followed by the description text.
		mPayment.prepareScratch(R.layout.scratch, root, R.id.scratch_code, R.id.scratch_vina, R.id.scratch_mobi,
				R.id.scratch_viettel, R.id.scratch_serial_row, R.id.scratch_serial, R.id.scratch_description,
				getString(R.string.scratch_description));
		mPayment.prepareCoupon(R.layout.coupon, root, R.id.coupon_code, R.id.coupon_description, "Nạp thẻ Qplay");
		// Built only after the three prepare calls and shown at once; ExampleRun takes it as the
		// first dialog shown.
		mPayment.buildPaymentMethodList();
		mPayment.showPaymentMethodList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPayment.onResume();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, while the activity is still valid.
		mPayment.release();
		super.onDestroy();
	}

	/**
	 * type follows IPaymentListener, so here it is 1, 2 or 3 for SMS, scratch or coupon.
	 */
	public void onPaymentSuccess(int type, String recognizeCode, int resultCode, String resultString, int value,
			String method, String number, String content) {
		System.out.println("Game heard: payment " + type + " succeeded, " + value + " (" + resultString + ")");
	}

	public void onPaymentDeny(int type, String recognizeCode, int resultCode, String resultString, int value,
			String method, String number, String content) {
		System.out.println("Game heard: payment " + type + " denied");
	}
}

/*
 * Runs up to three payment flows (SMS, scratch card and coupon) behind one chooser dialog, and
 * sends each flow's result to a single EsPaymentEventListener. Callers register the flow objects
 * and their descriptions through the set methods, then call buildPaymentMethodList. That method
 * turns each flow having both an object and a description into parallel name and ID arrays, which
 * showPaymentMethodList and showDefaultPayment read to open a flow. Each flow calls back into this
 * object as its listener: deny and success reports go to mEvent when one is set, while success
 * without a listener, and failure, show a local AlertDialog. mRecognizeCode is stored when a flow
 * opens and is passed back with each listener event.
 */
package vn.calridor.game.electro.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import vn.calridor.game.electro.payment.scratch.EsScratchEventListener;
import vn.calridor.game.electro.payment.scratch.EsScratchUI;
import vn.calridor.game.electro.payment.sms.EsSmsCreating;
import vn.calridor.util.coupon.CouponClient;
import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.coupon.ICouponListener;
import vn.calridor.util.sms.ISmsListener;

public class EsBasePaymentManager implements EsScratchEventListener,ISmsListener,ICouponListener {
	public static final int PAYMENT_TYPE_SMS = 1;
	public static final int PAYMENT_TYPE_SCRATCH = 2;
	public static final int PAYMENT_TYPE_COUPON = 3;
	public static final int PAYMENT_TYPE_GOOGLE_CHECKOUT = 4;
	/**
	 * Zero or below means no preference, so showDefaultPayment falls back to the first built
	 * entry; positive values are one of the PAYMENT_TYPE_ constants.
	 */
	private int mintDefaultPayment = -1; // default is no payment
	protected EsPaymentEventListener mEvent;
	/**
	 * Every AlertDialog.Builder here uses this, so it must be assigned (for example through a
	 * subclass's setContext) before any dialog or flow is shown.
	 */
	protected Activity mContext;
	protected EsSmsCreating mSmsCreating;
	protected EsScratchUI mScratchUI;
	protected CouponUI mCouponUI;
	protected String[] mstrSmsInfo;
	protected String[] mstrSmsConfirm;
	protected String[] mSMSNumberList;
	protected String mRecognizeCode = null;
	protected String mSMSNumber = null;
	protected String mSMSContent = null;
	protected String mstrPreDescription = "";
	protected String mstrWaiting = "Vui lòng đợi...";
	protected String mstrPositive = "Có";
	protected String mstrNegative = "Không";
	protected String mstrNeural = "Khác";
	protected String mstrTitle = "Mời bạn chọn hình thức thanh toán";
	protected String mstrSMSSuccess = "Gửi tin nhắn thành công";
	protected String mstrSMSFailure = "Gửi tin nhắn thất bại";
	protected String mstrScratchSuccess = "Nạp thẻ thành công";
	protected String mstrScratchFailure = "Nạp thẻ thất bại";
	protected String mstrCouponSuccess = "Nhạp thẻ thành công";
	protected String mstrCouponFailure = "Nạp thẻ thất bại";
	/**
	 * Filled by buildPaymentMethodList together with paymentTypeName: paymentTypeName[i] is the
	 * label shown in the chooser and paymentTypeID[i] is the PAYMENT_TYPE_ value that row opens.
	 */
	protected Integer[] paymentTypeID;
	protected CharSequence[] paymentTypeName;
	
	protected String mstrSMSTitle = null;
	protected String mstrSMSDescription = null;
	protected String mstrScratchDescription = null;
	protected String mstrCouponDescription = null;
	
	/**
	 * Nothing is stored from ctx here; all fields keep their declared defaults until the set
	 * methods run.
	 */
	public EsBasePaymentManager(Context ctx)
	{
		
	}
	
	public void setDefaultPayment(int defaultPaymentType)
	{
		this.mintDefaultPayment = defaultPaymentType;
	}
	public void setDefaultPaymentSMS()
	{
		setDefaultPayment(PAYMENT_TYPE_SMS);
	}
	public void setDefaultPaymentCoupon()
	{
		setDefaultPayment(PAYMENT_TYPE_COUPON);
	}
	public void setDefaultPaymentScratch()
	{
		setDefaultPayment(PAYMENT_TYPE_SCRATCH);
	}
	
	public void setScratchUI(EsScratchUI scratchUI,String strDescription)
	{
		this.mScratchUI = scratchUI;
		this.mstrScratchDescription = strDescription;
	}
	
	/**
	 * Registers this manager as the SMS flow's event target, so the onSendSMS callbacks below fire
	 * on it; smsCreating is dereferenced at once and must not be null.
	 */
	public void setSMSCreating(EsSmsCreating smsCreating,String strTitle,String strDescription,String[] strPrefix,String[] strSmsConfirm,String[] strNumber)
	{
		this.mSmsCreating = smsCreating;
		this.mSmsCreating.setSmsEvent(this);
		this.mSMSNumberList = strNumber;
		this.mstrSMSTitle = strTitle;
		this.mstrSMSDescription = strDescription;
		this.mstrSmsInfo = strPrefix;
		this.mstrSmsConfirm = strSmsConfirm;
	}
	
	
	public void setCouponUI(CouponUI couponUI, String strDescription)
	{
		this.mCouponUI = couponUI;
		this.mstrCouponDescription = strDescription;
	}
	
	public void setPreDescription(String strPreDescription)
	{
		this.mstrPreDescription = strPreDescription;
	}
	public void clearPreDescription()
	{
		this.setPreDescription("");
	}
	public void setString(String strTitle,String strWaiting,String strPositive,String strNegative, String strNeural)
	{
		this.mstrWaiting = strWaiting;
		this.mstrPositive = strPositive;
		this.mstrNegative = strNegative;
		this.mstrNeural = strNeural;
		
		this.mstrTitle = strTitle;
	}
	
	public void setMessage(String strSMSSuccess,String strSMSFailure, String strScratchSuccess,String strScratchFailure,
							String strCouponSuccess,String strCouponFailure)
	{
		this.mstrSMSSuccess = strSMSSuccess;
		this.mstrSMSFailure = strSMSFailure;
		this.mstrScratchSuccess = strScratchSuccess;
		this.mstrScratchFailure = strScratchFailure;
		this.mstrCouponSuccess = strCouponSuccess;
		this.mstrCouponFailure = strCouponFailure;
	}
	/**
	 * Adds flows in a fixed order (SMS, scratch, coupon), each only when both its UI object and
	 * its description are non-null. For example, with SMS and coupon configured, the IDs become
	 * {1, 3}. The arrays are rebuilt on each call, so rerun this after changing any flow or
	 * description.
	 */
	public void buildPaymentMethodList()
	{
		ArrayList<CharSequence> tempPaymentTypeName = new ArrayList<CharSequence>();
		ArrayList<Integer> tempPaymentTypeID = new ArrayList<Integer>();
		
		// create SMS
		if(mSmsCreating != null)
		if(mstrSMSDescription != null)
		{
			tempPaymentTypeName.add("Tin nhắn");
			tempPaymentTypeID.add(PAYMENT_TYPE_SMS);
		}

		// create Scratch
		if(mScratchUI != null)
		if(mstrScratchDescription != null)
		{
			tempPaymentTypeName.add("Thẻ cào điện thoại");
			tempPaymentTypeID.add(PAYMENT_TYPE_SCRATCH);
		}

		// create Coupon
		if(mCouponUI != null)
		if(mstrCouponDescription != null)
		{
			tempPaymentTypeName.add("Thẻ quà tặng");
			tempPaymentTypeID.add(PAYMENT_TYPE_COUPON);
		}
		
		// hide the "other" button when there is no other payment method
		if(tempPaymentTypeName.size() == 1)
		{
			if(mSmsCreating != null)
				if(mstrSMSDescription != null)
					mSmsCreating.hideOtherButton();
			if(mScratchUI != null)
				if(mstrScratchDescription != null)
					mScratchUI.hideOtherButton();
			if(mCouponUI != null)
				if(mstrCouponDescription != null)
					mCouponUI.hideOtherButton();
		}
		
		
		// init the paymentTypeName & paymentTypeID
		this.paymentTypeName = new CharSequence[tempPaymentTypeName.size()];
		// Both temporary lists always grow together, so sizing from the name list also fits the
		// IDs.
		this.paymentTypeID = new Integer[tempPaymentTypeName.size()];
		tempPaymentTypeName.toArray(this.paymentTypeName);
		tempPaymentTypeID.toArray(this.paymentTypeID);
		
		
		
	}
	/**
	 * Nothing is shown until buildPaymentMethodList has produced at least one entry.
	 */
	public void showPaymentMethodList()
	{
		// check for list of payment
		if(paymentTypeName == null || paymentTypeName.length <= 0)
			return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(this.mstrTitle);
		builder.setItems(paymentTypeName,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// item is the index of the tapped row; looking it up in paymentTypeID gives the
				// flow, which opens with the stored mRecognizeCode.
				switch(paymentTypeID[item])
				{
				case PAYMENT_TYPE_SMS:
					showNewSMSPayment(mRecognizeCode);
					break;
				case PAYMENT_TYPE_SCRATCH:
					showScratchPayment(mRecognizeCode);
					break;
				case PAYMENT_TYPE_COUPON:
					showCouponPayment(mRecognizeCode);
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * When no default is set, this indexes paymentTypeID[0], so buildPaymentMethodList must have
	 * run and produced at least one entry. A default with no matching case opens nothing.
	 */
	public void showDefaultPayment(String strRegognizeCode)
	{
		int defaultPayment;
		if(this.mintDefaultPayment <= 0)
		{
			defaultPayment = paymentTypeID[0];
		}
		else
			defaultPayment = mintDefaultPayment;
		
		switch(defaultPayment)
		{
			case PAYMENT_TYPE_COUPON:
				showCouponPayment(mRecognizeCode);
				break;
			case PAYMENT_TYPE_SMS:
				showNewSMSPayment(mRecognizeCode);
				break;
			case PAYMENT_TYPE_SCRATCH:
				showScratchPayment(mRecognizeCode);
				break;
		}
	}
	public void showDefaultPayment()
	{
		this.showDefaultPayment(this.mRecognizeCode);
	}
	/**
	 * Same selection and dispatch as showDefaultPayment.
	 */
	public void showDefaultPaymentNew(String strRegognizeCode)
	{
		int defaultPayment;
		if(this.mintDefaultPayment <= 0)
		{
			defaultPayment = paymentTypeID[0];
		}
		else
			defaultPayment = mintDefaultPayment;
		
		switch(defaultPayment)
		{
			case PAYMENT_TYPE_COUPON:
				showCouponPayment(mRecognizeCode);
				break;
			case PAYMENT_TYPE_SMS:
				showNewSMSPayment(mRecognizeCode);
				break;
			case PAYMENT_TYPE_SCRATCH:
				showScratchPayment(mRecognizeCode);
				break;
		}
	}
	
	
	/**
	 * Storing the code first makes the later SMS callbacks report it. The prompt joins the
	 * pre-description and the SMS description with a newline, and passes the current number and
	 * body along.
	 */
	public void showNewSMSPayment(String strRegognizeCode)
	{
		mRecognizeCode = strRegognizeCode;			
		mSmsCreating.showSendSMSQuestion(mstrPreDescription + "\n" + mstrSMSDescription,
				mstrWaiting, mstrPositive, mstrNegative, mSMSNumber, mSMSContent,
				1, null, mstrNeural);
	}
	
	public void showScratchPayment(String strRegognizeCode)
	{
		mRecognizeCode = strRegognizeCode;			
		String strDescription = mstrScratchDescription;
		// The pre-description is prepended with an HTML line break only when it is non-empty, so
		// an empty one adds no leading break.
		if((mstrPreDescription != null) && (!"".equals(mstrPreDescription)))
			strDescription = mstrPreDescription + "<br>" + strDescription;
		mScratchUI.showScratchDialog(this, strDescription);
	}
	
	public void showCouponPayment(String strRegognizeCode)
	{
		mRecognizeCode = strRegognizeCode;
		// Here the pre-description is joined directly, with no separator between it and the coupon
		// description.
		mCouponUI.showCouponDialog(this, mstrPreDescription + mstrCouponDescription);
	}
	public void showGoogleCheckoutPayment()
	{
		
	}
	// SMS Payment Event
		@Override
		public void onSendSMSDeny(int tag) {
			// A denial is reported only to a registered listener; without one, it produces no
			// dialog.
			if(mEvent != null)
				mEvent.onPaymentDeny(PAYMENT_TYPE_SMS, mRecognizeCode,1,null,0,null,null,null);
			
		}
		@Override
		public void onSendSMSFailure(int tag) {
			// Failure always shows a local message, whether or not a listener is set.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mstrSMSFailure);
			builder.setNegativeButton(mstrNegative, null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		@Override
		public void onSendSMSNeural(int tag) {
			// The neutral ("other") choice returns the user to the payment chooser.
			showPaymentMethodList();
			
		}
		@Override
		public void onSendSMSSuccess(int tag,String strSMSNumber) {
			// Without a listener, the user sees only a success dialog; with one, the sending
			// number decides the credited gold.
			if(mEvent == null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(this.mstrSMSSuccess);
				builder.setNegativeButton(mstrNegative, null);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();					
			}
			else
			{
				// amount credited for each SMS number
				int intGold = 15000;				
				
				// Each check overwrites intGold on a match; for example, "6511" gives 5000. A
				// number not listed keeps the starting 15000.
				if ("6711".equals(strSMSNumber))
					intGold = 15000;					

				if ("6611".equals(strSMSNumber))
					intGold = 10000;
				
				if ("6511".equals(strSMSNumber))
					intGold = 5000;
				
				if ("6411".equals(strSMSNumber))
					intGold = 4000;
				
				if ("6311".equals(strSMSNumber))
					intGold = 3000;
				
				if ("6211".equals(strSMSNumber))
					intGold = 2000;
				
				if ("6111".equals(strSMSNumber))
					intGold = 1000;
				
				if ("6011".equals(strSMSNumber))
					intGold = 500;


					// The listener receives the sending number and the SMS body, along with the
					// gold amount chosen above.
					mEvent.onPaymentSuccess(PAYMENT_TYPE_SMS, mRecognizeCode, 1,
							"Success", intGold, "SMS", strSMSNumber, mSMSContent);
			}
		}
		@Override
		public void onCouponSuccess(CouponClient client, int amount,
				int resultCode, String message) {
			if(mEvent == null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(this.mstrCouponSuccess);
				builder.setNegativeButton(mstrNegative, null);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();	
			}
		}
		@Override
		public void onCouponFailure(CouponClient client, int amount,
				int resultCode, String message) {
			// As with SMS, coupon failure always shows a local dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(this.mstrCouponFailure);
			builder.setNegativeButton(mstrNegative, null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();	
		}
		@Override
		public void onCouponDeny(CouponClient client, int amount,
				int resultCode, String message) {
			// Unlike the SMS and scratch denials, which pass 1, this reports 0 in the third
			// argument.
			if(mEvent != null)
				mEvent.onPaymentDeny(PAYMENT_TYPE_COUPON, mRecognizeCode,0,null,0,null,null,null);
			
		}
		@Override
		public void onCouponNeural(CouponClient client, int amount,
				int resultCode, String message) {
			showPaymentMethodList();
		}
		@Override
		public void onScratchNeural(int money, int resultCode, String message) {
			// Same return to the chooser as the SMS and coupon neutral callbacks.
			showPaymentMethodList();
		}
		
		
		
		// for ScratchEventListener
		@Override
		public void onScratchDeny(int money, int resultCode, String message) {
			if(mEvent != null)
				mEvent.onPaymentDeny(PAYMENT_TYPE_SCRATCH,mRecognizeCode,1,null,0,null,null,null);
			
		}
		@Override
		public void onScratchSuccess(int money, int resultCode, String message) {
			if(mEvent == null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(this.mstrScratchSuccess);
				builder.setNegativeButton(mstrNegative, null);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();	
			}
			else
			{
				// Passes the scratch flow's own money, resultCode and message through unchanged.
				mEvent.onPaymentSuccess(PAYMENT_TYPE_SCRATCH,mRecognizeCode,resultCode,message,money,null,null,null);
			}
			
		}
		@Override
		public void onScratchFailure(int money, int resultCode, String message) {
			
		}

}

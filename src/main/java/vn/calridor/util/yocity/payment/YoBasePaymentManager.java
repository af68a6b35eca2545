/*
 * Offers the user a choice among SMS, phone scratch-card and coupon payments, and relays each
 * channel's outcome. Setters register each channel's UI object with its description.
 * buildPaymentMethodList turns the registered channels into parallel name and ID arrays, which
 * showPaymentMethodList and showDefaultPayment read, so it must run first. The show methods store
 * the recognize code and open the chosen channel's dialog. That channel then calls back into this
 * object: deny results go to mListener, success and failure either show a message dialog or go to
 * mListener, and a neutral press reopens the method list.
 */
package vn.calridor.util.yocity.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import vn.calridor.util.core;
import vn.calridor.util.coupon.CouponClient;
import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.coupon.ICouponListener;
import vn.calridor.util.sms.ISmsListener;
import vn.calridor.util.yocity.payment.scratch.IYoScratchListener;
import vn.calridor.util.yocity.payment.scratch.YoScratchUI;
import vn.calridor.util.sms.SmsCreating;

/**
 * Implements all three channel listener interfaces so the same object can be handed to
 * SmsCreating, YoScratchUI and CouponUI as their callback.
 */
public class YoBasePaymentManager implements IYoScratchListener, ISmsListener, ICouponListener{

	protected Context mContext;
	protected SmsCreating mSmsCreating;
	protected YoScratchUI mScratchUI;
	protected CouponUI mCouponUI;
	protected IYoPaymentListener mListener;
	
	// Lua chon kieu thanh toan mac dinh
	private int mintDefaultPayment = -1;
	
	/**
	 * Identifies the current payment in every listener call; each show method overwrites it with
	 * its argument.
	 */
	protected String mRecognizeCode = null;
	/**
	 * Both are filled by a subclass and passed unchanged to SmsCreating when the SMS question is
	 * shown.
	 */
	protected String mSMSNumber = null;
	protected String mSMSContent = null;

	// Mô tả cho việc thanh toán
	protected String mstrPreDescription = "";
	protected String mstrWaiting = "Vui lòng đợi...";
	protected String mstrPositive = "Có";
	protected String mstrNegative = "Không";
	protected String mstrNeural = "Khác";
	protected String mstrTitle = "Mời bạn chọn hình thức thanh toán";
	
	// Thong bao khi gui tin SMS
	protected String mstrSMSSuccess = "Gửi tin nhắn thành công";
	protected String mstrSMSFailure = "Gửi tin nhắn thất bại";
	
	// Thong bao khi nap the cao
	protected String mstrScratchSuccess = "Nạp thẻ thành công";
	protected String mstrScratchFailure = "Nạp thẻ thất bại";
	
	// Thong bao khi nhap coupon
	protected String mstrCouponSuccess = "Nhạp thẻ thành công";
	protected String mstrCouponFailure = "Nạp thẻ thất bại";

	// Noi dung tin nhan thanh toan
	protected String mstrSMSTitle = null;
	protected String mstrSMSDescription = null;
	protected String mstrScratchDescription = null;
	protected String mstrCouponDescription = null;

	protected String[] mSMSNumberList;
	protected String[] mstrSmsInfo;
	protected String[] mstrSmsConfirm;
	
	/** Cac loai phuong thuc thanh toan */
	public static final int PAYMENT_TYPE_SMS = 1;
	public static final int PAYMENT_TYPE_SCRATCH = 2;
	public static final int PAYMENT_TYPE_COUPON = 3;
	public static final int PAYMENT_TYPE_GOOGLE_CHECKOUT = 4;

	/**
	 * These arrays are parallel: dialog row i selects paymentTypeID[i]. Both stay null until
	 * buildPaymentMethodList runs.
	 */
	protected CharSequence[] paymentTypeName;
	protected Integer[] paymentTypeID;

	
	public YoBasePaymentManager(Context context){
		mContext = context;
	}

	public void setDefaultPayment(int paymentType){
		mintDefaultPayment = paymentType;
	}
	
	public void setDefaultPaymentSMS(){
		setDefaultPayment(YoBasePaymentManager.PAYMENT_TYPE_SMS);
	}
	
	public void setDefaultPaymentCoupon(){
		setDefaultPayment(YoBasePaymentManager.PAYMENT_TYPE_COUPON);
	}
	
	public void setDefaultPaymentScratch(){
		setDefaultPayment(YoBasePaymentManager.PAYMENT_TYPE_SCRATCH);
	}

	public void setScratchUI(YoScratchUI scratchUI, String strDescription){
		mScratchUI = scratchUI;
		mstrScratchDescription = strDescription;
	}
	
	/**
	 * Registers this object for SMS events so the onSendSMS callbacks arrive here. smsCreating
	 * must not be null, because it is dereferenced at once.
	 */
	public void setSMSCreating(SmsCreating smsCreating, String smsTitle, String smsDescription, String[] strSmsInfo, String[] strSmsConfirm, String[] strNumber){
		mSmsCreating = smsCreating;
		mSmsCreating.setSmsEvent(this);
		mSMSNumberList = strNumber;
		mstrSMSTitle = smsTitle;
		mstrSMSDescription = smsDescription;
		
		mstrSmsInfo = strSmsInfo;
		mstrSmsConfirm = strSmsConfirm;
	}
	
	public void setCouponUI(CouponUI couponUI, String strDescription){
		mCouponUI = couponUI;
		mstrCouponDescription = strDescription;
	}
	
	public void setPreDescription(String strPreDescription){
		mstrPreDescription = strPreDescription;
	}
	
	public void clearPreDescription(){
		setPreDescription("");
	}
	
	/**
	 * Thiet lap cau tin nhan
	 * @param strWaiting - Chuoi hien thi khi cho gui tin
	 * @param strPositive - Chuoi hien thi cua button bat dong (Mặc định: Có)
	 * @param strNegative - Chuoi hien thi cua button phu dinh (Mặc định: Không)
	 * @param strNeural - Chuoi hien thi cua button trung lap (Mặc định: Khác)
	 * @param strTitle - Tiêu đề của hộp thoại thanh toán (Mặc định: Mời bạn chọn hình thức thanh toán)
	 */
	public void setString(String strTitle, String strWaiting, String strPositive, String strNegative, String strNeural){
		mstrWaiting = strWaiting;
		mstrPositive = strPositive;
		mstrNegative = strNegative;
		mstrNeural = strNeural;
		
		mstrTitle = strTitle;
	}
	
	/**
	 * Thiet lap cau bao sai tin
	 * @param strSMSSuccess - Chuoi bao khi gui tin nhan thanh cong (Mặc định: Gửi tin nhắn thành công)
	 * @param strSMSFailure - Chuoi bao khi gui tin nhan khong thanh cong (Mặc định: Gửi tin nhắn thất bại)
	 * @param strScratchSuccess - Chuoi bao khi nap the cao thanh cong (Mặc định: Nạp thẻ thành công)
	 * @param strScratchFailure - Chuoi bao khi nap the cao khong thanh cong (Mặc định: Nạp thẻ thất bại)
	 * @param strCouponSuccess - Chuoi bao ghi coupon thanh cong (Mặc định: Nhạp thẻ thành công)
	 * @param strCouponFailure - Chuoi bao ghi coupon khong thanh cong (Mặc định: Nạp thẻ thất bại)
	 */
	public void setMessage(String strSMSSuccess, String strSMSFailure, 
							String strScratchSuccess, String strScratchFailure,
							String strCouponSuccess, String strCouponFailure){
		mstrSMSSuccess = strSMSSuccess;
		mstrSMSFailure = strSMSFailure;
		
		mstrScratchSuccess = strScratchSuccess;
		mstrScratchFailure = strScratchFailure;
		
		mstrCouponSuccess = strCouponSuccess;
		mstrCouponFailure = strCouponFailure;
	}
	
	/**
	 * A channel is listed only when both its UI object and its description are non-null, always in
	 * the order SMS, scratch, coupon.
	 */
	public void buildPaymentMethodList(){
		ArrayList<CharSequence> tempPaymentTypeName = new ArrayList<CharSequence>();
		ArrayList<Integer> tempPaymentTypeID = new ArrayList<Integer>();
		
		if (mSmsCreating != null && mstrSMSDescription != null){
			tempPaymentTypeName.add("Tin nhắn");
			tempPaymentTypeID.add(YoBasePaymentManager.PAYMENT_TYPE_SMS);
		}
		
		if (mScratchUI != null && mstrScratchDescription != null){
			tempPaymentTypeName.add("Thẻ cào điện thoại");
			tempPaymentTypeID.add(YoBasePaymentManager.PAYMENT_TYPE_SCRATCH);
		}
		
		if (mCouponUI != null && mstrCouponDescription != null){
			tempPaymentTypeName.add("Thẻ quà tặng");
			tempPaymentTypeID.add(YoBasePaymentManager.PAYMENT_TYPE_COUPON);
		}
		
		// Truong hop chi co duy nhat 1 phuong thuc thanh toan duoc thiet lap
		if (tempPaymentTypeName.size() == 1){
			// With a single channel the method list would offer nothing else, so that channel is
			// asked to hide its other button. These checks repeat the listing conditions to find
			// which channel it is.
			if (mSmsCreating != null && mstrSMSDescription != null){
				mSmsCreating.hideOtherButton();
			}
			
			if (mScratchUI != null && mstrScratchDescription != null){
				mScratchUI.hideOtherButton();
			}
			
			if (mCouponUI != null && mstrCouponDescription != null){
				mCouponUI.hideOtherButton();
			}
		}

		// If no channel is registered, both arrays are empty, and showPaymentMethodList then shows
		// nothing.
		paymentTypeName = new CharSequence[tempPaymentTypeName.size()];
		paymentTypeID = new Integer[tempPaymentTypeName.size()];
		
		tempPaymentTypeName.toArray(paymentTypeName);
		tempPaymentTypeID.toArray(paymentTypeID);
	}
	
	public void showPaymentMethodList(){
		// Guards against a list that was never built or is empty.
		if (paymentTypeName != null && paymentTypeName.length > 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mstrTitle);
		
			builder.setItems(paymentTypeName, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        // Maps the tapped row to its channel through the parallel array. For example, with
		        // only scratch and coupon registered, row 0 gives PAYMENT_TYPE_SCRATCH.
		        int value = paymentTypeID[item].intValue();
		        
		        switch (value){
		        	case YoBasePaymentManager.PAYMENT_TYPE_SMS :
		        		// Passes the stored mRecognizeCode, so the current payment keeps its code
		        		// when the user switches channel.
		        		showNewSMSPayment(mRecognizeCode);
		    			break;
		        	case YoBasePaymentManager.PAYMENT_TYPE_SCRATCH :
		        		showScratchPayment(mRecognizeCode);
		        		break;
		        	case YoBasePaymentManager.PAYMENT_TYPE_COUPON :
		        		showCouponPayment(mRecognizeCode);
		        		break;
		        }
		    }
		  });
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	public void showDefaultPayment(String strRegognizeCode) {
		int value = mintDefaultPayment;
		// A default of -1 or 0 falls back to the first listed channel. For example, with SMS
		// unregistered and scratch registered, value becomes 2. paymentTypeID must already be
		// built and non-empty here, or this line throws.
		if (value <= 0){
			value = paymentTypeID[0].intValue();
		}
		
		switch (value){
    		case YoBasePaymentManager.PAYMENT_TYPE_SMS :
    			showNewSMSPayment(mRecognizeCode);
    			break;
    		case YoBasePaymentManager.PAYMENT_TYPE_SCRATCH :
    			showScratchPayment(mRecognizeCode);
    			break;
    		case YoBasePaymentManager.PAYMENT_TYPE_COUPON :
    			showCouponPayment(mRecognizeCode);
    			break;
    	}
	}
	
	public void showDefaultPayment(){
		showDefaultPayment(mRecognizeCode);
	}
	
	/**
	 * Chooses the channel the same way as showDefaultPayment.
	 */
	public void showDefaultPaymentNew(String strRegognizeCode) {
		int value = mintDefaultPayment;
		if (value <= 0){
			value = paymentTypeID[0].intValue();
		}
		
		switch (value){
    		case YoBasePaymentManager.PAYMENT_TYPE_SMS :
    			showNewSMSPayment(mRecognizeCode);
    			break;
    		case YoBasePaymentManager.PAYMENT_TYPE_SCRATCH :
    			showScratchPayment(mRecognizeCode);
    			break;
    		case YoBasePaymentManager.PAYMENT_TYPE_COUPON :
    			showCouponPayment(mRecognizeCode);
    			break;
    	}
	}
	
	public void showNewSMSPayment(String strRegognizeCode){
		mRecognizeCode = strRegognizeCode;
		
		// The pre-description and SMS description are joined by a newline. mstrNeural labels the
		// third button, whose press comes back as onSendSMSNeural and reopens the method list.
		mSmsCreating.showSendSMSQuestion(mstrPreDescription + "\n" + mstrSMSDescription, mstrWaiting, mstrPositive, mstrNegative, 
						mSMSNumber, mSMSContent, 1, null, mstrNeural);
	}
	
	public void showScratchPayment(String strRegognizeCode){
		mRecognizeCode = strRegognizeCode;
		
		String strDescription = mstrScratchDescription;
		
		// The pre-description is prefixed with a "<br>" separator, but only when it is neither
		// null nor empty.
		if (mstrPreDescription != null && !"".equals(mstrPreDescription)){
			strDescription = mstrPreDescription + "<br>" + strDescription;
		}
		
		mScratchUI.showScratchDialog(this, strDescription);
	}
	
	public void showCouponPayment(String strRegognizeCode){
		mRecognizeCode = strRegognizeCode;
		// Unlike the SMS and scratch paths, the pre-description is joined here with no separator.
		mCouponUI.showCouponDialog(this, mstrPreDescription + mstrCouponDescription);
	}
	
	public void showGoogleCheckoutPayment(){
		
	}
	
	/* ------------------------------------------------------------------------------------------------ */
	/* 																									*
	 * 								Event khi gửi SMS													*
	 * 																									*/
	/* ------------------------------------------------------------------------------------------------ */
	
	public void onSendSMSDeny(int type) {
		// SMS denies with result code 1, coupon with 0 and scratch with 1.
		if (mListener != null){
			//Cap nhat agent phu dinh
			mListener.onPaymentDeny(PAYMENT_TYPE_SMS, mRecognizeCode, 
				1, null, 0, null, null, null);
		}
	}
	
	/**
	 * Failure always shows the message dialog, whether or not a listener is set. The button has a
	 * null click handler, so it only closes the dialog.
	 */
	public void onSendSMSFailure(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	builder.setMessage(mstrSMSFailure);
    	
    	builder.setNegativeButton(mstrNegative, null);
    	AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * A neutral press returns the user to the full method list.
	 */
	public void onSendSMSNeural(int type) {
		this.showPaymentMethodList();
	}


	public void onSendSMSSuccess(int type, String number) {
		if (mListener == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    	builder.setMessage(mstrSMSSuccess);
	    	
			builder.setNegativeButton(mstrNegative, null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		else{
			// Picks the amount argument from the short number the SMS was sent to. For example,
			// "6511" gives 5000, and any number not listed keeps the starting 15000.
			int intValue = 15000;
			if ("6711".equals(number))
				intValue = 15000;
			if ("6611".equals(number))
				intValue = 10000;
			if ("6511".equals(number))
				intValue = 5000;
			if ("6411".equals(number))
				intValue = 4000;
			if ("6311".equals(number))
				intValue = 3000;
			if ("6211".equals(number))
				intValue = 2000;
			if ("6111".equals(number))
				intValue = 1000;
			if ("6011".equals(number))
				intValue = 500;
			
			// Reports a fixed result code 1 and the text "Success", together with the number and
			// the content that was sent.
			mListener.onSendSmsSuccess(
					PAYMENT_TYPE_SMS, 
					mRecognizeCode, 
					1, 
					"Success", 
					intValue, 
					"SMS", 
					number, 
					mSMSContent);
		}
	}
	
	/* ------------------------------------------------------------------------------------------------ */
	/* 																									*
	 * 								Event khi ghi coupon												*
	 * 																									*/
	/* ------------------------------------------------------------------------------------------------ */
	
	public void onCouponSuccess(CouponClient client, int value, 
			int resultCode,
			String resultString){
		// The success dialog appears only when no listener is set.
		if (mListener == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    	builder.setMessage(mstrCouponSuccess);
	    	
			builder.setNegativeButton(mstrNegative, null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	public void onCouponFailure(CouponClient client, int value, 
			int resultCode,
			String resultString){
		// Coupon failure always shows the dialog, whether or not a listener is set.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	builder.setMessage(mstrCouponFailure);
    	
    	builder.setNegativeButton(mstrNegative, null);
    	AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	public void onCouponDeny(CouponClient client, int value, 
			int resultCode,
			String resultString){
		// The deny result reaches mListener only when a listener is set; without one, nothing
		// happens.
		if (mListener != null){
			//Cap nhat agent phu dinh
			mListener.onPaymentDeny(PAYMENT_TYPE_COUPON, 
				mRecognizeCode, 
				0, 
				null, 0, null, null, null);
		}
	}
	
	public void onCouponNeural(CouponClient client, int value, 
			int resultCode,
			String resultString){
		// A neutral press returns the user to the method list.
		this.showPaymentMethodList();
	}
	
	@Override
	public void onScratchVerifySuccess(int provider, String code, String serial,
			int resultCode, String resultString) {
		if (mListener == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    	builder.setMessage(mstrScratchSuccess);
	    	
			builder.setNegativeButton(mstrNegative, null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		else{
			// Forwards the scratch result to the listener and adds the reference code read from
			// core.param.
			mListener.onScratchVerifySuccess(provider, 
					code,
					serial, 
					core.param.getYocityRefCode(), 
					resultCode,
					resultString);
		}
	}
	
	@Override
	public void onScratchVerifyFailure(int provider, String code, String serial,
			int resultCode, String resultString) {
		// Scratch failure is reported only to a listener; without one, nothing is shown.
		if (mListener != null){
			mListener.onScratchVerifyFailure(provider, code, serial, resultCode,
					resultString);
		}
	}
	
	@Override
	public void onScratchNeural(int provider, String code, String serial, int resultCode,
			String resultString) {
		// A neutral press returns the user to the method list.
		this.showPaymentMethodList();
	}
	
	@Override
	public void onScratchDeny(int provider, String code, String serial, int resultCode,
			String resultString) {
		// Forwarded only when a listener is set.
		if (mListener != null){
			//Cap nhat agent phu dinh
			mListener.onPaymentDeny(PAYMENT_TYPE_SCRATCH, mRecognizeCode,
				1, 
				null, 0, null, null, null);
		}
	}
}

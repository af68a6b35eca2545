/*
 * Configures the base payment flow from a YoPaymentInfo array and the global values in core.param.
 * Chainable setters store the recognize code, listener and payment info. prepareCoupon,
 * prepareScratch and prepareSMS then build each channel's UI. setSmsContent builds the message
 * text that the SMS and scratch channels share. prepareScratch and prepareSMS read mPaymentInfo,
 * so setPaymentInfo must come before them. onResume and release pass lifecycle calls on to the SMS
 * helper when it exists.
 */
package vn.calridor.util.yocity.payment;

import android.content.Context;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.calridor.util.core;
import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.yocity.payment.scratch.YoScratchUI;
import vn.calridor.util.sms.SmsCreating;

public class YoPaymentManager extends YoBasePaymentManager implements IYoPaymentManager  {

	
	private YoPaymentInfo[] mPaymentInfo;

	private String mstrItemProductID;
	
	public YoPaymentManager(Context context){
		super(context);
	}
	
	/**
	 * Thiet lap ma nhan dang smscontent duoc tra ve
	 * @param recognizeCode - Ma nhan dang smscontent duoc tra ve
	 */
	public IYoPaymentManager setRecognizeCode(String recognizeCode){
		mRecognizeCode = recognizeCode;
		return this;
	}
	
	/**
	 * Thiet lap su kien thanh toan
	 */
	public IYoPaymentManager setPaymentListener(IYoPaymentListener listener){
		mListener = listener;
		return this;
	}
	
	public IYoPaymentManager setPaymentInfo(YoPaymentInfo[] paymentInfo){
		mPaymentInfo = paymentInfo;
		return this;
	}
	
	public void setItemProductID(String strItemProductID){
		this.mstrItemProductID = strItemProductID;
		// mCouponUI must already exist, so call this after prepareCoupon; it replaces the product
		// ID taken from core.param.
		mCouponUI.setProductID(mstrItemProductID);
	}

	public void prepareCoupon(int layoutMain, ViewGroup viewGroup,
			int codeID, int descriptionID,
			String strDescription) {
		// Replaces any earlier coupon UI and builds its dialog at once.
		mCouponUI = new CouponUI(mContext, layoutMain, viewGroup);
		
		mCouponUI.setProductID(core.param.getItemProductID());
		mCouponUI.setViewID(codeID, descriptionID);
		
		// Tao hop thoai nhap coupon
		mCouponUI.createCouponDialog();
		mstrCouponDescription = strDescription;
		
	}

	public void prepareScratch(int layoutID, ViewGroup viewGroup, 
			int codeViewID,
			int intVinaViewID, int intMobiViewID, int intViettelViewID,
			int intTableRowSeriID, int seriViewID,
			int descriptionViewID,
			String strDescription) {
		// Tao hop thoai nap the cao
		mScratchUI = new YoScratchUI(mContext, layoutID, viewGroup, mSMSContent);
		mScratchUI.setViewID(codeViewID,
							intVinaViewID, intMobiViewID, intViettelViewID, 
							intTableRowSeriID, seriViewID,
							descriptionViewID);
		
		if (mScratchUI != null && mSMSContent != null){
			mScratchUI.setProductDescription(mSMSContent);
		}
		
		mScratchUI.createScratchDialog();
		mstrScratchDescription = strDescription;
		
		// Entries with kind 1 or more enable that scratch-card provider. Entries with kind 0 are
		// read by prepareSMS instead.
		for (int i = 0; i < mPaymentInfo.length; i++){
			YoPaymentInfo payInfo = mPaymentInfo[i];
			if (payInfo.kind >= 1){
				mScratchUI.showProvider(payInfo.kind);
			}
		}
	}
	
	public void prepareSMS() {
		// The SMS channel is created only when core.param allows it. Otherwise mSmsCreating stays
		// null, and the SMS channel is left out of the list.
		if (core.param.canSendSMSWithoutPermission()) {
			mSmsCreating = new SmsCreating(mContext, this
					, mRecognizeCode, mRecognizeCode);
			mSmsCreating.setDimissDialogOnSend(false);
			
			String masterNumber;

			// Groups thousands with the default locale's separator, so 15000 formats as "15,000"
			// in an English locale.
			NumberFormat formatter = new DecimalFormat("###,###");
		
			// The number from core.param wins. An entry's master is used only when that value is
			// null or empty.
			mSMSNumber = core.param.getYocitySMSNumber();
			for (int i = 0; i < mPaymentInfo.length; ++i) {
				if (mPaymentInfo[i].kind == 0) {
					masterNumber = mPaymentInfo[i].master;
					// Chon dau so co ky tu thu hai la '7'
					if (masterNumber.charAt(1) == '7'){
					    if (mSMSNumber == null || "".equals(mSMSNumber)){
					    	mSMSNumber = mPaymentInfo[i].master;
					    }
						mstrSMSDescription = "Bạn có muốn mua "
							+ formatter.format(mPaymentInfo[i].realMoney)
							+ " Gold bằng tin nhắn "
							+ formatter.format(mPaymentInfo[i].money)
							+ "VNĐ không?"
							+ "\n "
							+ "Hoặc nhấn khác để sử dụng các hình thức thanh toán ưu đãi hơn.";
						
						break;
					}
				}
			}

		}
	}


	/**
	 * Thiet lap noi dung cua tin nhan de gui di cho viec thanh toan
	 * @param usename - Ten nguoi dung
	 * @param slaveID - Ma phu ghep vao cuoi noi dung
	 */
	public void setSmsContent(String usename, String slaveID){
		// Master content
		String refCode = core.param.getYocityRefCode();
		
		String paymentContentLevel1 = core.param.getYocityPaymentContentLevel1();
		
		// Thiet lap noi dung cho kenh sms
		// Truong hop ko lay dc server
		if (paymentContentLevel1 == null || paymentContentLevel1.equals("")){
			// Falls back to the first entry's Syntax when core.param gives no content. This
			// requires mPaymentInfo to be set and non-empty.
			paymentContentLevel1 = mPaymentInfo[0].Syntax;
		}
		
		// For example, usename "an", refCode "r1" and slaveID "s" give "an@r1 s". With no refCode
		// the result is "an s".
		if (refCode  != null && !"".equals(refCode)){
			setPaymentContent(paymentContentLevel1, usename + "@" + refCode + " " + slaveID);
		}
		else{
			setPaymentContent(paymentContentLevel1, usename + " " + slaveID);
		}
	}
	
	private void setPaymentContent(String masterContent, String paymentContent){
		String channelID = core.param.getChannelID();
		// Channels "1" and "2" are appended to the master content with no space. For example,
		// "ABC", channel "2" and "an s" give "ABC2 an s"; any other channel gives "ABC an s".
		if ("1".equals(channelID) || "2".equals(channelID)){
			mSMSContent = masterContent + channelID + " " + paymentContent;
		}
		else{
			mSMSContent = masterContent + " " + paymentContent;
		}
		
		// Keeps an already-built scratch dialog in step with the new content.
		if (mScratchUI != null){
			mScratchUI.setProductDescription(mSMSContent);
		}
	}
	
	public void onResume(){
		if (mSmsCreating != null){
			mSmsCreating.prepareSMS();
		}
	}
	
	public void release(){
		if (mSmsCreating != null){
			mSmsCreating.release();
		}
	}

}

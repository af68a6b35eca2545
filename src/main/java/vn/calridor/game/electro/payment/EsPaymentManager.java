/*
 * Extends the base payment manager with setup driven by server payment records (EsObject entries)
 * and app load parameters. Callers chain setContext, setRecognizeCode, setPaymentListener and
 * setPaymentInfo, then build flows with prepareSMS, prepareScratch and prepareCoupon. After that,
 * setSmsContent composes the SMS body, which is shared with the scratch UI. prepareSMS picks the
 * record whose paymentType is 0, and setSmsContent reads that record's prefix. onResume and
 * release forward to the SMS flow.
 */
package vn.calridor.game.electro.payment;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.calridor.game.electro.payment.scratch.EsScratchRInfo;
import vn.calridor.game.electro.payment.scratch.EsScratchUI;
import vn.calridor.game.electro.payment.sms.EsSmsCreating;
import vn.calridor.game.electro.utils.EsLoadParams;
import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.ui.CalridorLoadParam;

public class EsPaymentManager extends EsBasePaymentManager implements IEsPaymentManager{
	private String mGameDescription;
	private String mRefcode;
	private CalridorLoadParam mLoadParam;
	private EsObject[] mPaymentInfo;
	private EsObject smsPayment;
	private String mstrItemProductID;
	public EsPaymentManager(Context ctx)
	{
		super(ctx);
		mLoadParam = new CalridorLoadParam(ctx);
		mGameDescription = null;
	}
	/**
	 * mCouponUI must already exist, so prepareCoupon has to run before this.
	 */
	public void setItemProductID(String strItemProductID)
	{
		this.mstrItemProductID = strItemProductID;
		mCouponUI.setProductID(this.mstrItemProductID);
	}
	
	public void prepareCoupon(int layoutMainID, ViewGroup rootLayout, int couponCodeViewID, int couponDescriptionViewID, String couponDescription)
	{
		// mContext must be set first; the product ID comes from load parameters, and
		// setItemProductID can replace it later.
		this.mCouponUI = new CouponUI(this.mContext,layoutMainID,rootLayout);
		
		
		this.mCouponUI.setProductID(this.mLoadParam.getItemProductID());
		
		this.mCouponUI.setViewID(couponCodeViewID,couponDescriptionViewID);
		
		this.mCouponUI.createCouponDialog();
		this.mstrCouponDescription = couponDescription;
	}
	private void prepareScratch(int scratchUILayout, ViewGroup rootLayout, int txtScratchId, int rdoScratchVinaId, int rdoScratchMobiId,
			int rdoScratchViettelId, int tableRowId, final int txtScratchSeriId, int tvScratchDescriptionId, String scratchDescription)
	{
		// mSMSContent is filled only by setPaymentContent, so if that has not run yet, the
		// description is applied later when setPaymentContent updates the scratch UI.
		this.mScratchUI = new EsScratchUI(this.mContext,scratchUILayout,rootLayout,mSMSContent);
		
		this.mScratchUI.setViewID(txtScratchId,rdoScratchVinaId,rdoScratchMobiId,rdoScratchViettelId,tableRowId,txtScratchSeriId,tvScratchDescriptionId);
		if(mScratchUI != null && mSMSContent != null)
			mScratchUI.setProductDescription(mSMSContent);
		this.mScratchUI.createScratchDialog();
		this.mstrScratchDescription = scratchDescription;
		
		// One provider is shown per payment record index, so setPaymentInfo must be called before
		// this.
		for (int i = 0; i < this.mPaymentInfo.length; i++) {
			mScratchUI.showProvider(i);
		}
		
	}
	public void prepareScratch(EsScratchRInfo info, Activity context)
	{
		if(info == null)
			return;
		// A null info skips scratch setup; the root view and description text are looked up in the
		// given activity.
		prepareScratch(info.layoutFileId,(ViewGroup)context.findViewById(info.rootLayoutId), info.txtScratchCodeId,info.rdoScratchVinaId, info.rdoScratchMobiId, info.rdoScratchViettelId, info.tbrScratchSeriId, info.txtScratchSeriId, info.tvScratchDescriptionId, context.getResources().getString(info.strScratchDescriptionId));
	}
	public void prepareSMS()
	{
		// Returns without building an SMS flow when the load parameters disallow sending without
		// permission.
		if(mLoadParam.canSendSMSWithoutPermission() == false)
			return;
		
		// An existing flow is refreshed with the current context and code, so calling again after
		// setRecognizeCode picks up the new code.
		if(mSmsCreating == null)
			mSmsCreating = new EsSmsCreating(mContext,this,mRecognizeCode,mRecognizeCode,mLoadParam);
		else
			mSmsCreating.setContext(mContext).setExtraCode(mRecognizeCode).setExtraValue(mRecognizeCode);
		
		// keep the dialog open after sending
		mSmsCreating.setDimissDialogOnSend(false);
		NumberFormat fmt = new DecimalFormat("###,###");
		
		
		
		// Scans every record, and the last one with paymentType 0 wins. The pattern groups digits,
		// for example 10000 gold and 5000 money show as "10,000" and "5,000" in an English locale.
		for (int i = 0; i < this.mPaymentInfo.length; i++) {
			if(mPaymentInfo[i].getInteger("paymentType") == 0)
			{
				smsPayment = mPaymentInfo[i];
				mSMSNumber = smsPayment.getString("smsNumber");
				mstrSMSDescription = "Bạn có muốn mua " + fmt.format(smsPayment.getInteger("smsGoldValue")) + " Gold bằng tin nhắn "
						+ fmt.format(smsPayment.getInteger("smsMoneyValue")) + "VNĐ không?\n" + 
								"Hoặc nhấn khác để sử dụng các hình thức thanh toán ưu đãi hơn.";
			}
		}
		
	}
	/*
	 * user_name @ refcode slaveId
	 */
	public void setSmsContent(String userName, String gameDescription, String refcode, String slaveId)
	{
		String paymentContentLevel1;
		
		// A level-2 content value from load parameters takes precedence over the gameDescription
		// argument.
		mGameDescription = mLoadParam.getPaymentContentLevel2();		
		if(mGameDescription == null)
			mGameDescription = gameDescription;
		
		paymentContentLevel1 = EsLoadParams.getEsPaymentContentLevel1();		
		if(paymentContentLevel1 == null && smsPayment != null)
		{
			paymentContentLevel1 = smsPayment.getString("smsPrefix");
		}
		// The body is built only if prepareSMS found an SMS record. For example, description "G",
		// user "bob", refcode "r1" and slave "7" give "G bob@r1 7"; a null refcode drops the "@r1"
		// part.
		if(smsPayment != null)
			setPaymentContent(smsPayment.getString("smsPrefix"),mGameDescription + " " + userName + (refcode != null ? ("@" + refcode) : "") + " " + slaveId);
		
		if(mScratchUI != null)
		{			
			mScratchUI.setUserName(userName);
		}
	}
	public void setPaymentContent(String paymentContentLevel1, String gameDescription)
	{
			// The channel ID sits between the prefix and the description; for example, prefix
			// "AB", channel "3" and "G bob 7" give "AB3 G bob 7".
			mSMSContent = paymentContentLevel1 + mLoadParam.getChannelID() + " " + gameDescription;
			
		if(mScratchUI != null)
			mScratchUI.setProductDescription(mSMSContent);
	}
	
	public void onResume() {
		if(mSmsCreating != null)
			mSmsCreating.prepareSMS();
	}
	
	public void release() {
		if(mSmsCreating != null)
			mSmsCreating.release();
	}
	@Override
	public IEsPaymentManager setContext(Activity ctx) {
		mContext = ctx;
		return this;
	}
	@Override
	public IEsPaymentManager setRecognizeCode(String strRecognizeCode) {
		this.mRecognizeCode = strRecognizeCode;
		return this;
	}
	@Override
	public IEsPaymentManager setPaymentListener(EsPaymentEventListener event) {
		mEvent = event;
		return this;
	}

	public void setSmsDescription(String strDescription)
	{
		this.mstrSMSDescription = strDescription;
	}
	public void setScratchDescription(String strDescription)
	{
		this.mstrScratchDescription = strDescription;
	}
	@Override
	public IEsPaymentManager setPaymentInfo(EsObject[] objs) {
		mPaymentInfo = objs;
		return this;
	}
}

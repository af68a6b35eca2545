/*
 * Sets up the payment channels (coupon, scratch card, card, SMS and WAP charging) and creates each
 * one only when CalridorLoadParam reports it available, keeping the created objects in fields
 * inherited from BasePaymentManager. setPaymentContent works out a single content string and
 * stores it as both the SMS and WAP content, then pushes it into any scratch or card UI already
 * built. The high score and achievement senders set a mode flag and store the info and listener in
 * shared fields before they send or ask. These senders need prepareSMS or prepareWapCharging to
 * have created the matching creator first. The setters return this so calls can be chained.
 */
package vn.calridor.util.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.calridor.util.achievement.IQplayAchievementListener;
import vn.calridor.util.achievement.IQplayAchievementUserInfo;
import vn.calridor.util.achievement.QplayAchievementElement;
import vn.calridor.util.cards.CardUI;
import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.network.TelephonyUtil;
import vn.calridor.util.qplayhighscore.IQplayHighScoreListener;
import vn.calridor.util.qplayhighscore.IQplayHighScoreUserInfo;
import vn.calridor.util.scratch.ScratchUI;
import vn.calridor.util.sms.SmsCreating;
import vn.calridor.util.ui.CalridorLoadParam;
import vn.calridor.util.wapcharging.WapChargingCreating;

public class PaymentManager extends BasePaymentManager implements IPaymentManager{
	
	private ProgressDialog mProgressDialog;
	/**
	 * Groups thousands with the default locale's separator; for example a score of 15000 is
	 * formatted as 15,000 in the prompts below.
	 */
	NumberFormat formatter = new DecimalFormat("###,###");
	
	private String mstrItemProductID;
	/**
	 * Source of every availability flag, number and content string this class uses.
	 */
	private CalridorLoadParam mLoadParam;
	
	public PaymentManager(Context context){
		super(context);
		mLoadParam = new CalridorLoadParam(context);
	}
	
	@Override
	public IPaymentManager setRecognizeCode(String strRecognizeCode) {
		mRecognizeCode = strRecognizeCode;
		return this;
	}

	@Override
	public IPaymentManager setContext(Activity context) {
		mContext = context;
		return this;
	}

	@Override
	public IPaymentManager setPaymentListener(IPaymentListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public void prepareCoupon(int intGetCardID, ViewGroup viewgroup,
			int intCodeAccountCoupon, int intDescriptionCoupon, String strDescription) {
		// When no coupon is configured, nothing is built and the description is not stored.
		if(mLoadParam.hasCoupon()){
			mCouponUI = new CouponUI(mContext, intGetCardID, viewgroup);
			mCouponUI.setProductID(mLoadParam.getItemProductID());
			mCouponUI.setViewID(intCodeAccountCoupon, intDescriptionCoupon);
			mCouponUI.createCouponDialog();
			mstrCouponDescription = strDescription;	
			// setPaymentContent does not update the coupon UI; it only pushes content into the
			// scratch and card UIs.
			setPaymentContent();
		}	
	}

	@Override
	public void prepareScratch(int intgetCardIDScratch, ViewGroup getLayoutMain,
			int intCodeScratch, int intVinaScratch, int intMobiScratch,
			int intViettelScratch, int intSeriTableRow, int intSeriScratch,
			int intDescriptionScratch, String strDescription) {
		if(mLoadParam.hasScratch()){	
			// The constructor receives whatever mSMSContent holds right now, which may be unset;
			// setPaymentContent just below then pushes the current content through
			// setProductDescription.
			mScratchUI = new ScratchUI(mContext, intgetCardIDScratch, getLayoutMain, mSMSContent);
			mScratchUI.setViewID(intCodeScratch, intVinaScratch, intMobiScratch, intViettelScratch, intSeriTableRow, intSeriScratch, intDescriptionScratch);
			setPaymentContent();
			mScratchUI.createScratchDialog();
			mstrScratchDescription = strDescription;	
		}	
	}

	@Override
	public void prepareCard(int intgetCardID, ViewGroup viewgroup,
			int intCode, int rgSelectTelco, int intVinaCard, int intMobiCard, int intViettelCard, int intQplayCard,
			int intSeriTBRow, int intSeriCard, int intValueCard, int intPosiviteCard, 
			int intNeutralCard, int intNegativeCard, String strDescription) {
		// The card dialog is built only when both scratch and coupon are available.
		if(mLoadParam.hasScratch() && mLoadParam.hasCoupon()){
			mCardUI = new CardUI(mContext, intgetCardID, viewgroup, mSMSContent);
			mCardUI.setViewID(intCode, rgSelectTelco, intVinaCard, intMobiCard, intViettelCard, intQplayCard, intSeriTBRow, intSeriCard, 
					intValueCard, intPosiviteCard, intNeutralCard, intNegativeCard);
			mCardUI.setProductID(mLoadParam.getItemProductID());
			// Content is set before createCardDialog, so the dialog is created with the current
			// product description.
			setPaymentContent();
			mCardUI.createCardDialog();
			mstrCardDescription = strDescription;
		}	
	}

	@Override
	public void prepareSMS(String strDescription) {
		if(mLoadParam.hasSMS()){
			mSmsCreating = new SmsCreating(mContext, this, mRecognizeCode, mRecognizeCode);
			// Keeps the SMS dialog open after sending, unlike the WAP creator below, which
			// dismisses on send.
			mSmsCreating.setDimissDialogOnSend(false);
			mSmsCreating.setSmsEvent(this);
			mSMSNumber = mLoadParam.getSMSNumber();
			setPaymentContent();
			mstrSMSDescription = strDescription;
		}
	}

	@Override
	public void prepareWapCharging(String strDescription, int intValue,
			String strGameName, int wapGameValue) {
		// Without a mobile network this returns at once, so mWapChargingCreating stays as it was
		// and hasWapCharging reflects that.
		if(!TelephonyUtil.haveMobileNetwork(mContext)) return;
		if(mLoadParam.hasWapCharging()){
			
			mWapChargingCreating = new WapChargingCreating(mContext, this, mRecognizeCode, mRecognizeCode);
			mWapChargingCreating.setDimissDialogOnSend(true);
			mWapChargingCreating.setWapChargingEvent(this);
			
			mWapValue = intValue;
			mWapType = strGameName;
			mWapGameValue = wapGameValue;
			
			// A non-positive value falls back to the configured one; for example, 0 with a
			// configured 2000 gives 2000, and a configured -1 is then clamped to 0.
			if(mWapValue <= 0){
				mWapValue = getWapValue();
			}
			if(mWapValue < 0)mWapValue = 0;
			
			setPaymentContent();
			
			mstrWapDescription = strDescription;
		}
	}

	@Override
	public int getWapValue() {
		return mLoadParam.getWapChargingValue();
	}

	public String getPaymentContent() {
		return mLoadParam.getPaymentContent();
	}
	public String getPaymentContentHighscore(){
		return mLoadParam.getPaymentContentHighscoreLevel1();
	}
	/**
	 * An empty or null configured content falls back to "ADN" plus the channel ID, so channel 7
	 * gives "ADN7", with a space and the version name appended when version tracing is on.
	 */
	public void setPaymentContent(){
		String strPaymentConcent = getPaymentContent();
		if(strPaymentConcent == null || strPaymentConcent.equals("")){
			strPaymentConcent = "ADN"+mLoadParam.getChannelID();
			if(mLoadParam.isTraceVersionName()) strPaymentConcent += " "+mLoadParam.getVersionName();
		}
		// SMS and WAP always carry the same content string after this call.
		mSMSContent = mWapContent = strPaymentConcent;
		
		if(mScratchUI != null){
			mScratchUI.setProductDescription(mSMSContent);
		}
		if(mCardUI != null){
			mCardUI.setProductDescription(mSMSContent);
		}
	}

	/**
	 * Prefixes the level 1 content, or "ADN" when that is empty, and adds a space, so "abc" with
	 * no configured prefix becomes "ADN abc"; the coupon UI is not updated.
	 */
	public void forcePaymentContent(String strPaymentContent){
		//Result: ADN strPaymentContent
		String strReturn = mLoadParam.getPaymentContentLevel1();
		if(strReturn == null || "".equals(strReturn)){
			strReturn = "ADN";
		}
		strReturn += " " + strPaymentContent;
		
		mSMSContent = mWapContent = strReturn;
		if(mScratchUI != null){
			mScratchUI.setProductDescription(mSMSContent);
		}
		if(mCardUI != null){
			mCardUI.setProductDescription(mSMSContent);
		}		
		
	}
	@Override
	public void setPaymentContent(String strPHold1, String strPHold2) {
		// Both arguments are ignored; the content comes only from configuration.
		setPaymentContent();
	}

	@Override
	public void setCardDescription(String strDescription) {
		mstrCardDescription = strDescription;
	}

	@Override
	public void setScratchDescription(String strDescription) {
		mstrScratchDescription = strDescription;
	}

	@Override
	public void setSmsDescription(String strDescription) {
		mstrSMSDescription = strDescription;
	}

	@Override
	public void setCouponDescription(String strDescription) {
		mstrCouponDescription = strDescription;
	}

	@Override
	public void onResume() {
		if(mSmsCreating != null){
			// Re-prepares the SMS sender on each resume; nothing happens if prepareSMS never
			// created it.
			mSmsCreating.prepareSMS();
		}
	}

	@Override
	public void release() {
		// Only the SMS sender is released here; the progress dialog has its own
		// releaseProgressDialog.
		if(mSmsCreating != null){
			mSmsCreating.release();
		}
	}

	@Override
	public boolean sendSMSScoreRAW(String strGameName, IQplayHighScoreUserInfo highscore, IQplayHighScoreListener listener) {
		// Returns true whenever SMS is configured and relies on prepareSMS having created
		// mSmsCreating; a score that is not an integer makes Integer.parseInt throw
		// NumberFormatException.
		boolean boValue = true;
		if(!mLoadParam.hasSMS()){
			boValue = false;
		}
		else{
			// The mode flag, info and listener are stored in shared fields before sending and are
			// not cleared here.
			isSendHighscoreMode = true;
			highscoreInfo = highscore;
			highscoreEvent = listener;
			
			mSmsCreating.sendSMS(mLoadParam.getSMSHighscoreNumber(),
								 mLoadParam.getPaymentContentHighscore(strGameName,Integer.parseInt(highscore.getScore())));
		}
		return boValue;	
	}
	@Override
	public boolean sendSMSScoreRAWQuestion(String strGameName, IQplayHighScoreUserInfo highscore,
			IQplayHighScoreListener listener) {
		// Unlike sendSMSScoreRAW, this shows a confirmation dialog first; true means the question
		// was shown, not that an SMS was sent.
		boolean boValue = false;
		if(mLoadParam.hasSMS()){
			isSendHighscoreMode = true;
			highscoreInfo = highscore;
			highscoreEvent = listener;
			int intScore = Integer.parseInt(highscore.getScore());
			// The score is parsed once and used both in the formatted prompt and in the content
			// built for the high score number.
			mSmsCreating.showSendSMSQuestion("Bạn được: "+formatter.format(intScore)+" điểm, bạn muốn so sánh với cộng đồng không? Giá 5.000đ",
											 "Vui lòng chờ",
											 "Đồng ý", 
											 "Không", 
											 mLoadParam.getSMSHighscoreNumber(), 
											 mLoadParam.getPaymentContentHighscore(strGameName, intScore), 
											 0);	
			boValue = true;
		}
		return boValue;
	}
	@Override
	public boolean sendSMSAchievementRAW(QplayAchievementElement achieveElement, IQplayAchievementUserInfo achieveInfo,
			IQplayAchievementListener listener) {
		boolean boValue = true;
		if(!mLoadParam.hasSMS()){
			boValue = false;
		}
		else{
			isSendAchievementMode = true;
			achievement = achieveElement;
			achievementInfo = achieveInfo;
			achievementEvent = listener;
			mSmsCreating.sendSMS(mLoadParam.getSMSAchievementNumber(),
								mLoadParam.getPaymentContentAchievement(achieveElement));
		}	
		return boValue;
	}
	@Override
	public boolean sendSMSAchievementRAWQuestion(QplayAchievementElement achieveElement, IQplayAchievementUserInfo achieveInfo,
			IQplayAchievementListener listener) {
		// Returns true as soon as the achievement question is shown, using the same confirmation
		// flow as the score question.
		boolean boValue = false;
		if(mLoadParam.hasSMS()){
			isSendAchievementMode = true;
			achievement = achieveElement;
			achievementInfo = achieveInfo;
			achievementEvent = listener;
			mSmsCreating.showSendSMSQuestion("Xin chúc mừng, bạn đã đạt được danh hiệu:\n "+achieveElement.getName()+"\nbạn muốn khoe với cộng đồng Qplay không? Giá 5.000đ",
											 "Vui lòng chờ",
											 "Đồng ý", 
											 "Không", 
											 mLoadParam.getSMSAchievementNumber(), 
											 mLoadParam.getPaymentContentAchievement(achieveElement), 0);	
			boValue = true;
		}
		return boValue;
	}
	@Override
	public boolean sendWapScoreRAWQuestion(String strGameName, IQplayHighScoreUserInfo highscore,
			IQplayHighScoreListener listener) {
		boolean boValue = false;
		// WAP needs both the configuration flag and a creator made by prepareWapCharging;
		// otherwise it returns false without touching the shared state.
		if(!mLoadParam.hasWapCharging()) return boValue;
		if(mWapChargingCreating != null){			
			isSendHighscoreMode = true;
			highscoreInfo = highscore;
			highscoreEvent = listener;
			int intScore = Integer.parseInt(highscore.getScore());		
			// The amount comes from the high score charging value rather than mWapValue.
			mWapChargingCreating.showWapChargingQuestion(
					"Bạn được: "+formatter.format(intScore)+" điểm, bạn muốn so sánh với cộng đồng Qplay không? Giá 5.000đ",
					"Vui lòng chờ", 
					"Đồng ý", 
					"Không", 
					mLoadParam.getWapChargingHighscoreValue(), 
					mLoadParam.getPaymentContentHighscore(strGameName, intScore), 
					0,
					null,
					"cup", 
					1);	
			boValue = true;
		}
		return boValue;
	}
	@Override
	public boolean sendWapAchievementRAWQuestion(QplayAchievementElement achieveElement, IQplayAchievementUserInfo achieveInfo,
			IQplayAchievementListener listener) {
		boolean boValue = false;
		if(!mLoadParam.hasWapCharging()) return boValue;
		if(mWapChargingCreating != null){
			isSendAchievementMode = true;
			achievement = achieveElement;
			achievementInfo = achieveInfo;
			achievementEvent = listener;
			// Uses the same high score charging value as the score question, while the content is
			// built from the achievement.
			mWapChargingCreating.showWapChargingQuestion(
					"Xin chúc mừng, bạn đã đạt được danh hiệu:\n "+achieveElement.getName()+"\n"+
					"bạn muốn khoe với cộng đồng Qplay không? Giá 5.000đ",
					"Vui lòng chờ",
					"Đồng ý", 
					"Không", 
					mLoadParam.getWapChargingHighscoreValue(), 
					mLoadParam.getPaymentContentAchievement(achieveElement), 
					0,
					null,
					"cup", 
					1);	
			boValue = true;
		}
		return boValue;
	}
	@Override
	public void showDefaultPayment() {
		// The method list is rebuilt before each display, so channels prepared since the last call
		// are included.
		buildPaymentMethodList();
		showDefaultPayment(mRecognizeCode);
	}
	
	protected void initProgressDialog(){
		// Any earlier dialog is dismissed first, so at most one progress dialog exists at a time.
		releaseProgressDialog();
		 mProgressDialog=new ProgressDialog(mContext);
		 mProgressDialog.setCancelable(false);
		 mProgressDialog.setTitle(null);
		 mProgressDialog.setIndeterminate(true);
		 mProgressDialog.setMessage(mstrWaiting);
		 mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				//Consume the search key so it cannot close the dialog
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					// Only the first press of the search key is consumed (repeat count 0); other
					// keys return false and are handled as usual.
					boolean result=false;
					if(keyCode==KeyEvent.KEYCODE_SEARCH &&
		   				event.getRepeatCount()==0){
						result=true;
					}
					return result;
				}
		 });
	}
	
	/**
	 * Dismisses the dialog if it is showing and drops the reference, so a second call does
	 * nothing.
	 */
	public void releaseProgressDialog(){
		if(mProgressDialog != null){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	@Override
	public boolean hasWapCharging() {
		return mWapChargingCreating != null;
	}
}

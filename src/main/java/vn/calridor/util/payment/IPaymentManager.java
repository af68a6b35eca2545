/*
 * The contract for a payment manager. Chained setters take the recognize code, activity and
 * listener. Prepare calls register each channel (coupon, scratch, card, SMS, WAP charging) with
 * the caller's layout and view ids. Description setters, the lifecycle hooks onResume and release,
 * and calls that send scores or achievements by SMS or WAP to the game's listener make up the
 * rest.
 */
package vn.calridor.util.payment;

import android.app.Activity;
import android.view.ViewGroup;

import vn.calridor.util.achievement.IQplayAchievementListener;
import vn.calridor.util.achievement.IQplayAchievementUserInfo;
import vn.calridor.util.achievement.QplayAchievementElement;
import vn.calridor.util.qplayhighscore.IQplayHighScoreListener;
import vn.calridor.util.qplayhighscore.IQplayHighScoreUserInfo;

public interface IPaymentManager {
	IPaymentManager setRecognizeCode(String strRecognizeCode);
	IPaymentManager setContext(Activity context);
	IPaymentManager setPaymentListener(IPaymentListener listener);
	void prepareCoupon(int intGetCardID, ViewGroup viewgroup, int intCodeAccountCoupon, int intDescriptionCoupon,
			String strDescription);
	/**
	 * The view ids come in the field order of EsScratchRInfo: code, three telco radios, serial
	 * row, serial field, description.
	 */
	void prepareScratch(int intgetCardIDScratch, ViewGroup getLayoutMain, int intCodeScratch, int intVinaScratch,
			int intMobiScratch, int intViettelScratch, int intSeriTableRow, int intSeriScratch,
			int intDescriptionScratch, String strDescription);
	/**
	 * After the layout and root, the ids match CardUI.setViewID's order, from code and telco group
	 * through the Qplay radio to the positive, neutral and negative buttons.
	 */
	void prepareCard(int intgetCardID, ViewGroup viewgroup, int intCode, int rgSelectTelco, int intVinaCard,
			int intMobiCard, int intViettelCard, int intQplayCard, int intSeriTBRow, int intSeriCard,
			int intValueCard, int intPosiviteCard, int intNeutralCard, int intNegativeCard, String strDescription);
	void prepareSMS(String strDescription);
	void prepareWapCharging(String strDescription, int intValue, String strGameName, int wapGameValue);
	int getWapValue();
	void setPaymentContent(String strPHold1, String strPHold2);
	void setCardDescription(String strDescription);
	void setScratchDescription(String strDescription);
	void setSmsDescription(String strDescription);
	void setCouponDescription(String strDescription);
	void onResume();
	void release();
	boolean sendSMSScoreRAW(String strGameName, IQplayHighScoreUserInfo highscore, IQplayHighScoreListener listener);
	boolean sendSMSScoreRAWQuestion(String strGameName, IQplayHighScoreUserInfo highscore,
			IQplayHighScoreListener listener);
	boolean sendSMSAchievementRAW(QplayAchievementElement achieveElement, IQplayAchievementUserInfo achieveInfo,
			IQplayAchievementListener listener);
	boolean sendSMSAchievementRAWQuestion(QplayAchievementElement achieveElement,
			IQplayAchievementUserInfo achieveInfo, IQplayAchievementListener listener);
	boolean sendWapScoreRAWQuestion(String strGameName, IQplayHighScoreUserInfo highscore,
			IQplayHighScoreListener listener);
	boolean sendWapAchievementRAWQuestion(QplayAchievementElement achieveElement,
			IQplayAchievementUserInfo achieveInfo, IQplayAchievementListener listener);
	void showDefaultPayment();
	boolean hasWapCharging();
}

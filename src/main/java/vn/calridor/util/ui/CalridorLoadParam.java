/*
 * Supplies app parameters on top of QplayLoadParam and reacts to remote config. Building it starts
 * a ConfigClient with itself as the listener. When the config reports a higher version code, it
 * shows an update dialog whose buttons open a link chosen by channel ID. A family of getters reads
 * an encrypted number, phrase and checksum from the manifest metadata and passes them to
 * mSecurityManifest.decryptSMSNumber, using built-in encrypted fields when a value is missing. The
 * other methods build Android intents for SMS feedback, sharing and download links. A share result
 * returns through onActivityResult on request code 2007 and is passed to the achievement module.
 */
package vn.calridor.util.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

import vn.calridor.util.achievement.IQplayAchievementListener;
import vn.calridor.util.achievement.QplayAchievementElement;
import vn.calridor.util.core;
import vn.calridor.util.feedback.FeedbackCreating;
import vn.calridor.util.feedback.IFeedbackEvent;
import vn.calridor.util.qplaylogin.weblogin.IQplayAccountEvent;
import vn.calridor.util.qplaylogin.weblogin.QplayAccountDialog;
import vn.calridor.util.remoteconfig.ConfigClient;
import vn.calridor.util.remoteconfig.ConfigNode;
import vn.calridor.util.remoteconfig.IConfigEvent;

public class CalridorLoadParam extends QplayLoadParam implements IConfigEvent, ICalridorLoadParam{

	/**
	 * Built-in encrypted triple of code, phrase and checksum, always passed together to
	 * decryptSMSNumber when the manifest does not supply a complete triple of its own.
	 */
	private  String ENC_NUMBER_CODE = "+RKOHmPMJTH1U8MLyZa9Anu5OT7vrdrjR6whqSmbQ8O32xy59vak7ZQYZBkzjCzOkRN5BdQgJ00=";
	private  String ENC_NUMBER_PHRASE = "vdrfTpZEQrjfwDA6s2qgr6BKUNZJ3tKcMLzm5lcO6qw=";
	private  String ENC_NUMBER_CODE_CHECK_SUM = "UqsKdsxttL2tCtNXWENBKxsDgjmcpQeVqN2TJwGWXvk=";
	
	/**
	 * Built-in encrypted triple used by getSMSHighscoreNumber and also by getSMSAchievementNumber
	 * when their manifest values are incomplete.
	 */
	private  String ENC_NUMBER_HIGHSCORE_CODE = "Q6jO+wqvYU9b7QdfaPNgqvNnNIzvNU+UQr15a52xTeY6+pBt83zomVLHGaNuh5iy+qx/FUB4ORg=";
	private  String ENC_NUMBER_HIGHSCORE_PHRASE = "GZes7b4lZbgD1cMXSL2yJb2ohUrpj+d90JAzeyQtKg8=";
	private  String ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM = "WhQazXRRcFVB7P+QlRtCFL6NWlFT5TbrsPSbXiihhlM=";
	
	/**
	 * Built-in encrypted triple used by getSMSFeedbackNumber when the feedback metadata is
	 * incomplete.
	 */
	private  String ENC_NUMBER_FEEDBACK_CODE = "YYptVgihhwK4w83alvi1kgHrOC1bIRuHNcESGquAsCssCH/dz5MPdWblv/2FpYiDvs/345OI324=";
	private  String ENC_NUMBER_FEEDBACK_PHRASE = "As34V1hP+p9ZAiRm1D2GRQGkVwVqDz8VOHeT3S9GSos=";
	private  String ENC_NUMBER_FEEDBACK_CODE_CHECK_SUM = "WksoFesOyMKfWpIOu5NNkq5HDKY5X+CV5Nh177QC8Vk=";

	/**
	 * Constructor method
	 * @param ctx: Context
	 */
	public CalridorLoadParam(Context ctx) {
		super(ctx);
		// The config fetch starts as soon as the object is built, and its result arrives later in
		// onConfigSuccess or onConfigFailure on this instance.
		new ConfigClient(ctx, this).start();
	}

	public void onConfigSuccess(ConfigClient client, ConfigNode node, String strResponseMsg) {
		// The node is stored before the null check, so a null response also replaces any earlier
		// node held in mConfigNode.
		mConfigNode = node;
		
		if (mConfigNode==null)
			return;
				
		if (isNoUpdate())
			return;
		
		// The prompt appears only when the remote version code is strictly greater than the
		// installed one: remote 12 against installed 12 returns here, while remote 13 continues.
		if (mConfigNode.mintVersionCode<=getVersionCode())
			return;
		
		// The negative button sets sblnDenyUpdate, so a refused update is not offered again while
		// the flag stays true.
		if (sblnDenyUpdate) 
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
		// The Vietnamese message says a new version is available and asks the user to update for
		// more features.
		builder.setMessage("Đã có phiên bản mới! Bạn hãy cập nhật để sử dụng được nhiều tính năng hơn!");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strUpdateURL = null;
				// The link is chosen by channel ID: "1" takes the market link and "2" takes the
				// Qplay link. Any other channel leaves the URL null, and OK then just closes the
				// dialog.
				if ("1".equals(getChannelID())) {
					strUpdateURL = mConfigNode.mstrAndroidMarketLink;
				}
				else if ("2".equals(getChannelID())) {
					strUpdateURL = mConfigNode.mstrQplayLink;
				}
				
				if (strUpdateURL == null)
				     return;
				
				// Clears the refusal flag so that a later config response can prompt again.
				sblnDenyUpdate = false;
				if (strUpdateURL!=null) {
					try {
						// ACTION_VIEW lets the system pick an app that handles the link; if none
						// can, startActivity throws and the catch below runs.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(strUpdateURL));
						mCtx.startActivity(intent);    					
					}
					catch (Exception ex) {
						// If no activity can open the chosen link, this retries with the Qplay
						// link when one is set. If that fails too, OK just closes the dialog.
						if (mConfigNode.mstrQplayLink!=null) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(mConfigNode.mstrQplayLink));
							try {
								mCtx.startActivity(intent);
							}
							catch (Exception e) {};
						}
					}
				}
				
			}
		});
		// A forced update gets no negative button and cannot be cancelled with back or an outside
		// tap, so OK is the only way to close the dialog.
		if (!mConfigNode.isUpdateForce) {
			builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only reachable when the update is not forced, so in practice this sets the
					// refusal flag.
					if (mConfigNode.isUpdateForce)
						sblnDenyUpdate = false;
					else
						sblnDenyUpdate = true;
				}
			});		
		}
		else {
			builder.setCancelable(false);
		}
		
		// show() can throw when mCtx cannot host a dialog window. The exception is swallowed, and
		// no prompt appears for this response.
		try {
		  builder.show();
		}
		catch (Exception ex) {};
		
	}
	
	/**
	 * A failed fetch is ignored, and mConfigNode keeps whatever value it held before.
	 */
	public void onConfigFailure(ConfigClient client, ConfigNode node, String strResponseMsg) {
		
	}

	/**
	 * Returns null when mApplicationInfo is null. If number, phrase and checksum are all non-empty
	 * in the metadata, that triple is decrypted; if any one is null or empty, the whole built-in
	 * ENC_NUMBER_* triple is used instead, so a partial manifest triple is never mixed with
	 * built-in values.
	 */
	public String getSMSNumber() {
		
		String strNumber = null;
		
		if (mApplicationInfo == null)
			return strNumber;
		String strSmsNumber = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_code_checksum");
		
		if (strSmsNumber==null || strSmsNumber.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_CODE, ENC_NUMBER_PHRASE, ENC_NUMBER_CODE_CHECK_SUM);
		}
		
		if (strSmsPhrase==null || strSmsPhrase.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_CODE, ENC_NUMBER_PHRASE, ENC_NUMBER_CODE_CHECK_SUM);
		}
		
		if (strSmsChecksum ==null || strSmsChecksum.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_CODE, ENC_NUMBER_PHRASE, ENC_NUMBER_CODE_CHECK_SUM);
		}
		
		strNumber = mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
		
		return strNumber;
		
	}
	

	/**
	 * Same lookup as getSMSNumber, but with the highscore metadata keys and the
	 * ENC_NUMBER_HIGHSCORE_* fallback triple.
	 */
	public String getSMSHighscoreNumber() {
		
		String strNumber = null;
		
		if (mApplicationInfo == null)
			return strNumber;
		String strSmsNumber = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_highscore_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_highscore_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_highscore_code_checksum");
		
		if (strSmsNumber==null || strSmsNumber.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}

		if (strSmsPhrase==null || strSmsPhrase.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		
		if (strSmsChecksum ==null || strSmsChecksum.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		
		strNumber = mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
		
		return strNumber;
		
	}

	/**
	 * Reads the achievement metadata keys. When any of the three is null or empty, it decrypts the
	 * ENC_NUMBER_HIGHSCORE_* triple instead, because no achievement triple is built in.
	 */
	public String getSMSAchievementNumber() {
		
		String strNumber = null;
		
		if (mApplicationInfo == null)
			return strNumber;
		String strSmsNumber = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_achievement_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_achievement_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_achievement_code_checksum");
		
		if (strSmsNumber==null || strSmsNumber.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}

		if (strSmsPhrase==null || strSmsPhrase.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		
		if (strSmsChecksum ==null || strSmsChecksum.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_HIGHSCORE_CODE, ENC_NUMBER_HIGHSCORE_PHRASE, ENC_NUMBER_HIGHSCORE_CODE_CHECK_SUM);
		}
		
		strNumber = mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
		
		return strNumber;
		
	}

	/**
	 * Unlike the other getters, this one has no built-in fallback. A null mApplicationInfo or any
	 * missing or empty metadata value returns null, so callers must handle null.
	 */
	@Override
	public String getYocitySMSNumber() {
		String strNumber = null;
		
		if (mApplicationInfo == null)
			return strNumber;
		String strSmsNumber = mApplicationInfo.metaData.getString("vn.calridor.util.param.yo_number_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.calridor.util.param.yo_number_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.calridor.util.param.yo_number_code_checksum");
		
		if (strSmsNumber==null || strSmsNumber.equals("")) {
			return strNumber;
		}
		
		if (strSmsPhrase==null || strSmsPhrase.equals("")) {
			return strNumber; 
		}
		
		if (strSmsChecksum ==null || strSmsChecksum.equals("")) {
			return strNumber; 
		}
		
		strNumber = mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
		
		return strNumber;
		
	}

	/**
	 * Same lookup as getSMSNumber, but with the feedback metadata keys and the
	 * ENC_NUMBER_FEEDBACK_* fallback triple.
	 */
	public String getSMSFeedbackNumber() {
		
		String strNumber = null;
		
		if (mApplicationInfo == null)
			return strNumber;
		String strSmsNumber = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_feedback_code");
		String strSmsPhrase = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_feedback_code_phrase");
		String strSmsChecksum = mApplicationInfo.metaData.getString("vn.calridor.util.param.number_feedback_code_checksum");
		
		if (strSmsNumber==null || strSmsNumber.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_FEEDBACK_CODE, ENC_NUMBER_FEEDBACK_PHRASE, ENC_NUMBER_FEEDBACK_CODE_CHECK_SUM);
		}
		
		if (strSmsPhrase==null || strSmsPhrase.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_FEEDBACK_CODE, ENC_NUMBER_FEEDBACK_PHRASE, ENC_NUMBER_FEEDBACK_CODE_CHECK_SUM);
		}
		
		if (strSmsChecksum ==null || strSmsChecksum.equals("")) {
			return mSecurityManifest.decryptSMSNumber(ENC_NUMBER_FEEDBACK_CODE, ENC_NUMBER_FEEDBACK_PHRASE, ENC_NUMBER_FEEDBACK_CODE_CHECK_SUM);
		}
		
		strNumber = mSecurityManifest.decryptSMSNumber(strSmsNumber, strSmsPhrase, strSmsChecksum);
		
		return strNumber;
					
	}
	
	/**
	 * Opens the messaging app with the feedback number as recipient and a prefilled body; the user
	 * still sends it. The body is "TB ", the level 2 payment content and a colon, so level 2 "ABC"
	 * gives "TB ABC:".
	 */
	public void openFeedbackSMSDialog(Activity activity) {

		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
 		smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
 		smsIntent.setType("vnd.android-dir/mms-sms");
 		smsIntent.setData(Uri.parse("sms:"+getSMSFeedbackNumber()));
 		smsIntent.putExtra("sms_body", "TB " + getPaymentContentLevel2()+ ":");
 		// NEW_TASK starts the composer as its own task, separate from the calling activity.
 		smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);            		
 		activity.startActivity(smsIntent);

	}
	
	/**
	 * Builds the payment text: the level 1 code, or "NC" when it is null or blank, then a space
	 * and the level 2 content. For a non-null achievement it appends a space and the product ID,
	 * achievement ID and type ID joined by colons. For example, "NC", "X", product "P", id 5 and
	 * type 2 give "NC X P:5:2".
	 */
	public String getPaymentContentAchievement(QplayAchievementElement achievement) {
		String strCode = getPaymentContentAchievementLevel1();
		if (strCode==null || strCode.trim().equals(""))
			strCode = "NC";
		
		String strLevel2 = getPaymentContentLevel2();

		String strReturn = strCode + " " + strLevel2;

		if (achievement!=null)
			strReturn += " " + getItemProductID() + ":" + achievement.getId() + ":" + achievement.getTypeId();
		
		// Keeps the first 120 characters, so a long level 2 content can cut off part of the
		// appended achievement IDs.
		if (strReturn.length()>120)
			strReturn = strReturn.substring(0, 120);
			
		return strReturn;
	}
	
	public void openAccountDialog(Activity activity, IQplayAccountEvent event) {
		// The dialog reports account results through the given event callback.
		QplayAccountDialog loginDialog = new QplayAccountDialog(activity, event);
		loginDialog.show();		
	}
	
	public void openDownloadLink(Activity activity) {
		// The channel ID is compared with equals on the returned value, so this method relies on
		// getChannelID returning a non-null string.
		String strChannelID = getChannelID();
		// Channel "1" tries the market URI first. If no activity handles it, it opens the Qplay
		// download URI instead.
		if (strChannelID.equals("1")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getDownloadMarketURI()));
				activity.startActivity(intent);    			
			}
			catch (Exception ex) {
				// Couldn't launch market
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getDownloadQplayURI()));
				activity.startActivity(intent);            			
			}
		}  
		else if (strChannelID.equals("3")) {

		    // Channel "3" looks for this fixed package among the installed apps and launches it if
		    // found; otherwise it opens the Qplay download URI.
		    String installedPackageName = "vn.calridor.app.qstore";
			boolean existed = false;
			List<PackageInfo> packs = mCtx.getPackageManager().getInstalledPackages(0);
			// A linear scan over the installed packages that stops at the first package name
			// match.
			for(int i=0;i<packs.size();i++) {
				PackageInfo p = packs.get(i);
				if (installedPackageName != null && installedPackageName.equals(p.packageName)) {
					PackageManager pm = mCtx.getPackageManager();
					Intent launchIntent = pm.getLaunchIntentForPackage(installedPackageName);
					activity.startActivity(launchIntent);
					existed = true;
					break;
				}
			}
			
			if (!existed) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getDownloadQplayURI()));
				activity.startActivity(intent);            			            							
			}
		}
		else {
			// All other channels go straight to the Qplay download URI.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getDownloadQplayURI()));
			activity.startActivity(intent);    				
		}			
	}
	
	/**
	 * Sends a plain-text share through mCtx without waiting for a result. Channel "1" appends the
	 * market share URI and every other channel appends the Qplay share URI, each after a space, so
	 * content "Hi" becomes "Hi " followed by the URI.
	 */
	public void openShareDialog(String strTitle, String strSubject, String strContent) {
		String strChannelID = getChannelID();
		Intent msg = new Intent(Intent.ACTION_SEND);
		msg.setType("text/plain");
		msg.putExtra(Intent.EXTRA_TITLE, strTitle);
		msg.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		if (strChannelID.equals("1")) {
			   msg.putExtra(Intent.EXTRA_TEXT, strContent + " " + getShareMarketURI());
		}
		else {
			msg.putExtra(Intent.EXTRA_TEXT, strContent + " " + getShareQplayURI());
		}
		mCtx.startActivity(msg);
	}
	
	/**
	 * Same share text as the overload above, but started from the activity for a result so that
	 * onActivityResult can see the share finish.
	 */
	public void openShareDialog(Activity activity, String strTitle, String strSubject, String strContent) {
		String strChannelID = getChannelID();
		Intent msg = new Intent(Intent.ACTION_SEND);
		msg.setType("text/plain");
		msg.putExtra(Intent.EXTRA_TITLE, strTitle);
		msg.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		if (strChannelID.equals("1")) {
			msg.putExtra(Intent.EXTRA_TEXT, strContent + " " + getShareMarketURI());
		}
		else {
			msg.putExtra(Intent.EXTRA_TEXT, strContent + " " + getShareQplayURI());
		}
		// request code checked in onActivityResult
		activity.startActivityForResult(msg, 2007);
	}

	/**
	 * Any result with request code 2007 counts, whatever resultCode says, so a cancelled share
	 * also reaches onShare. The achievement module receives the activity and the listener before
	 * onShare runs.
	 */
	public void onActivityResult(Activity activity, IQplayAchievementListener listener, final int requestCode, final int resultCode, Intent data) {
		if (requestCode == 2007) {
			core.user.achievement.setContext(activity).setListener(listener).onShare();
		}
	}
	
	public void openFeedbackHTTPDialog(Activity activity, IFeedbackEvent event) {
		FeedbackCreating feedback = new FeedbackCreating(activity, event);
		// Passes the Vietnamese texts, which read "Please leave your feedback:", "Please wait...",
		// "Send", "Cancel" and "Feedback"; replies go to the given IFeedbackEvent.
		feedback.showFeedbackQuestion("Mời bạn để lại góp ý:", "Vui lòng đợi...", "Gửi", "Hủy", "Góp ý");
	}

	
}

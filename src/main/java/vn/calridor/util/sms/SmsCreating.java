/*
 * Sends one SMS after the user confirms it in a dialog and reports the outcome through
 * ISmsListener callbacks. prepareSMS must run first: it builds the sent PendingIntent and
 * registers the receiver for it, and each question method refuses to open while mSentPI is null.
 * The flags mIsQuestionSendSMS and mIsSendingSMS stop a second question or a second send from
 * starting. They are cleared when the user declines, picks the neutral button, or when the
 * sent-result broadcast arrives. release() unregisters the receiver.
 */
package vn.calridor.util.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SmsCreating {
	
	/**
	 * Listener for deny, neutral, success and failure; each callback gets mRecognizeCode so the
	 * caller can tell which request it belongs to.
	 */
	private ISmsListener mSmsEvent;
	private ProgressDialog mProgressDialog;
	private String mstrPreDescription = "";
	private boolean mIsQuestionSendSMS = false;
	private boolean mIsSendingSMS = false;
	
	private BroadcastReceiver mReceiver = null;
	/**
	 * Number reported to onSendSMSSuccess; it is set by every path that sends.
	 */
	String sendingNumber = null;
	private AlertDialog alertBox;

	private Context mContext;

	private String[] mSmsNumberList;
	private String mSmsNumber;
	private String mSmsMessage;
	private PendingIntent mSentPI;
	private String mSentToken;
	/**
	 * Extra key and value put on the sent intent; the receiver only acts on intents that carry
	 * this same pair.
	 */
	private String mExtraCode;
	private String mExtraValue;
	private String mWaitingMsg;
	/**
	 * Caller-chosen code stored by the question methods and passed back unchanged in every
	 * callback; sendSMS does not change it.
	 */
	private int mRecognizeCode = 0;
	private boolean mblnDimissDialogOnSend = true;
	/**
	 * When false, the neutral button is left off every question dialog even if a label is given.
	 */
	private boolean mblnShowOtherButton = true;
	
	public SmsCreating(Context context, ISmsListener event, String extraCode,
			String extraValue) 
	{
		mContext = context;
		mSmsEvent = event;
		this.mExtraCode = extraCode;
		this.mExtraValue = extraValue;
	}
	
	public void setDimissDialogOnSend(boolean pblnDimiss)
	{
		mblnDimissDialogOnSend = pblnDimiss;
	}
	
	/**
	 * Any earlier progress dialog is released first, so at most one exists. Not cancelable, so the
	 * back key cannot close it while the SMS is pending. mWaitingMsg must be set before this runs.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(mWaitingMsg);
		// Đoạn này đẻ vô hiệu hóa nút tìm kiếm
		mProgressDialog.setOnKeyListener(new ProgressDialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the first press of the search key; repeats and other
				// keys fall through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0)
					return true;
				return false;
			}

		});
	}

	
	/**
	 * Does nothing when there is no dialog, so it can be called more than once.
	 */
	public void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	public boolean isQuestionSendSMS(){
		return mIsQuestionSendSMS;
	}

	public boolean ismIsSendingSMS() {
		return mIsSendingSMS;
	}
	
	/**
	 * Shared handler for the question dialogs. Positive does nothing here because the send is
	 * wired separately. Negative and neutral clear the question flag so a new question can open.
	 */
	private DialogInterface.OnClickListener dialogSendSMSClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				mIsQuestionSendSMS = false;
				if (mSmsEvent != null) {
					mSmsEvent.onSendSMSDeny(mRecognizeCode);
				}
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				mIsQuestionSendSMS = false;
				if (mSmsEvent != null) {
					mSmsEvent.onSendSMSNeural(mRecognizeCode);
				}
				break;
			}
		}
	};

	public void setSmsEvent(ISmsListener smsEvent) {
		mSmsEvent = smsEvent;
	}	
	
	public ISmsListener getSmsEvent()
	{
		return mSmsEvent;
	}
	
	public void prepareSMS() {
		String SENT = "SMS_SENT";
		// Build up a sending request
		
		final String SENT_TOKEN = "sms_sent_token";
		// A random number of up to 130 bits written in base 32, so at most 26 characters. A new
		// token on each call makes the receiver ignore sent broadcasts tagged with an older token.
		mSentToken = new BigInteger(130, new SecureRandom()).toString(32);
		
		Intent intentSend = new Intent(SENT);
		intentSend.setPackage(mContext.getPackageName());
		intentSend.putExtra(mExtraCode, mExtraValue);
		intentSend.putExtra(SENT_TOKEN, mSentToken);
		
		// The old PendingIntent is cancelled before a new one is made with request code 0 and
		// FLAG_UPDATE_CURRENT.
		if(mSentPI != null)
			mSentPI.cancel();
		
		mSentPI = PendingIntent.getBroadcast(mContext, 0, 
				intentSend, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Unregistering the previous receiver keeps a repeated prepareSMS call from leaving two
		// receivers that would both react.
		if(mReceiver!= null)
		{
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String strToken = intent.getStringExtra(SENT_TOKEN);
				if (mSentToken == null || !mSentToken.equals(strToken))
					return;
				// Both the token and the extra pair must match before the result is handled.
				if (intent.hasExtra(mExtraCode)) {
					String strExtraValue = intent.getStringExtra(mExtraCode);
					if (mExtraValue != null && mExtraValue.equals(strExtraValue)) {
						// The result code is the one SmsManager sets when it fires mSentPI.
						// RESULT_OK means sent; every other code falls to the failure branch.
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							if (mProgressDialog != null)
								releaseProgressDialog();

							if(alertBox!= null && alertBox.isShowing())
								alertBox.dismiss();
							mSmsEvent.onSendSMSSuccess(mRecognizeCode, sendingNumber);
							
							// Clearing both flags lets the next question or send start.
							mIsSendingSMS = false;
							mIsQuestionSendSMS = false;
							break;
						default:
							if (mProgressDialog != null) {
								releaseProgressDialog();

								mSmsEvent.onSendSMSFailure(mRecognizeCode);
							}
								
							
							mIsSendingSMS = false;
							mIsQuestionSendSMS = false;
							break;
						}

					}
				}
			}

		};

		mContext.registerReceiver(mReceiver, new IntentFilter(SENT));
	}
	
	public void setPreDescription(String strPreDescription) {
		mstrPreDescription = strPreDescription;
	}

	/**
	 * Shortcut with no title and no neutral button.
	 */
	public void showSendSMSQuestion(String message, String waitingMsg, 
			String strPositive,
			String strNegative,
			String number, String content, int resultCode) {
		showSendSMSQuestion(message, waitingMsg, strPositive, strNegative,
				number, content, resultCode, null, null);
	}
	
	public void showSendSMSQuestion(String message, String waitingMsg, 
			String strPositive,
			String strNegative,
			String number, String content, int resultCode, String title) {
		showSendSMSQuestion(message, waitingMsg, strPositive, strNegative,
				number, content, resultCode, title, null);
	}
	public void showSendSMSQuestion(String message, String waitingMsg, 
			String strPositive,
			String strNegative,
			String number, String content, int resultCode, String title, String strNeural) {
		// Opens nothing while a question is open or a send is in progress, or before prepareSMS
		// has run.
		if (!mIsQuestionSendSMS && !mIsSendingSMS && mSentPI != null
				&& mContext != null && dialogSendSMSClickListener != null) {
			mIsQuestionSendSMS = true;
			mSmsNumber = number;
			sendingNumber = number;
			mSmsMessage = content;
			mRecognizeCode = resultCode;
			mWaitingMsg = waitingMsg;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(message);
			builder.setPositiveButton(strPositive,
					dialogSendSMSClickListener);
			builder.setNegativeButton(strNegative,
					dialogSendSMSClickListener);

			if(strNeural!= null && mblnShowOtherButton)
				builder.setNeutralButton(strNeural,
					dialogSendSMSClickListener);
			if(title!= null)
				builder.setTitle(title);
			builder.setCancelable(false);
			alertBox = builder.create();
			
			// getButton returns a button only after show(), so the listener below must be attached
			// after this call.
			alertBox.show();
			
			Button okButton = alertBox.getButton(DialogInterface.BUTTON_POSITIVE);
			// Replacing the button's own click listener stops the dialog from closing by itself.
			// It closes only when mblnDimissDialogOnSend is true, so it can stay visible under the
			// progress dialog.
			okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mblnDimissDialogOnSend)
						alertBox.dismiss();
					
					if (!mIsSendingSMS) {
						mIsSendingSMS = true;
						initProgressDialog();
						mProgressDialog.show();

						SmsManager sms = SmsManager.getDefault();
						// Send a message
						sms.sendTextMessage(mSmsNumber, null, mSmsMessage, mSentPI,
								null);
					}
					
				}
			});
		}
	}
	
	/**
	 * Same setup as showSendSMSQuestion, but the dialog is returned for the caller to show. It
	 * returns null when the guard fails, and the guard still sets the question flag when it
	 * passes.
	 */
	public Dialog createDialogSendSMSQuestion(String message, String waitingMsg, 
			String strPositive,
			String strNegative,
			String number, String content, int resultCode, String title, String strNeural) {
		Dialog dialog = null;
		if (!mIsQuestionSendSMS && !mIsSendingSMS && mSentPI != null
				&& mContext != null && dialogSendSMSClickListener != null) {
			mIsQuestionSendSMS = true;
			mSmsNumber = number;
			sendingNumber = number;
			mSmsMessage = content;
			mRecognizeCode = resultCode;
			mWaitingMsg = waitingMsg;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(message);
			builder.setPositiveButton(strPositive,
					new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This is a builder button listener, so the dialog closes after the click
						// anyway.
						if(mblnDimissDialogOnSend)
							alertBox.dismiss();
						
						if (!mIsSendingSMS) {
							mIsSendingSMS = true;
							initProgressDialog();
							mProgressDialog.show();

							SmsManager sms = SmsManager.getDefault();
							// Send a message
							sms.sendTextMessage(mSmsNumber, null, mSmsMessage, mSentPI,
									null);
						}
						
					}
				});
			builder.setNegativeButton(strNegative,
					dialogSendSMSClickListener);

			if(strNeural!= null && mblnShowOtherButton)
				builder.setNeutralButton(strNeural,
					dialogSendSMSClickListener);
			if(title!= null)
				builder.setTitle(title);
			builder.setCancelable(false);
			alertBox = builder.create();
			
			dialog = alertBox;
		}
		return dialog;
	}	
	
	/**
	 * smsList holds the labels. confirmMsg and numberList are indexed by the tapped position, so
	 * each needs at least as many entries as smsList. Tapping an item opens a second confirmation
	 * dialog for that entry.
	 */
	public void showSendSMSListQuestion(CharSequence[] smsList, 
			final String[] confirmMsg, String waitingMsg, 
			final String strPositive,
			final String strNegative,
			String[] numberList, String content, int resultCode, String title, final String strNeural) {
		if (!mIsQuestionSendSMS && !mIsSendingSMS && mSentPI != null
				&& mContext != null && dialogSendSMSClickListener != null) {
			mIsQuestionSendSMS = true;
			mSmsNumberList = numberList;
			mSmsMessage = content;
			mRecognizeCode = resultCode;
			mWaitingMsg = waitingMsg;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setItems(smsList,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int i) {
							
							AlertDialog.Builder confirm = new AlertDialog.Builder(mContext);  
							confirm.setMessage(confirmMsg[i]); 
							
							confirm.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(mblnDimissDialogOnSend)
										alertBox.dismiss();
									
									if (!mIsSendingSMS) {
										mIsSendingSMS = true;
										initProgressDialog();
										mProgressDialog.show();

										SmsManager sms = SmsManager.getDefault();
										// Send a message
										sms.sendTextMessage(mSmsNumberList[i], null, mSmsMessage, mSentPI,
												null);
										// Set right after the send call. The result broadcast is
										// delivered later on the main thread, so the success
										// callback sees this value.
										sendingNumber = mSmsNumberList[i];
										
									}
									
								}
							});
							
					        // A list dialog closes when an item is tapped, so this button shows
					        // the list again instead of sending.
					        if(strNeural != null)
							confirm.setNeutralButton(strNegative, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alertBox.show();
									
								}
							});
				        confirm.setCancelable(false);
				        confirm.show();
							
						}
					});
			
			builder.setNegativeButton(strNegative,
					dialogSendSMSClickListener);

			if(strNeural!= null && mblnShowOtherButton)
				builder.setNeutralButton(strNeural,
					dialogSendSMSClickListener);
			if(title!= null)
				builder.setTitle(title);
			builder.setCancelable(false);
			alertBox =  builder.create();
			
			alertBox.show();
		}
	}
	
	/**
	 * Sends without asking and skips the question guard. It still needs prepareSMS to have run so
	 * that mSentPI can report the result. Callbacks use whatever mRecognizeCode was stored last.
	 */
	public void sendSMS(String strNumber, String strMsg)
	{
		mSmsNumber = strNumber;
		mSmsMessage = strMsg;
		// Closes any open question dialog before sending when mblnDimissDialogOnSend is set.
		if(mblnDimissDialogOnSend && alertBox!= null )
			alertBox.dismiss();
		
		// A call made while an earlier send is still pending stores the new number and text but
		// sends nothing.
		if (!mIsSendingSMS) {
			mIsSendingSMS = true;
			sendingNumber = strNumber;
			initProgressDialog();
			mProgressDialog.show();

			SmsManager sms = SmsManager.getDefault();
			// Send a message
			sms.sendTextMessage(mSmsNumber, null, mSmsMessage, mSentPI,
					null);
		}
	}
	
	/**
	 * Only the receiver is removed; mSentPI is kept. Results stop arriving until prepareSMS
	 * registers a new receiver.
	 */
	public void release()
	{
		if(mReceiver!= null)
		{
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	public void hideOtherButton()
	{
		mblnShowOtherButton = false;
	}
	
	public void showOtherButton()
	{
		mblnShowOtherButton = true;
	}
	
}

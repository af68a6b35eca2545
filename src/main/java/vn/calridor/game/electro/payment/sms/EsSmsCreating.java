/*
 * Asks the user through a dialog whether to send a text message, sends it with SmsManager or hands
 * it to an SMS app, and reports the outcome to an ISmsListener. prepareSMS builds a PendingIntent
 * with a unique action and registers a receiver for it. Each direct send passes that
 * PendingIntent, so the receiver learns the radio result and fires the success or failure callback
 * with the caller's resultCode. Two flags, mIsQuestionSendSMS and mIsSendingSMS, make the show
 * methods and sends refuse to start while a question or send is open. Call prepareSMS before
 * showing any question, and call release when done to unregister the receiver.
 */
package vn.calridor.game.electro.payment.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.UUID;

import vn.calridor.util.sms.ISmsListener;
import vn.calridor.util.ui.CalridorLoadParam;

public class EsSmsCreating {
	private CalridorLoadParam mLoadParam;
	/**
	 * Sent-status callback created by prepareSMS; it is null until then, and while it is null the
	 * show methods return without showing a dialog.
	 */
	private PendingIntent mSentPI;

	private ProgressDialog mProgressDialog;
	private Context mContext;
	private String mstrPreDescription = "";
	/**
	 * True from the moment a question dialog is shown until the user denies, picks the neutral
	 * button, or the sent broadcast arrives.
	 */
	private boolean mIsQuestionSendSMS = false;
	/**
	 * True from the confirming tap until the sent broadcast arrives; it blocks a second send and
	 * any new question meanwhile.
	 */
	private boolean mIsSendingSMS = false;
	
	private AlertDialog alertBox;
	private ISmsListener mSmsEvent;

	private String mExtraCode;
	private String mExtraValue;
	private String mWaitingMsg;
	private BroadcastReceiver mReceiver = null;

	/**
	 * Caller-chosen code stored by each show method and handed back in every listener callback, so
	 * one listener can tell requests apart.
	 */
	private int mRecognizeCode = 0;
	/**
	 * When false, the question dialog stays open after the user confirms, which works because
	 * showSendSMSQuestion rewires the positive button so Android does not dismiss it on its own.
	 */
	private boolean mblnDimissDialogOnSend = true;

	public EsSmsCreating(Context context, ISmsListener event,
			String extraCode, String extraValue,
			CalridorLoadParam loadParam)
	{
		mContext = context;
		mSmsEvent = event;
		mExtraCode = extraCode;
		mExtraValue = extraValue;
		this.mLoadParam = loadParam;
	}
	
	public void setDimissDialogOnSend(boolean pblnDimiss)
	{
		this.mblnDimissDialogOnSend = pblnDimiss;
	}

	/**
	 * Rebuilds the waiting dialog from mWaitingMsg, which the show methods set; sendSMS reuses
	 * whatever message the last question stored. The dialog is not cancelable, so back cannot hide
	 * it while the send is pending.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(this.mWaitingMsg);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consume the search key so it cannot interrupt the progress dialog
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Dismisses the dialog only if it is showing and then clears the field, so a second call does
	 * nothing.
	 */
	public void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
	
	public boolean isQuestionSendSMS()
	{
		return mIsQuestionSendSMS;
	}
	
	public boolean ismIsSendingSMS()
	{
		return this.mIsSendingSMS;
	}

	
	public EsSmsCreating setSmsEvent(ISmsListener smsEvent) {
		this.mSmsEvent = smsEvent;
		return this;
	}

	public EsSmsCreating setContext(Context context) {
		this.mContext = context;
		return this;
	}

	public EsSmsCreating setExtraCode(String extraCode) {
		this.mExtraCode = extraCode;
		return this;
	}

	public EsSmsCreating setExtraValue(String extraValue) {
		this.mExtraValue = extraValue;
		return this;
	}

	public ISmsListener getSmsEvent() {
		return this.mSmsEvent;
	}

	/**
	 * Must run before any show method: they return silently while mSentPI is null. Does nothing
	 * when neither hasSMS() nor canSendSMSWithoutPermission() is true.
	 */
	public void prepareSMS() {
		if(mLoadParam.hasSMS() || mLoadParam.canSendSMSWithoutPermission())
		{
			// The random suffix makes the action unique per call, so this instance's receiver
			// never reacts to another instance's sends, and setPackage keeps the broadcast inside
			// this app.
			String SENT = "SMS_SENT." + UUID.randomUUID().toString();
			Intent intentSend = new Intent(SENT);
			intentSend.setPackage(mContext.getPackageName());
			// The receiver compares this extra with the current mExtraCode and mExtraValue, so set
			// them before prepareSMS; changing them afterwards makes it ignore results from the
			// PendingIntent built here.
			intentSend.putExtra(this.mExtraCode, this.mExtraValue);

			// Cancelling the previous PendingIntent and unregistering the previous receiver lets
			// prepareSMS run again without leaving a second receiver registered.
			if (mSentPI != null) {
				this.mSentPI.cancel();
			}
			mSentPI = PendingIntent.getBroadcast(mContext, 0, intentSend,
					PendingIntent.FLAG_UPDATE_CURRENT);

			if (this.mReceiver != null) {
				mContext.unregisterReceiver(this.mReceiver);
				this.mReceiver = null;
			}
			this.mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.hasExtra(mExtraCode)) {
					String strExtraValue = intent
							.getStringExtra(mExtraCode);
					if (mExtraValue != null
							&& mExtraValue
									.equals(strExtraValue)) {
						// getResultCode is the status the SMS framework attached when firing
						// mSentPI; anything but RESULT_OK counts as failure.
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							if (mProgressDialog != null) {
								releaseProgressDialog();
							}
							if (alertBox != null
									&& alertBox.isShowing()) {
								alertBox.dismiss();
							}
							// sendingNumber is the number of the send in progress.
							mSmsEvent.onSendSMSSuccess(mRecognizeCode,sendingNumber);
							mIsSendingSMS = false;
							mIsQuestionSendSMS = false;
							break;
						default:
							// The failure callback fires only while the progress dialog exists,
							// that is, for sends started through the SmsManager paths that create
							// it.
							if (mProgressDialog != null) {
								releaseProgressDialog();
								mSmsEvent.onSendSMSFailure(mRecognizeCode);
							}
							mIsSendingSMS = false;
							mIsQuestionSendSMS = false;
						}
					}
				}

			}
		};

		mContext.registerReceiver(mReceiver, new IntentFilter(SENT));
	
		}
	}

	public void setPreDescription(String strPreDescription) {
		this.mstrPreDescription = strPreDescription;
	}

	/**
	 * Number of the send in progress, reported by the success callback; each send path sets it.
	 */
	String sendingNumber = null;
	
	public void showSendSMSQuestion(String message,String waitingMsg, String strPositive, String strNegative,
			String number, String content, int resultCode) {
		this.showSendSMSQuestion(message, waitingMsg, strPositive, strNegative, number, content, resultCode, null,
				null);		
	}
	
	public void showSendSMSQuestion(String message,String waitingMsg, String strPositive, String strNegative,
			String number, String content, int resultCode,String title) {
		this.showSendSMSQuestion(message, waitingMsg, strPositive, strNegative, number, content, resultCode, title,
				null);
	}
	
	public void showSendSMSQuestion(String message,String waitingMsg, String strPositive, String strNegative,
			String number, String content, int resultCode,String title,
			final String strNeural) {
		// Returns without showing anything while a question or send is already open, or before
		// prepareSMS has created mSentPI.
		if (mIsQuestionSendSMS || mIsSendingSMS) {
			return;
		}
		if(mSentPI==null || mContext==null || dialogSendSMSClickListener==null)
		{
			return;
		}
		mIsQuestionSendSMS = true;
		this.mSmsNumber = number;
		sendingNumber = number;
		this.mSmsMessage = content;
		this.mRecognizeCode = resultCode;
		this.mWaitingMsg = waitingMsg;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
		builder.setMessage(message);
		builder.setPositiveButton(strPositive, dialogSendSMSClickListener);
		builder.setNegativeButton(strNegative, dialogSendSMSClickListener);
		// The neutral button appears only when a label is given and hideOtherButton has not been
		// called since the last showOtherButton.
		if(strNeural != null && mblnShowOtherButton)
		{
			builder.setNeutralButton(strNeural, dialogSendSMSClickListener);
		}
		if(title!=null)
		{
			builder.setTitle(title);
		}
		builder.setCancelable(false);

		this.alertBox = builder.create();
		alertBox.show();
		// The positive button gets a View listener after show(), because getButton returns the
		// button only once the dialog is shown. This replaces the dialog's own click handling, so
		// the dialog closes only if mblnDimissDialogOnSend is set.
		Button okButton = alertBox.getButton(AlertDialog.BUTTON_POSITIVE);
		okButton.setOnClickListener(new View.OnClickListener() {  
		    public void onClick(View v) {
		    	if(mblnDimissDialogOnSend)  
		    	{  
		    		alertBox.dismiss();  
		    	}
		    	if (!mIsSendingSMS) {
					mIsSendingSMS = true;
					// With hasSMS the message is sent directly and the code waits for the sent
					// broadcast. Otherwise, if canSendSMSWithoutPermission, it opens the SMS app
					// prefilled with the number through an sms: URI and the body through the
					// sms_body extra, and the user sends it there.
					if(mLoadParam.hasSMS())
					{
						initProgressDialog();
						mProgressDialog.show();
						SmsManager sms = SmsManager.getDefault();
						sms.sendTextMessage(mSmsNumber, null, mSmsMessage,
								mSentPI, null);
					}
					else if(mLoadParam.canSendSMSWithoutPermission())
					{
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
						smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
						smsIntent.setType("vnd.android-dir/mms-sms");
						smsIntent.setData(Uri.parse("sms:" + mSmsNumber));
						smsIntent.putExtra("sms_body", mSmsMessage);
						mContext.startActivity(smsIntent);
						alertBox.dismiss();
					}
				}
		    }  
		});
	}

	private String mSmsNumber;
	private String mSmsMessage;
	private String[] mSmsNumberList;
	private boolean mblnShowOtherButton = true;

	
	/**
	 * smsList, confirmMsg and numberList are parallel: tapping item i shows confirmMsg[i] and, on
	 * confirm, sends content to numberList[i], so both arrays need at least smsList.length
	 * entries. This path always uses SmsManager.
	 */
	public void showSendSMSListQuestion(CharSequence[] smsList, final String[] confirmMsg,
			String waitingMsg, final String strPositive, final String strNegative, final String[] numberList, 
			String content, int resultCode,String title,
			final String strNeural)
	{

		if (mIsQuestionSendSMS || mIsSendingSMS) {
			return;
		}
		if(mSentPI==null || mContext==null || dialogSendSMSClickListener==null)
		{
			return;
		}
		mIsQuestionSendSMS = true;
		this.mSmsNumberList = numberList;
		this.mSmsMessage = content;
		this.mRecognizeCode = resultCode;
		this.mWaitingMsg = waitingMsg;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
		// Tapping a list item closes the list dialog, as AlertDialog does for setItems, and opens
		// a separate confirmation.
		builder.setItems(smsList, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, final int i) {
				AlertDialog.Builder confirm = new AlertDialog.Builder(mContext);
				confirm.setMessage(confirmMsg[i]);
				confirm.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
				    	if(mblnDimissDialogOnSend)  
				    	{  
				    		alertBox.dismiss();  
				    	}
				    	if (!mIsSendingSMS) {
			
							mIsSendingSMS = true;
							initProgressDialog();
							mProgressDialog.show();
							SmsManager sms = SmsManager.getDefault();
							sms.sendTextMessage(mSmsNumberList[i], null, mSmsMessage,
								mSentPI, null);
							// Setting it after sendTextMessage still comes before the receiver
							// runs, because the receiver runs on the main thread only after this
							// click handler returns.
							sendingNumber = mSmsNumberList[i];
				    	}
					}
				});
				// The confirmation's neutral button carries the negative label and reopens the
				// list dialog; without strNeural the confirmation has only the send button.
				if(strNeural != null)
				{
					confirm.setNeutralButton(strNegative, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertBox.show();
						}
					});
				}
				confirm.setCancelable(false);
				confirm.show();
			}
		});
		builder.setNegativeButton(strNegative, dialogSendSMSClickListener);
		if(strNeural != null && mblnShowOtherButton)
		{
			builder.setNeutralButton(strNeural, dialogSendSMSClickListener);
		}
		if(title!=null)
		{
			builder.setTitle(title);
		}
		builder.setCancelable(false);

		this.alertBox = builder.create();
		alertBox.show();
	}

	/**
	 * Positive does nothing here, because the single-number dialog rewires its positive button and
	 * the list dialog has none. Negative and neutral close the question and notify the listener,
	 * which may be null.
	 */
	private DialogInterface.OnClickListener dialogSendSMSClickListener = new DialogInterface.OnClickListener() {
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
	
	/**
	 * Sends at once without a question dialog, using mSentPI and the waiting message from earlier
	 * calls, so prepareSMS should have run first. The send is skipped while one is pending, though
	 * the number and message are still overwritten.
	 */
	public void sendSMS(String strNumber,String strMsg)
	{
		this.mSmsNumber = strNumber;
		mSmsMessage = strMsg;
		if(mblnDimissDialogOnSend && alertBox!=null)  
    	{  
    		alertBox.dismiss();  
    	}
    	if (!mIsSendingSMS) {
			mIsSendingSMS = true;
			sendingNumber = strNumber;
			initProgressDialog();
			mProgressDialog.show();
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(mSmsNumber, null, mSmsMessage, mSentPI, null);
    	}
	}

	/**
	 * Unregisters the receiver that prepareSMS registered; after this, send results go unreported
	 * until prepareSMS runs again.
	 */
	public void release() {
		if (this.mReceiver != null) {
			mContext.unregisterReceiver(this.mReceiver);
			this.mReceiver = null;
		}
	}
	
	/**
	 * Hides the neutral button of question dialogs built after this call; the list's confirmation
	 * dialog ignores this setting.
	 */
	public void hideOtherButton()
	{
		mblnShowOtherButton = false;
	}
	
	public void showOtherButton()
	{
		mblnShowOtherButton = true;
	}
}

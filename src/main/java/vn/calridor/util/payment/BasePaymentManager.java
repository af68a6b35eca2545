/*
 * Coordinates in-game payment across SMS, phone-account (wap) charging, scratch card, coupon and
 * card dialogs, and turns each channel's results into calls on an IPaymentListener or into a plain
 * message dialog when none is set. Callers register channels with the set methods and then call
 * buildPaymentMethodList, which fills the parallel paymentTypeName and paymentTypeID arrays that
 * showPaymentMethodList and showDefaultPayment read to open a channel. Each show method stores the
 * recognize code in mRecognizeCode so the later success, failure, deny or neutral callback can
 * pass it back. The SMS and wap callbacks also serve a highscore or achievement sending mode,
 * selected by two flags, which is checked before ordinary payment handling. Successful payments
 * are reported and credited through core.user.achievement.onPurchaseMoney, while a wap failure
 * removes wap charging and rebuilds the list.
 */
package vn.calridor.util.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import vn.calridor.util.achievement.IQplayAchievementListener;
import vn.calridor.util.achievement.IQplayAchievementUserInfo;
import vn.calridor.util.achievement.QplayAchievementElement;
import vn.calridor.util.cards.CardUI;
import vn.calridor.util.core;
import vn.calridor.util.coupon.CouponClient;
import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.coupon.ICouponListener;
import vn.calridor.util.qplayhighscore.IQplayHighScoreListener;
import vn.calridor.util.qplayhighscore.IQplayHighScoreUserInfo;
import vn.calridor.util.scratch.IScratchListener;
import vn.calridor.util.scratch.RestClient;
import vn.calridor.util.scratch.ScratchUI;
import vn.calridor.util.security.CalridorQplayLoginPreferenceManager;
import vn.calridor.util.sms.ISmsListener;
import vn.calridor.util.sms.SmsCreating;
import vn.calridor.util.wapcharging.IWapChargingListener;
import vn.calridor.util.wapcharging.WapChargingCreating;

/**
 * Implements the scratch, SMS, coupon and wap listener interfaces so one object receives every
 * channel's results; the SMS and wap helpers are pointed at it in their setters, and the scratch,
 * coupon and card dialogs receive it when shown.
 */
public class BasePaymentManager implements IScratchListener,ISmsListener,ICouponListener,IWapChargingListener {
	/**
	 * Owner of every AlertDialog built here, and passed to core.user.achievement.setContext on
	 * each successful payment.
	 */
	protected Activity mContext; // Main ui context
    protected IPaymentListener mListener; // Payment listener
    /**
     * Preferred payment type ID (1 SMS, 2 scratch, 3 coupon, 5 wap, 6 card). Zero or below means
     * none, so showDefaultPayment falls back to the first built entry; wap failures reset it from
     * 5 to -1.
     */
    private int mintDefaultPayment = -1;
    /**
     * Identifies the purchase in progress; each show method overwrites it and every success and
     * deny report echoes it to mListener.
     */
    protected String mRecognizeCode = null;
    // for Sms Creating
    protected SmsCreating mSmsCreating;    
    protected String mSMSNumber = null;
    protected String mSMSContent = null;
    // for Wap Creating
    protected WapChargingCreating mWapChargingCreating; 
    /**
     * Amount and content passed to each wap question; the content is also reported to the listener
     * on wap success.
     */
    protected int mWapValue = 0;
    protected String mWapContent = null;
    /**
     * Forwarded unchanged as the last two arguments of showWapChargingQuestion.
     */
    protected int mWapGameValue = 0;
    protected String mWapType = null;
    // for Scracth Creating
    protected ScratchUI mScratchUI;  
    // for Coupon
    protected CouponUI mCouponUI;
    // for Card pay
    protected CardUI mCardUI;
    // List of payment
    protected String[] mstrSmsInfo;
    protected String[] mstrSmsConfirm;
    protected String[] mSMSNumberList;
    /**
     * Parallel arrays rebuilt by buildPaymentMethodList: entry i of paymentTypeName is the row
     * label in the chooser and entry i of paymentTypeID the type dispatched when it is tapped.
     * They stay null until the first build, and the SMS and wap failure handlers read
     * paymentTypeName.length, so a build must come first.
     */
    protected CharSequence[] paymentTypeName;
    protected Integer[] paymentTypeID;
    /**
     * Text placed before each channel's description, empty by default. Scratch and card join it
     * with an HTML line break when it is non-empty; SMS, wap and coupon concatenate it directly.
     */
    protected String mstrPreDescription = "";
    /**
     * Dialog texts: setString replaces these first five, and setMessage the SMS, scratch and
     * coupon result messages below.
     */
    protected String mstrWaiting  = "Vui lòng đợi...";
    protected String mstrPositive = "Có";
    protected String mstrNegative = "Không";
    protected String mstrNeural  = "Khác";
    protected String mstrTitle  = "Thanh toán";
    protected String mstrSMSSuccess  = "Gửi tin nhắn thành công";
    protected String mstrSMSFailure  = "Gửi tin nhắn thất bại. Mời bạn sử dụng tài khoản điện thoại hoặc hình thức thanh toán khác!";
    protected String mstrScratchSuccess  = "Nạp thẻ thành công";
    protected String mstrScratchFailure  = "Nạp thẻ thất bại";
    protected String mstrCouponSuccess = "Nhạp thẻ thành công";
    protected String mstrCouponFailure  = "Nạp thẻ thất bại";
    protected String mstrWapSuccess  = "Nạp tiền thành công";
    protected String mstrWapFailure  = "Nạp tiền thất bại. Mời bạn sử dụng thẻ cào hoặc hình thức thanh toán khác!";
    protected String mstrSMSTitle;
    protected String mstrSMSDescription;
    protected String mstrScratchDescription;
    protected String mstrCouponDescription;
    protected String mstrCardDescription;
    protected String mstrWapTitle;
    protected String mstrWapDescription;
    protected CalridorQplayLoginPreferenceManager prepference;
    
    /**
     * @param context
     */
    public BasePaymentManager(Context context)
    {
        mstrSMSTitle = null;
        mstrSMSDescription = null;
        mstrScratchDescription = null;
        mstrCouponDescription = null;
        mstrCardDescription = null;
        mstrWapTitle = null;
        mstrWapDescription = null;
        // The descriptions start null, so no channel qualifies for the chooser until its setter
        // supplies one.
        prepference = CalridorQplayLoginPreferenceManager.getCalridorPreference(context);
        
    }
    
    // Set default payment
    /**
     * Set payment method 1: Send sms
     *                  : 2: Scratch
     *                  : 3: Coupon
     *                  : 5: WapCharging
     *                  : 6: Card
     * @param payment
     */
    public void setDefaultPayment(int payment)
    {
        // Stored as given without checking it against the built list; showDefaultPayment
        // dispatches on it directly, so a value that matches no case opens nothing.
        mintDefaultPayment = payment;
    }
    /**
     * Set payment method 1: Send sms
     */
    public  void setDefaultPaymentSMS()
    {
        setDefaultPayment(1);
    }
    /**
     * Set payment method 5: WapCharging
     */
    public  void setDefaultPaymentWapCharging()
    {
        setDefaultPayment(5);
    }
    /**
     * Set payment method 3: coupon
     */
    public  void setDefaultPaymentCoupon()
    {
    	setDefaultPayment(3);
    }
    
    public void setDefaultPaymentScratch()
    {
    	setDefaultPayment(2);
    }
    
    public void setDefaultPaymentCard()
    {
    	setDefaultPayment(6);
    }    

    /**
     * Khoi tao Scratch UI
     * @param scratchUI
     * @param strDescription
     */
    public void setScratchUI(ScratchUI scratchUI,String strDescription)
    {
        // Takes effect at the next buildPaymentMethodList; a null description keeps scratch out of
        // the chooser even with a UI set, and a registered card UI makes the build clear this
        // field.
        mScratchUI = scratchUI;
        mstrScratchDescription = strDescription; 
    }
    /**
     * Khoi tao SMS UI
     * @param smsCreating
     * @param strDescription
     * @param strNumber
     * @param strContent
     */
    public void setSMSCreating(SmsCreating smsCreating,String strDescription,String strNumber,String strContent)
    {
        mSmsCreating = smsCreating; 
        // Registers this manager for the SMS callbacks, which dereferences the argument, so it
        // must not be null. The number and content are reused for every SMS question, and the
        // content is reported on success.
        mSmsCreating.setSmsEvent(this);
        mSMSNumber = strNumber;
        mSMSContent = strContent;
        mstrSMSDescription = strDescription;
    }
    
    /**
     * Khoi tao Wap Charging UI
     * @param wapCreating
     * @param strDescription
     * @param value
     * @param content
     */
    public void setWapChargingCreating(WapChargingCreating wapCreating,String strDescription,int value, String content)
    {
        mWapChargingCreating = wapCreating; 
        // Registers this manager for the wap callbacks; value and content feed every wap question,
        // and the content goes back to the listener in onPaymentSuccess.
        mWapChargingCreating.setWapChargingEvent(this);
        mWapValue = value;
        mWapContent = content;
        mstrWapDescription = strDescription;
        
    }
    /**
     * Khoi tao Card UI
     * @param cardUI
     * @param strDescription
     */
    public void setCardUI(CardUI cardUI,String strDescription)
    {
        // Card takes priority: the next build drops any registered scratch and coupon UI.
        mCardUI = cardUI;
        mstrCardDescription = strDescription;
    }    
    /**
     * Khoi tao Coupon UI
     * @param couponUI
     * @param strDescription
     */
    public void setCouponUI(CouponUI couponUI,String strDescription)
    {
        // Coupon can appear in the chooser only while no card UI is registered, since the build
        // clears mCouponUI in that case.
        mCouponUI = couponUI;
        mstrCouponDescription = strDescription;
    }
    /**
     * set du lieu hien thi truoc cau hoi thanh toan
     * @param strPreDescription
     */
    public void setPreDescription(String strPreDescription)
    {
    	// Read each time a payment dialog opens, so a change applies to the next shown payment
    	// without rebuilding the list.
    	mstrPreDescription = strPreDescription;
    }
    public void clearPreDescription()
    {
    	setPreDescription("");
    }
    /**
     * Thiet lap string
     * @param strTitle
     * @param strWaiting
     * @param strPositive
     * @param strNegative
     * @param strNeural
     */
    public void setString(String strTitle,String strWaiting,String strPositive,String strNegative,String strNeural)
    {
        // Each argument is stored as given, with no null check.
        mstrWaiting = strWaiting;
        mstrPositive = strPositive;
        mstrNegative = strNegative;
        mstrNeural = strNeural;
        mstrTitle = strTitle;
    }
    /**
     * Thiet lap message
     * @param strSMSSuccess
     * @param strSMSFailure
     * @param strScratchSuccess
     * @param strScratchFailure
     * @param strCouponSuccess
     * @param strCouponFailure
     */
    public void setMessage(String strSMSSuccess,String strSMSFailure,String strScratchSuccess,String strScratchFailure,String strCouponSuccess,String strCouponFailure)
    {
        // The wap success and failure texts are not among these parameters and keep their current
        // values.
        mstrSMSSuccess = strSMSSuccess;
        mstrSMSFailure = strSMSFailure;
        mstrScratchSuccess = strScratchSuccess;
        mstrScratchFailure = strScratchFailure;
        mstrCouponSuccess = strCouponSuccess;
        mstrCouponFailure = strCouponFailure;
    }
    /**
     * Lay du lieu phuong thuc thanh toan dua vao scratch, sms da thiet lap
     */
    public void buildPaymentMethodList()
    {
        // Entries are added in a fixed order: SMS, wap, card, scratch, coupon. That order is also
        // the chooser order, and it decides the default when mintDefaultPayment is unset. A
        // channel counts only if both its helper and its description are non-null.
        ArrayList<CharSequence> tempPaymentTypeName = new ArrayList<CharSequence>();
        ArrayList<Integer> tempPaymentTypeID = new ArrayList<Integer>();
        if (mSmsCreating!=null&&mstrSMSDescription!=null)
        {
            tempPaymentTypeName.add("Tin nhắn");
            tempPaymentTypeID.add(1);

        }
        if (mWapChargingCreating!=null&&mstrWapDescription!=null)
        {
            tempPaymentTypeName.add("Tài khoản điện thoại");
            tempPaymentTypeID.add(5);
            
        }        
        if (mCardUI!=null&&mstrCardDescription!=null)
        {
            tempPaymentTypeName.add("Thẻ cào");
            // Clearing the two fields lasts beyond this call: scratch and coupon stay out of this
            // and every later build until their setters run again. Example: with card, scratch and
            // coupon all set, the result is IDs [6] alone.
            tempPaymentTypeID.add(6);
            //Uu tien cho card thi an 2 method thanh toan con lai
            if (mScratchUI!=null)
                mScratchUI = null;

            if (mCouponUI!=null)
                mCouponUI = null;
            
        }
        // Checked after the card block, so it sees the field the card block may have cleared.
        if (mScratchUI!=null&&mstrScratchDescription!=null)
        {
            tempPaymentTypeName.add("Thẻ cào điện thoại");
            tempPaymentTypeID.add(2);
        }
        
        if (mCouponUI!=null&&mstrCouponDescription!=null)
        {
            tempPaymentTypeName.add("Thẻ qplay");
            tempPaymentTypeID.add(3);
        }
        
        // With a single method there is no alternative to offer, so that method's helper hides its
        // other-method button. The conditions repeat those used to build the list, so only the
        // listed channel is told. Example: only wap configured gives IDs [5], and only
        // mWapChargingCreating.hideOtherButton runs.
        if (tempPaymentTypeName.size()==1)
        {
            // San phong het cac button kac
            if (mSmsCreating!= null&&mstrSMSDescription!=null)
                mSmsCreating.hideOtherButton();
            
            if (mCardUI!= null&&mstrCardDescription!=null)
                mCardUI.hideOtherButton();
                        
            if (mScratchUI!= null&&mstrScratchDescription!=null)
                mScratchUI.hideOtherButton();
            
            if (mCouponUI!= null&&mstrCouponDescription!=null)
                mCouponUI.hideOtherButton();
            
            if (mWapChargingCreating!= null&&mstrWapDescription!=null)
                mWapChargingCreating.hideOtherButton();
        }
        
        // Both arrays are sized from the name list, which was filled in step with the ID list; an
        // empty build yields zero-length arrays, which both show methods treat as nothing to show.
        paymentTypeName = new CharSequence[tempPaymentTypeName.size()];
        paymentTypeID = new Integer[tempPaymentTypeName.size()];
            
        tempPaymentTypeName.toArray(paymentTypeName);
        tempPaymentTypeID.toArray(paymentTypeID);        
    }
    public void showPaymentMethodList()
    {
        // Does nothing before the first build or when no channel qualified. Choices made here
        // reuse the stored mRecognizeCode rather than taking a new one.
        if (paymentTypeName!=null&&paymentTypeName.length>0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mstrTitle);
    
            builder.setItems(paymentTypeName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // The tapped row indexes paymentTypeID, which lines up with paymentTypeName
                    // because both were filled together; e.g. with IDs [1,5], tapping the second
                    // row opens the wap question.
                    int nType = paymentTypeID[item];
                    switch (nType)
                    {
                        case 1:
                               showNewSMSPayment(mRecognizeCode);                            
                            break;
                        case 5:
                            showWapPayment(mRecognizeCode);                            
                         break;
                        case 3:
                            showCouponPayment(mRecognizeCode);
                         break;
                        case 2:
                            showScratchPayment(mRecognizeCode);
                         break;    
                            
                        case 6:
                            showCardPayment(mRecognizeCode);
                         break;     
                         
                                          
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * Hiên phương thức thanh toán mặc định
     * @param strRegognizeCode
     */
    public void showDefaultPayment(String strRegognizeCode)
    {    	
    	// nType stays 0 when the list is null or empty, and the guard then skips dispatch
    	// entirely.
    	int nType = 0;
    	if (paymentTypeID!=null&&paymentTypeID.length>0)
    	{
	    	// Example: default -1 and IDs [5,6] give nType 5 and the wap question; default 3 opens
	    	// the coupon dialog even when coupon is not first.
	    	if (mintDefaultPayment<=0)
	    	{    		
	            nType = paymentTypeID[0];
	    	}
	    	else
	    	{
	    		nType = mintDefaultPayment;
	    	}
	        switch (nType)
	        {
	            case 1:
	                  showNewSMSPayment(strRegognizeCode);
	                break;
	            case 5:
	                showWapPayment(strRegognizeCode);
	                break; 
	            case 2:
	                showScratchPayment(strRegognizeCode);
	                break; 
	            case 3:
	                showCouponPayment(strRegognizeCode);
	                break; 
	            case 6:
	                showCardPayment(strRegognizeCode);
	                break;            
	                
	        }
    	}                    
    }
    /**
     * Hien phuong thuc thanh toan mac dinh
     */
    public void showDefaultPayment()
    {
        showDefaultPayment(mRecognizeCode);
    }
    //Hien phuong thuc thanh toan mac dinh
    public void showDefaultPaymentNew(String strRegognizeCode){    	
    	// Same dispatch as showDefaultPayment but without the list guard: with no default set,
    	// paymentTypeID[0] is read directly, so buildPaymentMethodList must already have produced
    	// at least one entry.
    	int nType = 0;
    	if (mintDefaultPayment<=0)
    	{    		
            nType = paymentTypeID[0];
    	}
    	else
    	{
    		nType = mintDefaultPayment;
    	}
        switch (nType)
        {
            case 1:
                  showNewSMSPayment(strRegognizeCode);
                break;
            case 5:
                showWapPayment(strRegognizeCode);
                break; 
            case 2:
                showScratchPayment(strRegognizeCode);
                break; 
            case 3:
                showCouponPayment(strRegognizeCode);
                break; 
            case 6:
                showCardPayment(strRegognizeCode);
                break;            
        }  	
    }

    /**
     * When true, SMS and wap results go to highscoreEvent with highscoreInfo instead of the
     * payment listener; showNewSMSPayment and showWapPayment clear it so an ordinary payment is
     * handled as one.
     */
    protected boolean isSendHighscoreMode = false;
    protected IQplayHighScoreListener highscoreEvent;
    protected IQplayHighScoreUserInfo highscoreInfo;

    /**
     * Achievement mode routes results the same way to achievementEvent with achievementInfo and
     * achievement; every callback checks it after highscore mode, so highscore wins if both are
     * set.
     */
    protected boolean isSendAchievementMode = false;
    protected QplayAchievementElement achievement;
    protected IQplayAchievementListener achievementEvent;
	protected IQplayAchievementUserInfo achievementInfo;
    
    /**
     * Hiên phương thức thanh toán bằng SMS
     * @param strRegognizeCode
     */
    public void showNewSMSPayment(String strRegognizeCode)
    {    	
        // Both modes are cleared first so the SMS callbacks treat the result as a payment.
        isSendHighscoreMode = false;
        isSendAchievementMode = false;
        mRecognizeCode = strRegognizeCode;
        mSmsCreating.showSendSMSQuestion(mstrPreDescription+mstrSMSDescription,mstrWaiting, mstrPositive, mstrNegative,
				mSMSNumber, mSMSContent, 1, null,mstrNeural);    	
    }
    
    
    /**
     * Hiên phương thức thanh toán bằng Wap Charging
     * @param strRegognizeCode
     */
    public void showWapPayment(String strRegognizeCode)
    {
        isSendHighscoreMode = false;
        isSendAchievementMode = false;
        mRecognizeCode = strRegognizeCode;
        // Passes the shared texts plus the wap amount, content, type and game value; the helper
        // answers through the onWapCharging callbacks registered in setWapChargingCreating.
        mWapChargingCreating.showWapChargingQuestion(mstrPreDescription+mstrWapDescription, mstrWaiting, mstrPositive, mstrNegative, mWapValue, mWapContent, 1, null, mstrNeural, mWapType,mWapGameValue);
                
    }
    /**
     * Hiên thị thanh toán bằng thẻ cào
     * @param strRegognizeCode
     */
    public void showScratchPayment(String strRegognizeCode)
    {    	
        mRecognizeCode = strRegognizeCode;
        String strDescription = mstrScratchDescription;
        // The break is added only for a non-empty prefix, so the default empty prefix leaves the
        // description alone; e.g. prefix "A" and description "B" become "A<br/>B".
        if (mstrPreDescription!=null&&!"".equals(mstrPreDescription))
        {
            strDescription = mstrPreDescription+"<br/>"+strDescription;
        }
        // Passes this manager as the scratch listener, so the outcome returns through
        // onScratchSuccess, onScratchDeny or onScratchNeural.
        mScratchUI.showScratchDialog(this,strDescription);          
        
    }
    /**
     * Hiên thi thanh toán bằng thẻ
     * @param strRegognizeCode
     */
    public void showCouponPayment(String strRegognizeCode)
    {
        mRecognizeCode = strRegognizeCode;
        // Passes this manager as the coupon listener; the prefix is joined with no separator.
        mCouponUI.showCouponDialog(this,mstrPreDescription+mstrCouponDescription);    	
    }
    /**
     * Hiên thi thanh toán bằng thẻ
     * @param strRegognizeCode
     */
    public void showCardPayment(String strRegognizeCode)
    {
        mRecognizeCode = strRegognizeCode;
        String strDescription = mstrCardDescription;
        // Same prefix rule as showScratchPayment.
        if (mstrPreDescription!=null&&!"".equals(mstrPreDescription))
        {
            strDescription = mstrPreDescription+"<br/>"+strDescription;
        }        
        mCardUI.showCardDialog(this,this,strDescription);      
          
    }    
    /**
     * Hiên thi thanh toán bằng GC
     */

    public void showGoogleCheckoutPayment()
    {
    }

    public void onSendSMSSuccess(int type,String number) {
        // Highscore mode is checked first, then achievement mode, then whether a payment listener
        // exists; only the last branch reports and credits money. Highscore mode clears its flag
        // when OK is tapped, while achievement mode clears it as soon as the dialog is built.
        if (isSendHighscoreMode)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Lưu điểm cao thành công! Mời bạn xem kết quả trong hộp thư tin nhắn!");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   isSendHighscoreMode = false;
                   if(highscoreEvent!=null&&highscoreInfo!=null){
                       // Channel code 1 marks SMS here; the wap callbacks pass 3 instead.
                       highscoreEvent.onSendScoreSuccess(highscoreInfo,1);
                   }             
               }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();                
        }
        else if (isSendAchievementMode)
        {
            isSendAchievementMode = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Gửi danh hiệu thành công! Mời bạn xem kết quả trong hộp thư tin nhắn!");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   if(achievementEvent!=null&&achievementInfo!=null){
                	   achievementEvent.onSendAchievementSuccess(achievementInfo,achievement,1);
                   }             
               }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();                
        }        
        else if (mListener==null)
        {
            // Without a listener the result is only shown to the user; nothing is reported and no
            // purchase is credited.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mstrSMSSuccess);
            builder.setNegativeButton(mstrNegative, null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }        
        else
        {
        	// The second digit of the short code gives the charged amount
        	String content = null;
        	// Worked example: number "8652" yields content "6" and nValue 10000. A null or
        	// one-character number leaves content null and keeps the 15000 default, and so does
        	// any digit above 7.
        	if (number!=null)
        	{
        		if (number.length()>=2)
        		{
        			content = number.substring(1, 2).trim();
        		}
        	}
        	int nValue = 15000;
        	if (content!=null)
        	{
        	    if ("7".equals(content))
	        	{
	        	    // 15K
	        	    nValue = 15000;
	        	}
        	    else if ("6".equals(content))
	        	{
	        	    // 10K
	        	    nValue = 10000;
	        	} 
        	    else if ("5".equals(content))
	        	{
	        	    // 5K
	        	    nValue = 5000;
	        	}        	    
	        	else if ("4".equals(content))
	        	{
	        	    // 4K
	        	    nValue = 4000;
	        	}
	        	else if ("3".equals(content))
	        	{
	        	    // 3K
	        	    nValue = 3000;
	        	}
	        	else if ("2".equals(content))
	        	{
	        	    // 2K
	        	    nValue = 2000;
	        	}
	        	else if ("1".equals(content))
	        	{
	        	    // 1K
	        	    nValue = 1000;
	        	}
	        	else if ("0".equals(content))
	        	{
	        	    // 500d
	        	    nValue = 500;
	        	}     
        	}
            // Reports type 1 with the stored recognize code, the derived amount, the number and
            // the configured SMS content, then credits the same amount through onPurchaseMoney.
            mListener.onPaymentSuccess(1,mRecognizeCode,1,"Success",nValue,"SMS",number,mSMSContent);
            core.user.achievement.setContext(mContext).onPurchaseMoney(nValue);
        }  
    }
    
    public void onSendSMSFailure(int type) {
        // In both modes the failure event is raised only when OK is tapped, and the dialog cannot
        // be cancelled, so the user must tap it.
        if (isSendHighscoreMode)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Gửi điểm bằng tin nhắn thất bại!");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   if(highscoreEvent!=null&&highscoreInfo!=null){
                       highscoreEvent.onSendScoreFailure(highscoreInfo,1);
                   }             
               }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();                
        }
        else if (isSendAchievementMode)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Gửi danh hiệu bằng tin nhắn thất bại!");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   if(achievementEvent!=null&&achievementInfo!=null){
                	   achievementEvent.onSendAchievementFailure(achievementInfo,achievement,1);
                   }             
               }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();                
        }      
        else
        {            
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mstrSMSFailure);
            builder.setNegativeButton("Đóng", null);
            
            // Reads the built list, so buildPaymentMethodList must have run; the other-method
            // button appears only when more than one method exists.
            if (paymentTypeName.length>1)
            {
                builder.setNeutralButton("Thanh toán khác", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       showPaymentMethodList();
                    }
                 });
            }
            
            // A builder holds one positive button, so wap charging is offered ahead of scratch
            // when both are registered.
            if(mWapChargingCreating!=null){
            builder.setPositiveButton("Tài khoản điện thoại", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  showWapPayment(mRecognizeCode);                     
               }
            });
            }
            else if (mScratchUI!=null)
            {
	            builder.setPositiveButton("Thẻ cào", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	                  showScratchPayment(mRecognizeCode);                     
	               }
	            });            	
            }
            
            AlertDialog alertDialog = builder.create();
            alertDialog.show();                
        }     
    }

    /**
     * Any neutral SMS result returns the user to the chooser, whatever the mode.
     */
    public void onSendSMSNeural(int type) {
        showPaymentMethodList();
    }

    /**
     * A denial carries no amount. In either mode the flag is cleared before notifying, so a later
     * SMS result is handled as a payment.
     */
    public void onSendSMSDeny(int type) {
        if (isSendHighscoreMode)
        {
            isSendHighscoreMode = false;
            if(highscoreEvent!=null&&highscoreInfo!=null){
                highscoreEvent.onSendScoreDeny(highscoreInfo,1);
            }             
        }
        else if (isSendAchievementMode)
        {
            isSendAchievementMode = false;
            if(achievementEvent!=null&&achievementInfo!=null){
            	achievementEvent.onSendAchievementDeny(achievementInfo,achievement,1);
            }             
        }        
        else 
        {
            if (mListener!=null)
            {
                mListener.onPaymentDeny(1,mRecognizeCode,1,null,0 ,null ,null,null);
            }  
        }     
    }
    /* Implement Coupon Listener*/
    public void onCouponSuccess(CouponClient client,int mount, int result,String mesage)
    {
        // Coupon results ignore the highscore and achievement modes. With a listener, the amount
        // from the coupon callback is reported as type 3 and credited through onPurchaseMoney.
        if (mListener==null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mstrCouponSuccess);
            builder.setNegativeButton(mstrNegative, null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else
        {
            mListener.onPaymentSuccess(3,mRecognizeCode,1,mesage,mount ,"COUPON" ,null,null);
            core.user.achievement.setContext(mContext).onPurchaseMoney(mount);
        }        
    }
    public void onCouponFailure(CouponClient client,int mount, int result,String mesage)
    {
        // The failure message is shown whether or not a listener is set; mListener is not notified
        // here, and only a highscore send in progress is.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mstrCouponFailure);
        builder.setCancelable(false);
        builder.setNegativeButton(mstrNegative, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        if(isSendHighscoreMode&&highscoreEvent!=null&&highscoreInfo!=null){
            highscoreEvent.onSendScoreFailure(highscoreInfo,1);
        }          
    }      
    
    public void onCouponDeny(CouponClient client,int mount, int result,String mesage)
    {
        if (mListener!=null)
        {
            // Unlike the other deny reports, the third argument here is 0.
            mListener.onPaymentDeny(3,mRecognizeCode,0,null,0 ,null ,null,null);
        }         
    }
    public void onCouponNeural(CouponClient client,int mount, int result,String mesage)
    {
        showPaymentMethodList();
    }    
    // End of Coupon
    
    public void onWapChargingSuccess(WapChargingCreating client,int mount, int result,final String mesage)
    {
        // In either mode the wap result notifies at once with channel code 3 and clears the flag,
        // without showing a dialog.
        if (isSendHighscoreMode)
        {
        	isSendHighscoreMode = false;
            if(highscoreEvent!=null&&highscoreInfo!=null){
                highscoreEvent.onSendScoreSuccess(highscoreInfo,3);
            }             
        }
        else if (isSendAchievementMode)
        {
            isSendAchievementMode = false;
            if(achievementEvent!=null&&achievementInfo!=null){
            	achievementEvent.onSendAchievementSuccess(achievementInfo,achievement,3);
            }             
        }        
        else if (mListener==null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mstrWapSuccess);
            builder.setNegativeButton(mstrNegative, null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else
        {
             // Reports type 5 with the amount from the wap callback and the configured wap
             // content, then credits that amount.
             mListener.onPaymentSuccess(5,mRecognizeCode,1,"Success",mount ,null,null,mWapContent);
             core.user.achievement.setContext(mContext).onPurchaseMoney(mount);
        }        
    }
    public void onWapChargingFailure(WapChargingCreating client,int mount, int result,final String mesage)
    {
    	// Wap charging failed, drop it from the payment methods, and from the default
    	mWapChargingCreating = null;
    	if (mintDefaultPayment==5) mintDefaultPayment = -1;
    	// Rebuilding at once keeps the chooser and the paymentTypeName.length check below in step
    	// with the removal; e.g. IDs [1,5] become [1], so no other-method button appears and the
    	// SMS helper is told to hide its own.
    	buildPaymentMethodList();
        if (isSendHighscoreMode)
        {
            isSendHighscoreMode = false;
        	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Gửi điểm thất bại!");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   if(highscoreEvent!=null&&highscoreInfo!=null){
                       highscoreEvent.onSendScoreFailure(highscoreInfo,3);
                   }             
               }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();                
        }
        else if (isSendAchievementMode)
        {
            isSendAchievementMode = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Gửi danh hiệu thất bại!");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   if(achievementEvent!=null&&achievementInfo!=null){
                	   achievementEvent.onSendAchievementFailure(achievementInfo,achievement,3);
                   }             
               }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();                
        }      
        else
        {            
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mstrWapFailure);
            builder.setNegativeButton("Đóng", null);    
            if (paymentTypeName.length>1)
            {
                builder.setNeutralButton("Thanh toán khác", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       showPaymentMethodList();
                    }
                 });
            }
            // Card is preferred over scratch for the positive button; both use the same label.
            if(mCardUI!=null){    
	            builder.setPositiveButton("Thẻ cào", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                   showCardPayment(mRecognizeCode);
	                }
	            });
            }
            else if(mScratchUI!=null){    
	            builder.setPositiveButton("Thẻ cào", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                   showScratchPayment(mRecognizeCode);
	                }
	            });
            }
            	
            AlertDialog alertDialog = builder.create();
            alertDialog.show();                
        }     
    }  
    public void onWapChargingNeural(WapChargingCreating client,int mount, int result,final String mesage)
    {
        // Reopens the chooser, which no longer lists wap if an earlier wap failure removed it.
        showPaymentMethodList();
    } 
    public void onWapChargingDeny(WapChargingCreating client,int mount, int result,final String mesage)
    {
        if (isSendHighscoreMode)
        {
        	isSendHighscoreMode = false;
            if(highscoreEvent!=null&&highscoreInfo!=null){
                highscoreEvent.onSendScoreDeny(highscoreInfo,3);
            }             
        }
        else if (isSendAchievementMode)
        {
            isSendAchievementMode = false;
            if(achievementEvent!=null&&achievementInfo!=null){
            	achievementEvent.onSendAchievementDeny(achievementInfo,achievement,3);
            }             
        }        
        else if (mListener!=null)
        {
            // Reports type 5 with the stored recognize code and no amount.
            mListener.onPaymentDeny(5,mRecognizeCode,1,null,0 ,null ,null,null);
        }          
    } 
    
    /*Error on starting Wap payment page*/
    
    @Override
    public void onStartWapChargingFailure(WapChargingCreating client,
       int mount, int result, String mesage) {
		
    	// Same removal and rebuild as onWapChargingFailure, but recovery happens without asking
    	// the user.
    	mWapChargingCreating = null;
    	if (mintDefaultPayment==5) mintDefaultPayment = -1;
    	buildPaymentMethodList();
        if (isSendHighscoreMode)
        {
            isSendHighscoreMode = false;
        	if(highscoreEvent!=null&&highscoreInfo!=null){
                    highscoreEvent.onSendScoreFailure(highscoreInfo,3);
            }             
         }
        else if (isSendAchievementMode)
        {
            isSendAchievementMode = false;
        	if(achievementEvent!=null&&achievementInfo!=null){
            	  achievementEvent.onSendAchievementFailure(achievementInfo,achievement,3);
            }             
        }        
        else if (mCardUI!=null)
        {
        	// Outside the modes a card UI is opened directly. Otherwise the default payment opens,
        	// and because a default of 5 was just reset, it falls to the first remaining ID:
        	// default 5 with IDs [1] left opens the SMS question, and with nothing left nothing
        	// opens.
        	showCardPayment(mRecognizeCode);	
        }
        else {
        	
        	showDefaultPayment(mRecognizeCode);

        }
	}

    /* Implement Scratch Listener*/
      public void onScratchFailure(RestClient client,int value,int resultCode,String resultString)
      {
      }      
      /**
       * Returns to the chooser with the current list.
       */
      public void onScratchNeural(RestClient client,int value,int resultCode,String resultString)
      {
          showPaymentMethodList();                 
      }      
      public void onScratchSuccess(RestClient client,int value,int resultCode,String resultString)
      {
          // With a listener, reports type 2 with the result code and string from the scratch
          // callback, then credits the value through onPurchaseMoney.
          if (mListener==null)
          {
              AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
              builder.setMessage(mstrScratchSuccess);
              builder.setNegativeButton(mstrNegative, null);
              AlertDialog alertDialog = builder.create();
              alertDialog.show();
          } else
          {
              mListener.onPaymentSuccess(2,mRecognizeCode,resultCode,resultString,value ,null ,null,null);              
              core.user.achievement.setContext(mContext).onPurchaseMoney(value);
          }           
          
      }      
      
      public void onScratchDeny(RestClient client,int value,int resultCode,String resultString)
      {
          if (mListener!=null)
          {
              // Reports a scratch denial as type 2 with no amount; without a listener nothing
              // happens.
              mListener.onPaymentDeny(2,mRecognizeCode,1,null,0 ,null ,null,null);
          }           
      }
    
	
}

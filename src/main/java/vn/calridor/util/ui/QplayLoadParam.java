/*
 * Reads the manifest meta-data once, when the object is built. Each getter then looks up its key
 * at call time through getParam and converts the value. When the package info or its meta-data is
 * missing, getters give null, false or 0. The version getters read the package again on each call.
 * getServerURL and getPaymentContentHighscore shape their values before returning them.
 */
package vn.calridor.util.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import vn.calridor.util.remoteconfig.ConfigNode;
import vn.calridor.util.security.SecurityManifest;

/**
 * Reads the game's settings from the &lt;meta-data&gt; of its manifest, under the keys
 * "vn.calridor.util.param.&lt;name&gt;". A numeric or boolean android:value arrives as an
 * Integer or a Boolean, so every value is read with get() and converted.
 */
public class QplayLoadParam {

	/**
	 * Shared by every instance; the test harness sets it back to false before each test.
	 */
	public static boolean sblnDenyUpdate = false;

	protected Context mCtx;
	protected ApplicationInfo mApplicationInfo;
	protected SecurityManifest mSecurityManifest;
	protected ConfigNode mConfigNode;

	public QplayLoadParam(Context ctx) {
		mCtx = ctx;
		mSecurityManifest = new SecurityManifest();
		try {
			// GET_META_DATA is needed for metaData to be filled; without it every getParam would
			// return null.
			mApplicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException ex) {
			// A missing package leaves every setting unset: strings read null, booleans false and
			// ints 0.
			mApplicationInfo = null;
		}
	}

	protected String getParam(String strName) {
		if (mApplicationInfo == null || mApplicationInfo.metaData == null)
			return null;
		// Example: a meta-data Integer 10000 comes back as the text "10000".
		Object value = mApplicationInfo.metaData.get("vn.calridor.util.param." + strName);
		return value == null ? null : String.valueOf(value);
	}

	protected boolean getBooleanParam(String strName) {
		// parseBoolean is false for null and for any text other than "true" in any letter case, so
		// a missing setting reads as off.
		return Boolean.parseBoolean(getParam(strName));
	}

	protected int getIntParam(String strName) {
		String strValue = getParam(strName);
		// An absent setting reads as 0; text that is not a whole number throws
		// NumberFormatException from parseInt.
		return strValue == null ? 0 : Integer.parseInt(strValue.trim());
	}

	private PackageInfo getPackageInfo() {
		try {
			// Flags 0 are enough, since only the version fields are read.
			return mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException ex) {
			return null;
		}
	}

	public String getChannelID() { return getParam("channel_id"); }
	/**
	 * Both version getters give 0 or null when the package cannot be found.
	 */
	public int getVersionCode() { PackageInfo info = getPackageInfo(); return info == null ? 0 : info.versionCode; }
	public String getVersionName() { PackageInfo info = getPackageInfo(); return info == null ? null : info.versionName; }
	public boolean isNoUpdate() { return getBooleanParam("no_update"); }
	public boolean isTraceVersionName() { return getBooleanParam("trace_version_name"); }
	public boolean hasSMS() { return getBooleanParam("has_sms"); }
	public boolean hasScratch() { return getBooleanParam("has_scratch"); }
	public boolean hasCoupon() { return getBooleanParam("has_coupon"); }
	public boolean hasWapCharging() { return getBooleanParam("has_wap_charging"); }
	public boolean canSendSMSWithoutPermission() { return getBooleanParam("can_send_sms_without_permission"); }
	public String getItemProductID() { return getParam("item_product_id"); }
	public String getPaymentContent() { return getParam("payment_content"); }
	public String getPaymentContentLevel1() { return getParam("payment_content_level1"); }
	public String getPaymentContentLevel2() { return getParam("payment_content_level2"); }
	public String getPaymentContentHighscoreLevel1() { return getParam("payment_content_highscore_level1"); }
	public String getPaymentContentAchievementLevel1() { return getParam("payment_content_achievement_level1"); }
	public int getWapChargingValue() { return getIntParam("wap_charging_value"); }
	public int getWapChargingHighscoreValue() { return getIntParam("wap_charging_highscore_value"); }
	public String getYocityRefCode() { return getParam("yo_ref_code"); }
	public String getYocityPaymentContentLevel1() { return getParam("yo_payment_content_level1"); }
	public String getDownloadQplayURI() { return getParam("download_qplay_uri"); }
	public String getShareQplayURI() { return getParam("share_qplay_uri"); }
	/**
	 * Both store addresses are built from the package name, not from the manifest settings.
	 */
	public String getDownloadMarketURI() { return "market://details?id=" + mCtx.getPackageName(); }
	public String getShareMarketURI() { return "https://play.google.com/store/apps/details?id=" + mCtx.getPackageName(); }

	/**
	 * Base address of the servers (config, feedback, account, scratch, coupon, wap), always
	 * ending in "/"; null when the manifest gives none.
	 */
	public String getServerURL() {
		String strURL = getParam("server_url");
		if (strURL == null || strURL.endsWith("/"))
			return strURL;
		return strURL + "/";
	}

	/**
	 * Builds "&lt;highscore level1&gt; &lt;level2&gt; &lt;game name&gt;:&lt;score&gt;" as
	 * getPaymentContentAchievement builds its content: a blank level-1 code becomes "NC" and the
	 * result is cut to 120 characters.
	 */
	public String getPaymentContentHighscore(String strGameName, int intScore) {
		String strCode = getPaymentContentHighscoreLevel1();
		// Example: a blank level 1, level 2 "EXAMPLE", game "game" and score 1234 give "NC EXAMPLE
		// game:1234". A missing level 2 is joined in as the text "null".
		if (strCode == null || strCode.trim().equals(""))
			strCode = "NC";
		String strReturn = strCode + " " + getPaymentContentLevel2() + " " + strGameName + ":" + intScore;
		// Keeps the first 120 characters, so a long game name can push the score out.
		return strReturn.length() > 120 ? strReturn.substring(0, 120) : strReturn;
	}
}

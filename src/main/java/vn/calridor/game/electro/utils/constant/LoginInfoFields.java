/*
 * Defines shared string constants that name login information fields, so callers use one constant
 * per key instead of repeating the literal.
 */
package vn.calridor.game.electro.utils.constant;

public class LoginInfoFields {

	public static final String DEVICE_TYPE = "deviceType";
	
	public static final String VERSION_NAME = "versionName";
	
	public static final String CHANNEL_ID = "channelId";
	
	public static final String CLIENT_NAME = "clientName";
	
	public static final String DISTRIBUTOR_INFO = "distributorInfo";
	
	public static final String CUSTOM_SMS_CODE = "smsCode";
}

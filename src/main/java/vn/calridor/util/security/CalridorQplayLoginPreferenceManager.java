/*
 * Gives access to the private "calridor_qplay_login" preferences; each factory call builds a new
 * manager.
 */
package vn.calridor.util.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Qplay login preferences of the application.
 */
public class CalridorQplayLoginPreferenceManager {

	private final SharedPreferences mPreferences;

	private CalridorQplayLoginPreferenceManager(Context context) {
		// Going through the application context keeps the manager from holding an activity.
		mPreferences = context.getApplicationContext().getSharedPreferences("calridor_qplay_login", Context.MODE_PRIVATE);
	}

	public static CalridorQplayLoginPreferenceManager getCalridorPreference(Context context) {
		return new CalridorQplayLoginPreferenceManager(context);
	}
}

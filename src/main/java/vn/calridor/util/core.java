package vn.calridor.util;

import android.content.Context;
import android.content.SharedPreferences;

import vn.calridor.util.achievement.IQplayAchievementListener;
import vn.calridor.util.ui.CalridorLoadParam;

/**
 * Shared state of the library: the game assigns param; user.achievement keeps the player's
 * running totals.
 */
public class core {

	public static CalridorLoadParam param;

	public static class user {
		public static final Achievement achievement = new Achievement();
	}

	/**
	 * Keeps the running totals of money bought and of shares in the context's SharedPreferences.
	 */
	public static class Achievement {
		private Context mContext;
		private IQplayAchievementListener mListener;

		public Achievement setContext(Context context) {
			mContext = context;
			return this;
		}

		public Achievement setListener(IQplayAchievementListener listener) {
			mListener = listener;
			return this;
		}

		private void add(String strKey, int intAmount) {
			SharedPreferences preferences = mContext.getSharedPreferences("calridor_achievement", Context.MODE_PRIVATE);
			preferences.edit().putInt(strKey, preferences.getInt(strKey, 0) + intAmount).apply();
		}

		public void onPurchaseMoney(int intMoney) {
			add("money", intMoney);
		}

		public void onShare() {
			add("share", 1);
		}
	}
}

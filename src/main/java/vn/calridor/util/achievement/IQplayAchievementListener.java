package vn.calridor.util.achievement;

/**
 * Told how sending an achievement ended; type 1 is SMS, 3 is WAP charging. The game implements it.
 */
public interface IQplayAchievementListener {
	void onSendAchievementSuccess(IQplayAchievementUserInfo info, QplayAchievementElement achievement, int type);
	void onSendAchievementFailure(IQplayAchievementUserInfo info, QplayAchievementElement achievement, int type);
	void onSendAchievementDeny(IQplayAchievementUserInfo info, QplayAchievementElement achievement, int type);
}

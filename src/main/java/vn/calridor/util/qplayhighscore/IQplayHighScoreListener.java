package vn.calridor.util.qplayhighscore;

/**
 * Told how sending a score ended; type 1 is SMS, 3 is WAP charging. The game implements it.
 */
public interface IQplayHighScoreListener {
	void onSendScoreSuccess(IQplayHighScoreUserInfo info, int type);
	void onSendScoreFailure(IQplayHighScoreUserInfo info, int type);
	void onSendScoreDeny(IQplayHighScoreUserInfo info, int type);
}

package vn.calridor.util.qplayhighscore;

/**
 * The player's score to send, as a decimal string. The game implements it.
 */
public interface IQplayHighScoreUserInfo {
	String getScore();
}

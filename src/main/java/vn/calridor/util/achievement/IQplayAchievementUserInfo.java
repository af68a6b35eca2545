package vn.calridor.util.achievement;

/**
 * The player an achievement is sent for; the game implements it and gets it back in its listener.
 */
public interface IQplayAchievementUserInfo {
}

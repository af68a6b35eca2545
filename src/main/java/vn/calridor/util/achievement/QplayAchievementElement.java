/*
 * Holds an achievement's name, id and type id, set once in the constructor and only read
 * afterwards.
 */
package vn.calridor.util.achievement;

public class QplayAchievementElement {
	private final String mName;
	private final int mId;
	private final int mTypeId;

	public QplayAchievementElement(String name, int id, int typeId) {
		mName = name;
		mId = id;
		mTypeId = typeId;
	}

	public String getName() { return mName; }
	public int getId() { return mId; }
	public int getTypeId() { return mTypeId; }
}

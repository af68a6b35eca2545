/*
 * ConfigClient's outcome: a parsed ConfigNode on success; on failure the node is null.
 */
package vn.calridor.util.remoteconfig;

public interface IConfigEvent {
	void onConfigSuccess(ConfigClient client, ConfigNode node, String strResponseMsg);
	void onConfigFailure(ConfigClient client, ConfigNode node, String strResponseMsg);
}

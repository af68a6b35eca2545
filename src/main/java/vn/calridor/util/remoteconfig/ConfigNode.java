package vn.calridor.util.remoteconfig;

/**
 * The remote config: the newest version code, whether updating is forced, and the links to it.
 */
public class ConfigNode {
	public int mintVersionCode;
	public boolean isUpdateForce;
	public String mstrAndroidMarketLink;
	public String mstrQplayLink;
}

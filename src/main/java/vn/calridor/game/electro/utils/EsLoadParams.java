package vn.calridor.game.electro.utils;

import vn.calridor.util.core;

/**
 * The electro games' settings, read from the CalridorLoadParam that the game assigns to core.param.
 */
public class EsLoadParams {

	/**
	 * @return the payment_content_level1 setting, or null before core.param is assigned
	 */
	public static String getEsPaymentContentLevel1() {
		return core.param == null ? null : core.param.getPaymentContentLevel1();
	}
}

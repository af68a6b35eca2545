/*
 * Declares a single getter, for the yocity SMS number.
 */
package vn.calridor.util.ui;

public interface ICalridorLoadParam {
	String getYocitySMSNumber();
}

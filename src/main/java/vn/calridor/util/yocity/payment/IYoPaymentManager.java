/*
 * Setters that each return the manager, so calls can be chained.
 */
package vn.calridor.util.yocity.payment;

public interface IYoPaymentManager {
	IYoPaymentManager setRecognizeCode(String recognizeCode);
	IYoPaymentManager setPaymentListener(IYoPaymentListener listener);
	IYoPaymentManager setPaymentInfo(YoPaymentInfo[] paymentInfo);
}

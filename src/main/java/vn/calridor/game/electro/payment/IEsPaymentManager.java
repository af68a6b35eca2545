/*
 * Chained setup of an electro payment manager: each setter returns the manager, and setPaymentInfo
 * takes an array of EsObject values.
 */
package vn.calridor.game.electro.payment;

import android.app.Activity;

import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

public interface IEsPaymentManager {
	IEsPaymentManager setContext(Activity ctx);
	IEsPaymentManager setRecognizeCode(String strRecognizeCode);
	IEsPaymentManager setPaymentListener(EsPaymentEventListener event);
	IEsPaymentManager setPaymentInfo(EsObject[] objs);
}

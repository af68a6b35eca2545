/*
 * Receives QplayAccountDialog's outcome: the done address's user value, or deny on cancel.
 */
package vn.calridor.util.qplaylogin.weblogin;

public interface IQplayAccountEvent {
	void onAccountSuccess(String strUserName);
	void onAccountDeny();
}

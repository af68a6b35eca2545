package vn.calridor.util.yocity.payment;

/**
 * One payment offer: kind 0 is an SMS to master (Syntax its content, money its price, realMoney
 * the gold bought); kind 1 to 3 is a scratch card provider to show.
 */
public class YoPaymentInfo {
	public int kind;
	public String master;
	public int realMoney;
	public int money;
	public String Syntax;
}

package vn.calridor.util.coupon;

/**
 * Told how a coupon payment ended; client is null when nothing was sent (deny, other).
 */
public interface ICouponListener {
	void onCouponSuccess(CouponClient client, int value, int resultCode, String resultString);
	void onCouponFailure(CouponClient client, int value, int resultCode, String resultString);
	void onCouponDeny(CouponClient client, int value, int resultCode, String resultString);
	void onCouponNeural(CouponClient client, int value, int resultCode, String resultString);
}

package vn.calridor.util.security;

/**
 * Stands in for the decoder of the encrypted SMS numbers. The numbers stay encrypted by the house
 * rule on hidden strings: nothing is decoded here, so every number is null.
 */
public class SecurityManifest {

	public String decryptSMSNumber(String strCode, String strPhrase, String strChecksum) {
		return null;
	}
}

/*
 * Produces a Base64 SHA1withRSA signature of a text's UTF-8 bytes, using a private key given as
 * Base64-encoded PKCS#8.
 */
package com.wellebex.activity.register;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs order info with the merchant's RSA private key (PKCS#8, Base64), SHA1withRSA.
 */
public class Rsa {

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a malformed key, is printed and turned into null, so callers
			// have to check the result.
			return null;
		}
	}
}

/*
 * Hashing helpers for request signing: getContentMD5 digests a body, and signRequest turns a
 * parameter map and a secret into an upper-case hex signature. Both throw an exception rather than
 * return a value when the JDK lacks an algorithm.
 */
package com.renvivex.open.sdk.util;

import com.renvivex.open.sdk.Constants;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

/**
 * Content MD5 and request signatures.
 */
public abstract class SignUtils {

    public static String getContentMD5(byte[] bytes) {
        try {
            // This is Base64 of the raw 16-byte digest, not hex, so the result is always 24
            // characters ending in "==".
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keys sorted, entries with an empty value skipped, each key followed by its value; "hmac"
     * signs that text with HmacMD5 keyed by the secret, "md5" hashes secret + text + secret.
     */
    public static String signRequest(Map<String, String> params, String secret, String signType) throws IOException {
        String[] keys = params.keySet().toArray(new String[0]);
        // Sorting makes the text independent of map order: {b=2, a=1, c=""} gives "a1b2".
        Arrays.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (!RenvivexStringUtils.isEmpty(value)) {
                text.append(key).append(value);
            }
        }
        try {
            byte[] bytes;
            // Any sign type other than the HMAC constant falls through to the MD5 branch.
            if (Constants.SIGN_METHOD_HMAC.equals(signType)) {
                Mac mac = Mac.getInstance("HmacMD5");
                mac.init(new SecretKeySpec(secret.getBytes(Constants.CHARSET_UTF8), "HmacMD5"));
                bytes = mac.doFinal(text.toString().getBytes(Constants.CHARSET_UTF8));
            } else {
                String signed = secret + text + secret;
                bytes = MessageDigest.getInstance("MD5").digest(signed.getBytes(Constants.CHARSET_UTF8));
            }
            StringBuilder hex = new StringBuilder();
            // %02X prints a byte as unsigned, so each byte gives two upper-case digits and a
            // 16-byte result gives 32 characters.
            for (byte b : bytes) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}

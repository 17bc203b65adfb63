/*
 * Decrypts AES/CBC bytes into a UTF-8 string, using the UTF-8 bytes of key and iv directly. The
 * key must therefore encode to 16, 24 or 32 bytes, and the iv to 16.
 */
package com.renvivex.studystation.library.sharedlogin.common;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AESHelper  AES/CBC/PKCS5Padding 解密
 */
public class AESHelper {

    public static String decrypt(byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure, such as a wrong key length or bad padding, is rethrown unchecked with
            // its cause.
            throw new IllegalStateException("decrypt failed", e);
        }
    }
}

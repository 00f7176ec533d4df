/*
 * Encrypts request text with AES under a fixed key and returns it as Base64, and URL-encodes text.
 */
package com.ludashi.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Request body coding: AES/ECB/PKCS5Padding with a fixed key, Base64 text out; URL encoding. */
public final class CryptoUtils {

    /**
     * Encodes to 16 UTF-8 bytes, so AES-128 is used; a key length other than 16, 24 or 32 bytes
     * would make init throw.
     */
    private static final String KEY = "mspace-req-key16";

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 padding rounds the ciphertext up to whole 16-byte blocks: 5 bytes of text
            // become 16 bytes, which is 24 Base64 characters.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL/form encoding (UTF-8). */
    public static String encode(String text) {
        try {
            // Form encoding turns a space into "+", not "%20".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

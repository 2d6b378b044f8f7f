/*
 * Turns one Base64 answer into its plaintext in a single static call. The 16-byte key makes the
 * cipher run AES-128. Bad Base64, input shorter than the IV, or a padding mismatch surfaces as an
 * exception to the caller.
 */
package com.melvalia.emoji.livewallpaper.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the config server's answers: Base64 text of a 16-byte IV followed by the
 * AES/CBC/PKCS5Padding ciphertext of the UTF-8 answer.
 */
public class AesDecryptor {
    private static final byte[] KEY = "rain-lwp-config!".getBytes(StandardCharsets.UTF_8);
    private static final int IV_LENGTH = 16;

    public static String decrypt(String text) throws Exception {
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
        // With 48 decoded bytes, bytes 0 to 15 are the IV and the 32 bytes from offset 16 are the
        // ciphertext; fewer than 16 bytes already fail when the IV is built.
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}

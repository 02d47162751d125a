package com.talritor.hypophysis.utils;

import android.util.Base64;

import com.talritor.hypophysis.Constants;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the account fields the server expects encrypted (mobile, account): AES/ECB/PKCS5Padding
 * with the key the app and the server share, Base64 without line breaks.
 */
public class AESPlus {

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Constants.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

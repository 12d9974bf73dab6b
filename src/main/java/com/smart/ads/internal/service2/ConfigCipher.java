package com.smart.ads.internal.service2;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config protocol's encoding: the server sends Base64 of a 16-byte IV followed by the
 * AES/CBC/PKCS5Padding ciphertext of the UTF-8 config JSON, keyed by the MD5 of the key string
 * (the MD5 of the app's signature).
 */
class ConfigCipher {

    static String decrypt(String key, String data) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(bytes, 0, 16)));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), "UTF-8");
    }
}

/*
 * Encrypts and decrypts strings with single DES in ECB mode with PKCS5 padding, writing the cipher
 * text as lower-case hex. The constructor builds one cipher for each direction from the key, and
 * the instance reuses them on later calls.
 */
package com.alritra.gamesdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) keyed by the first 8 bytes of the key text; cipher text is hex.
 */
public class DESPlus {
    private final Cipher enc;
    private final Cipher dec;

    public DESPlus(String key) throws Exception {
        // copyOf fills a key shorter than 8 bytes with zero bytes and drops any bytes past the
        // eighth; for example, "abc" becomes the bytes a, b, c followed by five zeros.
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        javax.crypto.SecretKey sk = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k));
        enc = Cipher.getInstance("DES/ECB/PKCS5Padding");
        enc.init(Cipher.ENCRYPT_MODE, sk);
        dec = Cipher.getInstance("DES/ECB/PKCS5Padding");
        dec.init(Cipher.DECRYPT_MODE, sk);
    }

    public String encrypt(String s) throws Exception {
        byte[] out = enc.doFinal(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String decrypt(String hex) throws Exception {
        // Reads two hex digits per byte; an odd trailing digit is ignored, and a pair that is not
        // hex throws NumberFormatException.
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(dec.doFinal(in), StandardCharsets.UTF_8);
    }
}

/*
 * Provides AES encryption with the constant KEY, Base64-encoded so it can be stored as text, plus
 * an MD5 digest of a file. encrypt and decrypt are inverses only because they share ALGORITHM and
 * KEY; changing either would leave previously stored values undecryptable. Every failure is
 * printed and reported as null rather than thrown.
 */
package io.ralvaro.holmes.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the access token kept in the database (AES, Base64 text) and hashes upload files.
 */
public final class EncryptHelper {
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "h0lm3s-t0k3n-k3y".getBytes();

    private EncryptHelper() {
    }

    /**
     * Returns null if the value cannot be encrypted.
     */
    public static String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // UTF-8 on both sides makes decrypt the exact inverse, and NO_WRAP keeps the stored
            // text free of line breaks.
            return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encrypt. Returns null if the text was not made by encrypt.
     */
    public static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Bad Base64, a wrong block length or bad padding all end in the catch below and give
            // null.
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes, or null if the file cannot be read.
     */
    public static String fileToMD5(String path) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB blocks, so a large file is never held whole in memory.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros and prints a negative byte as unsigned, so 10 gives
                // "0a" and -1 gives "ff"; the 16-byte digest becomes 32 characters.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

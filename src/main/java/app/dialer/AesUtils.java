/*
 * Runs AES in CBC mode with PKCS5 padding over a whole byte array, encrypting or decrypting
 * according to the Cipher mode passed in.
 */
package app.dialer;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import logging.Logger;

public final class AesUtils {

    public static byte[] crypt(byte[] key, byte[] data, int mode) {
        byte[] encrypted = null;
        // The IV is a fixed 16-byte array, identical on every call, so output made here with
        // ENCRYPT_MODE decrypts here with DECRYPT_MODE under the same key.
        byte[] IV = new byte[16];
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
            cipher.init(mode, secretKeySpec, ivParameterSpec);
            encrypted = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            Logger.error("Error encrypting or decrypting data.");
        }
        return encrypted;
    }
}

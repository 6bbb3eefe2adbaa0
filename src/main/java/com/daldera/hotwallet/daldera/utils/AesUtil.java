/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as Base64 text. Both directions require a 16-character key and take their IV from getIV,
 * so text from encrypt decrypts only with the same key string. mdecrypt wraps decrypt, using the
 * app-wide seed as the key, and returns its own input when the result does not parse as a JSON
 * object.
 */
package com.daldera.hotwallet.daldera.utils;

import com.daldera.hotwallet.daldera.base.BaseApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AesUtil {
    /**
     * 加密，结果为Base64编码
     *
     * @param sKey 16位密钥
     */
    public static String encrypt(String sKey, String sSrc) throws Exception {
        // A null key or one that is not 16 characters prints a message and returns null instead of
        // throwing. The length check yields a 16-byte AES-128 key only when each character encodes
        // to one byte.
        if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(getIV());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        // Failures from cipher setup or doFinal propagate to the caller here, unlike decrypt,
        // which catches them.
        byte[] encrypted = cipher.doFinal(sSrc.getBytes());
        return Base64.encode(encrypted);

    }

    /**
     * 解密Base64编码的密文，失败时返回null
     *
     * @param sKey 16位密钥
     */
    public static String decrypt(String sKey, String sSrc) throws Exception {
        // Every failure, including bad Base64 or a padding error in doFinal, is printed and turned
        // into a null return, so callers test for null rather than catching.
        try {
            if (sKey == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (sKey.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(getIV());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = Base64.decode(sSrc);
            try {
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original);
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }

    /**
     * Returns a 16-byte IV, one byte per ASCII character, which is the block size CBC needs.
     * encrypt and decrypt share it, so both sides line up.
     */
    static byte[] getIV() {
        byte iv[] = "0123456789ABCDEF".getBytes();
        return iv;
    }

    /**
     * Returns the decrypted text only when it parses as a JSON object; otherwise it returns data
     * unchanged.
     */
    public static  String mdecrypt(String data) {
        try {
            String decryD = AesUtil.decrypt(BaseApplication.seed, data);
            // 解密结果不是JSON时返回原数据
            new JSONObject(decryD);
            return decryD;
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

}

package com.teltatro.friday.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/*

 加密流程：
 1. 產生  128 位元的加密金鑰 。
 2. 使用加密金鑰加密要加密的訊息。

 解密流程：
 1. 產生 128 位元的加密金鑰 。
 2. 使用加密金鑰解密要解密的訊息。


 */
public class AesCrypto {

    /**
     * Both encrypt and decrypt derive their key from this value on every call, so text encrypted
     * under one value cannot be decrypted after it changes.
     */
    public static String seed = "SEED_PLACEHOLDER";

    /**
     * 明文加密
     *
     * @throws java.security.NoSuchProviderException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.InvalidKeyException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.NoSuchPaddingException
     */
    public static String encrypt(String plainText) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is regenerated here on every call; decrypt derives it the same way, so the two
        // only pair up while they share the same seed.
        byte[] rawKey = generateKey(seed.getBytes());
        // getBytes() uses the platform default charset, and decrypt rebuilds the String with the
        // same default, so round trips rely on both ends sharing that charset.
        byte[] result = encryptBytes(rawKey, plainText.getBytes());
        // Output is uppercase hex with two characters per byte, which is the form decrypt expects
        // back.
        return HexUtil.toHex(result);
    }

    /**
     * generate raw key
     *
     * @throws java.security.NoSuchProviderException
     * @throws java.security.NoSuchAlgorithmException
     */
    private static byte[] generateKey(byte[] rawKey) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // The random source is seeded before the generator uses it, and the 128-bit key is drawn
        // from it.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        sr.setSeed(rawKey);
        // A 128-bit key encodes to 16 bytes.
        kgen.init(128, sr); //128, 192 or 256
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    /**
     * 依據 AES 的加密法，以金鑰將明文加密。
     *
     * @param raw       金鑰
     * @param clear     明文
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.InvalidKeyException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.NoSuchPaddingException
     */
    private static byte[] encryptBytes(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    /**
     * 解密
     *
     * @throws java.security.NoSuchProviderException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.InvalidKeyException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.NoSuchPaddingException
     */
    public static String decrypt(String byteArrayKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = generateKey(seed.getBytes());
        // Input must be hex as produced by encrypt; an odd trailing character is dropped, and any
        // non-hex pair throws NumberFormatException.
        byte[] encrypted = HexUtil.fromHex(byteArrayKey);
        byte[] decrypted = decryptBytes(rawKey, encrypted);
        return new String(decrypted);
    }

    /**
     * @param raw       金鑰
     * @param encrypted 密文
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.InvalidKeyException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.NoSuchPaddingException
     */
    private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // A key or ciphertext that does not match makes doFinal throw one of the declared
        // exceptions.
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}

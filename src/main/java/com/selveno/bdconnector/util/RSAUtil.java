/*
 * RSA encryption and decryption of strings with Base64-encoded keys, with default key strings
 * supplied by the native getString method. The public-key path takes UTF-8 text, encrypts it with
 * RSA/ECB/PKCS1Padding in chunks through processBlocks, and returns Base64. The private-key path
 * reverses this, Base64-decoding the input before chunked decryption. The key-string entry points
 * catch every exception, print it and return null. The Cipher-level methods wrap failures in
 * RuntimeException instead.
 */
package com.selveno.bdconnector.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    static {
        System.loadLibrary("");
    }

    /**
     * Returns a string held in native code for the given id; decrypt and encrypt use it to fetch
     * their default key strings.
     */
    public static native String getString(int id);

    /**
     * 解密
     *
     * @param data
     *            需要解密的内容
     */
    public static String decrypt(String data) {
        return decryptWithKey(data, getString(666));
    }

    public static String decryptWithKey(String data, String key) {
        // A null key returns null without attempting decryption; any parse or decryption failure
        // below is printed and also yields null.
        if (key == null) {
            return null;
        }
        try {
            RSAPrivateKey pk = loadPrivateKey(key);
            return decryptWithPrivateKey(data, pk);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 按mType重排密钥分段后解密
     * @param data
     *            需要解码的内容
     * @param key
     *            分段拼接的私钥
     * @param mType
     *            决定分段位置的类型值
     * @return 解密的内容
     */
    public static String decryptWithSplitKey(String data, String key, int mType) {
        // Keys shorter than 832 characters cannot hold the fixed segment at 768..832, so they
        // return null.
        if (key.length() < 832) {
            return null;
        }
        // For non-negative mType the first segment is 64 to 768 characters long; e.g. mType 5
        // gives (5 % 12 + 1) * 64 = 384.
        int length = (mType % 12 + 1) * 64;// 第一段长度由mType决定
        String k1 = key.substring(0, length);// 第一段
        String k3 = key.substring(768, 832);// 固定位置的一段
        // With length 384 the key is rebuilt as chars 0..384, then 768..832, then 384..768, then
        // everything after 832, moving the 64-character block at 768 to follow the first segment.
        String k2 = key.substring(length, 768) + key.substring(832);// 其余部分

        return decryptWithKey(data, k1 + k3 + k2);
    }

    /**
     * 加密
     *
     * @param data
     *            需要加密的内容
     */
    public static String encrypt(String data) {
        return encryptWithKey(data, getString(233));
    }

    public static String encryptWithKey(String data, String key) {
        if (key == null) {
            return null;
        }
        try {
            RSAPublicKey pk = loadPublicKey(key);
            return encryptWithPublicKey(data, pk);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 读取私钥
     */
    public static RSAPrivateKey loadPrivateKey(String privateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        RSAPrivateKey privateKeyObj;
        // Expects Base64 of a PKCS#8-encoded RSA private key; loadPublicKey below expects Base64
        // of an X.509-encoded public key.
        byte[] bi = Base64Util.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(bi);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        privateKeyObj = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);

        return privateKeyObj;
    }

    /**
     * 读取公钥
     */
    public static RSAPublicKey loadPublicKey(String publicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        RSAPublicKey publicKeyObj;
        byte[] bi = Base64Util.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bi);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        publicKeyObj = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        return publicKeyObj;
    }

    /**
     * 公钥加密
     */
    public static String encryptWithPublicKey(String data, RSAPublicKey publicKey) {
        try {
            // 超过单块长度时采用分段加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] bt = data.getBytes("UTF-8");
            // The modulus bit length sets the chunk size, so plaintext longer than one RSA block
            // is split rather than rejected.
            byte[] encryptedData = processBlocks(cipher, Cipher.ENCRYPT_MODE, bt, publicKey.getModulus().bitLength());
            return Base64Util.encode(encryptedData);
        } catch (Exception e) {
            throw new RuntimeException("" + data + "", e);
        }
    }

    /**
     * 私钥解密
     */
    public static String decryptWithPrivateKey(String data, RSAPrivateKey privateKey) {
        try {
            // 按密钥长度分段解密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            byte[] bt2 = Base64Util.decode(data);
            byte[] decryptedData = processBlocks(cipher, Cipher.DECRYPT_MODE, bt2, privateKey.getModulus().bitLength());
            return new String(decryptedData, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("" + data + "", e);
        }
    }

    public static byte[] processBlocks(Cipher cipher, int mode, byte[] data, int bitLength) {
        // PKCS#1 v1.5 padding costs 11 bytes per block, so a 2048-bit key gives 245-byte plaintext
        // chunks and 256-byte ciphertext chunks; e.g. 500 plaintext bytes become chunks of 245,
        // 245 and 10, giving 768 ciphertext bytes.
        int blockSize = mode == Cipher.DECRYPT_MODE ? bitLength / 8 : (bitLength / 8 - 11);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] buf = null;
        int i = 0;
        try {
            // Each doFinal call handles one independent block and the last chunk takes whatever
            // remains; empty input skips the loop and yields an empty array.
            while (data.length > offSet) {
                if (data.length - offSet > blockSize) {
                    buf = cipher.doFinal(data, offSet, blockSize);
                } else {
                    buf = cipher.doFinal(data, offSet, data.length - offSet);
                }
                out.write(buf, 0, buf.length);
                i++;
                offSet = i * blockSize;
            }
        } catch (Exception e) {
            throw new RuntimeException("加解密阀值为[" + blockSize + "]的数据时发生异常", e);
        }
        byte[] resultDatas = out.toByteArray();
        try {
            out.close();
        } catch (IOException ignored) {
        }
        return resultDatas;
    }
}

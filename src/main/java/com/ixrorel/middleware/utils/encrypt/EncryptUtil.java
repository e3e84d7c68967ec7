/*
 * Encrypts and decrypts strings with a DES key built from the password bytes and carries
 * ciphertext as lowercase hex. The string methods wrap the byte-level encrypt, which works in both
 * directions. They convert through BigInteger, so decrypt must put back the leading zero bytes
 * that the hex form drops. Both string methods return null on any failure.
 */
package com.ixrorel.middleware.utils.encrypt;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 功能：加密和解密方法
 */
public class EncryptUtil {

    /**
     * base true encrypts and false decrypts with the same key; DESKeySpec needs at least eight key
     * bytes, so shorter passwords throw.
     */
    public static byte[] encrypt(byte[] src, byte[] key, boolean base) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        if (base) {
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, securekey);
        }
        return cipher.doFinal(src);
    }

    /**
     * 加密算法
     *
     * @param value    加密内容
     * @param password 加密密钥
     * @return 十六进制的密文，失败时为null
     */
    public static final String encrypt(String value, String password) {
        String encrypt = null;
        try {
            // Uses the platform default charset, which matches new String in decrypt.
            byte[] bytes = encrypt(value.getBytes(), password.getBytes(), true);
            encrypt = byte2string(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        return encrypt;
    }

    /**
     * 解密算法
     *
     * @param value    待解密内容
     * @param password 解密密钥
     * @return 解密后的内容，失败时为null
     */
    public static final String decrypt(String value, String password) {
        String decrypt = null;
        try {
            // toByteArray can add a 0x00 sign byte, e.g. hex ff gives {00, ff}, and the loop below
            // strips it along with any other leading zeros.
            byte[] bytes = string2byte(value);
            // 跳过开头的0字节，全为0时结果为空
            int start = bytes.length;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] != (byte) 0) {
                    start = i;
                    break;
                }
            }
            // 密文是8字节的整数倍：十六进制里省去的开头0字节补回来
            byte[] bytes0 = new byte[(bytes.length - start + 7) / 8 * 8];
            // Copies right-aligned so the restored zeros sit at the start.
            System.arraycopy(bytes, start, bytes0, bytes0.length - (bytes.length - start), bytes.length - start);
            byte[] bytes1 = encrypt(bytes0, password.getBytes(), false);
            decrypt = new String(bytes1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    private static byte[] string2byte(String value) {
        // Throws NumberFormatException on empty or non-hex input, which decrypt catches and turns
        // into null.
        BigInteger bi = new BigInteger(value, 16);
        return bi.toByteArray();
    }

    private static String byte2string(byte[] bytes) {
        // Signum 1 reads the bytes as unsigned, so the hex is never negative, but leading zero
        // bytes vanish.
        BigInteger bi = new BigInteger(1, bytes);
        return bi.toString(16).toLowerCase();
    }
}

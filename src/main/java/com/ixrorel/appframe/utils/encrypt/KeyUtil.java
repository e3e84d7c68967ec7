/*
 * Returns a fixed key string, which ParamsCodeUtil uses to encrypt body values.
 */
package com.ixrorel.appframe.utils.encrypt;

/**
 * 类描述：签名和参数加密的密钥
 */
public class KeyUtil {

    /**
     * 签名及DES加密密钥(DES至少8个字节)
     */
    public static String key2() {
        return "ixr0rel#touxiang";
    }
}

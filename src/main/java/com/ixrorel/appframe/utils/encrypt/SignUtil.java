/*
 * Builds a request signature: parameters are sorted by name, joined as name=value pairs with &,
 * followed by key= and the key. The MD5 of that UTF-8 string is returned as 32 lowercase hex
 * characters.
 */
package com.ixrorel.appframe.utils.encrypt;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.util.KeyValue;

/**
 * 类描述：请求参数签名
 */
public class SignUtil {

    /**
     * 参数按名称排序后拼成 k1=v1&k2=v2&key=密钥，取MD5(小写十六进制)
     */
    public static String makeSignature(List<KeyValue> params, String key) {
        // Sorting a copy leaves the order of the caller's list untouched.
        List<KeyValue> sorted = new ArrayList<>(params);
        Collections.sort(sorted, new Comparator<KeyValue>() {
            @Override
            public int compare(KeyValue a, KeyValue b) {
                // Names compare with String.compareTo, so uppercase names sort before lowercase
                // ones; equal names keep their input order because Collections.sort is stable.
                return a.key.compareTo(b.key);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (KeyValue kv : sorted) {
            sb.append(kv.key).append('=').append(kv.getValueStrOrEmpty()).append('&');
        }
        // Example: b=2 and a=1 with key k give the string a=1&b=2&key=k.
        sb.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0 to 255, and %02x pads, so each
                // byte becomes exactly two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Failures from MessageDigest or the encoding are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Replaces the value of every body parameter of a request with its encrypted form, keeping the
 * names.
 */
package com.ixrorel.appframe.utils.encrypt;

import com.ixrorel.middleware.utils.encrypt.EncryptUtil;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

/**
 * 类描述：请求参数加密
 */
public class ParamsCodeUtil {

    /**
     * 把每个body参数的值换成它的DES密文(密钥 KeyUtil.key2())
     */
    public static void encrypt(RequestParams params) {
        // Every name is removed before any encrypted value is added back, so each original pair is
        // re-added once, in its original order, encrypted with KeyUtil.key2().
        List<KeyValue> bodyParams = params.getBodyParams();
        for (KeyValue kv : bodyParams) {
            params.removeParameter(kv.key);
        }
        for (KeyValue kv : bodyParams) {
            params.addBodyParameter(kv.key, EncryptUtil.encrypt(kv.getValueStrOrEmpty(), KeyUtil.key2()));
        }
    }
}

/*
 * Static wrappers that log each request under the log tag "request" and then pass it to the xUtils
 * HTTP client. getHttp returns nothing, so its request cannot be cancelled from here, while
 * postHttp returns the Cancelable from xUtils.
 */
package com.ixrorel.appframe.net;

import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：异步网络请求(xUtils)
 */
public class AsyncHttpManager {

    /**
     * get请求
     *
     * @param params   参数
     * @param tag      请求名称(日志)
     * @param callback 回调
     */
    public static void getHttp(RequestParams params, String tag, Callback.CommonCallback<String> callback) {
        // The message is the caller's tag followed directly by the string form of params, with no
        // separator.
        Log.i("request", tag + params);
        x.http().get(params, callback);
    }

    /**
     * post请求
     *
     * @param params   参数
     * @param tag      请求名称(日志)
     * @param callback 回调
     * @return Callback.Cancelable
     */
    public static Callback.Cancelable postHttp(RequestParams params, String tag, Callback.ProgressCallback<String> callback) {
        Log.i("request", tag + params);
        return x.http().post(params, callback);
    }
}

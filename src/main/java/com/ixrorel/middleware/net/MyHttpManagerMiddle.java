/*
 * Sends GET and POST requests whose replies come in a ResponseMessage envelope, then hands the
 * caller the envelope's code, msg and data separately instead of one object. Each method gives
 * AsyncHttpManager an anonymous xUtils callback that logs the raw string, deserializes it with
 * JsonUtil using the caller's getType(), and unpacks it. postHttpCode first adds a timestamp "t"
 * and a signature "s" to the body, then encrypts the params in place. It skips all of that when
 * the encode_debug boolean resource is true. Errors, cancellations and progress events are
 * forwarded as they arrive, and onFinished is ignored.
 */
package com.ixrorel.middleware.net;

import android.util.Log;

import com.ixrorel.appframe.net.AsyncHttpManager;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.utils.encrypt.KeyUtil;
import com.ixrorel.appframe.utils.encrypt.ParamsCodeUtil;
import com.ixrorel.appframe.utils.encrypt.SignUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.net.bean.ResponseMessage;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：自定义回调 请求  中间层网络请求
 */
public class MyHttpManagerMiddle {

    /**
     * get请求
     *
     * @param params   参数
     * @param TAG      标记
     * @param callback 回调
     * @param <T>
     */
    public static <T> void getHttp(final RequestParams params, String TAG, final ResultCallback<T> callback) {
        AsyncHttpManager.getHttp(params, TAG,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("response", "服务器返回的结果:" + result);
                        // getType() must describe ResponseMessage<T> as a whole, not T alone,
                        // because the parsed value is read as the envelope. A null result would
                        // throw a NullPointerException on the next line, and nothing here catches
                        // it.
                        ResponseMessage<T> responseMessage = JsonUtil.deserialize(result, callback.getType());
                        // Any reply that parses reaches onSuccess, whatever its code; telling a
                        // failure code from success is left to the caller.
                        callback.onSuccess(responseMessage.getCode(), responseMessage.getMsg(), responseMessage.getData());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // onError is still called with a null ex; only the log line is skipped.
                        if (ex != null) {
                            Log.e("error", "服务器请求错误:" + ex);
                        }
                        callback.onError(ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        // With no exception object, the caller gets onCancelled(null).
                        if (cex != null) {
                            callback.onCancelled(cex.getMessage());
                        } else {
                            callback.onCancelled(null);
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * @param params   参数
     * @param tag  标记  可用于取消请求
     * @param callback 回调
     * @param <T>      T
     * @return Callback.Cancelable
     */
    public static <T> Callback.Cancelable postHttp(RequestParams params, String tag, final ResultProgressCallback<T> callback) {

        // Sends params exactly as given, with no timestamp, signature or encryption; postHttpCode
        // is the variant that adds them.
        return AsyncHttpManager.postHttp(params, tag, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", "服务器返回的结果:" + result);
                ResponseMessage<T> responseMessage = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(responseMessage.getCode(), responseMessage.getMsg(), responseMessage.getData());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("error", "服务器请求错误:" + ex);
                }
                callback.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (cex != null) {
                    callback.onCancelled(cex.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {
                callback.onWaiting();
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onLoading(total, current, isDownloading);
            }
        });

    }

    /**
     *  添加签名和加密
     * @param params
     * @param tag
     * @param callback
     * @param <T>
     * @return
     */
    public static <T> Callback.Cancelable postHttpCode(RequestParams params, String tag, final ResultProgressCallback<T> callback) {

        //(调试模式无加密  release 版本才加签名和加密)
        if(!x.app().getResources().getBoolean(R.bool.encode_debug)){
            //签名
            params.addBodyParameter("t", "" + System.currentTimeMillis());
            // "t" is added before the signature is computed, so the timestamp is covered by it.
            // "s" is computed over the plaintext body params with KeyUtil.key2(), and encryption
            // runs only afterwards. The caller's RequestParams is changed in place, so passing the
            // same object again would add another "t" and "s" and encrypt it a second time.
            params.addBodyParameter("s", SignUtil.makeSignature(params.getBodyParams(), KeyUtil.key2()));
            //加密参数
            ParamsCodeUtil.encrypt(params);
        }

        // From here on the handling is the same as postHttp, so the reply is expected to be
        // unencrypted JSON in the ResponseMessage envelope.
        return AsyncHttpManager.postHttp(params, tag, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", "服务器返回的结果:" + result);
                ResponseMessage<T> responseMessage = JsonUtil.deserialize(result, callback.getType());
                // The code and msg strings come straight from the envelope, and the data is passed
                // as T without checks.
                callback.onSuccess(responseMessage.getCode(), responseMessage.getMsg(), responseMessage.getData());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("error", "服务器请求错误:" + ex);
                }
                callback.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (cex != null) {
                    callback.onCancelled(cex.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {
                callback.onWaiting();
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onLoading(total, current, isDownloading);
            }
        });

    }

    /**
     * Extends ResultCallback, so the three-argument onSuccess and getType must still be supplied
     * alongside the progress methods.
     */
    public interface ResultProgressCallback<T> extends ResultCallback<T>{
        void onWaiting();
        void onStarted();
        void onLoading(long total, long current, boolean isDownloading);
    }

    public interface ResultCallback<T> {
        /**
         * code and msg are handed over as strings; for example, a reply whose code means failure
         * still arrives here rather than in onError.
         */
        void onSuccess(String code, String msg, T result);

        void onError(Throwable ex);

        void onCancelled(String msg);

        Type getType();
    }

}

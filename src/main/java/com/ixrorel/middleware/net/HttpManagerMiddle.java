/*
 * Wraps the shared AsyncHttpManager GET and POST calls so callers receive a parsed object instead
 * of raw response text. Each method hands AsyncHttpManager an anonymous xUtils callback that logs
 * the raw string, deserializes it with JsonUtil into the Type reported by the caller's
 * ResultCallback, and passes the object on. Errors and cancellations are forwarded as the
 * exception or its message. postHttp also returns the Cancelable and relays waiting, started and
 * loading events to a ResultProgressCallback. onFinished is left empty, so callers get no final
 * event after success, error or cancel.
 */
package com.ixrorel.middleware.net;

import android.util.Log;

import com.ixrorel.appframe.net.AsyncHttpManager;
import com.ixrorel.appframe.utils.JsonUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 类描述：中间层网络请求
 */
public class HttpManagerMiddle {

    private AsyncHttpManager mAsyncHttpManager = new AsyncHttpManager();

    /**
     * get请求
     *
     * @param params   参数
     * @param TAG      标记
     * @param callback 回调
     * @param <T>
     */
    public static <T> void getHttp(final RequestParams params, String TAG, final ResultCallback<T> callback) {
        // getHttp returns no handle, so this request can only be stopped through whatever
        // AsyncHttpManager does with TAG.
        AsyncHttpManager.getHttp(params, TAG,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("response", "服务器返回的结果:" + result);
                        // callback.getType() alone picks the target type, so it must describe the
                        // whole response body; an exception from deserialize or from the caller's
                        // onSuccess is not caught here.
                        T responseMessage = JsonUtil.deserialize(result, callback.getType());
                        callback.onSuccess(responseMessage);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The null check only guards the log line; onError is still called when ex
                        // is null, so implementations must accept a null Throwable.
                        if (ex != null) {
                            Log.e("error", "服务器请求错误:" + ex);
                        }
                        callback.onError(ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        // A cancellation without an exception object reaches the caller as
                        // onCancelled(null), not as an empty message.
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
        // The returned Cancelable lets the caller abort the POST; otherwise the same parse and
        // forward steps as getHttp apply.
        return AsyncHttpManager.postHttp(params, tag, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", "服务器返回的结果:" + result);
                T responseMessage = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(responseMessage);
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
                // Progress values are forwarded unchanged, one call per event from xUtils.
                callback.onLoading(total, current, isDownloading);
            }
        });

    }

    /**
     * Extends ResultCallback, so a POST caller still has to supply getType and the success, error
     * and cancel handlers.
     */
    public interface ResultProgressCallback<T> extends ResultCallback<T>{
        void onWaiting();
        void onStarted();
        void onLoading(long total, long current, boolean isDownloading);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(Throwable ex);

        void onCancelled(String msg);

        /**
         * Called once per successful response to tell JsonUtil.deserialize what to build.
         */
        Type getType();
    }

}

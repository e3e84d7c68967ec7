/*
 * Wraps the shared async HTTP helper so callers get the response body deserialised from JSON into
 * their own type instead of a raw string. Each request adapts an xUtils callback to a
 * ResultCallback. On success it logs the body, deserialises it with the Type the caller supplies,
 * and forwards it; errors and cancellations are forwarded too. GET offers only completion
 * callbacks and returns nothing to cancel with. POST also forwards waiting, start and progress
 * events and returns the Cancelable.
 */
package com.lanlavel.touxianggifts.net;

import android.util.Log;

import com.ixrorel.appframe.net.AsyncHttpManager;
import com.ixrorel.appframe.utils.JsonUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class HttpManagerMiddle {

    private AsyncHttpManager mAsyncHttpManager = new AsyncHttpManager();

    public interface ResultCallback<T>{
        public void onSuccess(T result);
        public void onError(Throwable ex);
        public void onCancelled(String msg);
        /**
         * Must describe the whole response body, because the JSON is deserialised straight into T
         * with this Type; it alone decides the runtime shape of the result.
         */
        public Type getType();
    }

    public interface ResultProgressCallback<T> extends ResultCallback<T>{
        public void onWaiting();
        public void onStarted() ;
        public void onLoading(long total, long current, boolean isDownloading) ;
    }

    public static <T> void getHttp(RequestParams requestParams,String tag,final ResultCallback<T> callback){
        AsyncHttpManager.getHttp(requestParams, tag, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response","服务器返回的结果:"+result);
                // No envelope is unwrapped here: whatever the JSON holds becomes the caller's T as
                // a whole.
                T responseMessage = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(responseMessage);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("error","服务器请求错误:"+ex);
                }
                // onError is forwarded even when ex is null, so implementations should accept a
                // null Throwable; the isOnCallback flag is not passed on.
                callback.onError(ex);
            }
            @Override
            public void onCancelled(CancelledException cex) {
                // A cancellation that arrives without an exception object still reaches the
                // caller, with a null message.
                if (cex != null) {
                    callback.onCancelled(cex.getMessage());
                }else{
                    callback.onCancelled(null);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Unlike getHttp, this returns the Cancelable so the caller can abort the POST; progress
     * events pass through unchanged.
     */
    public static <T>Callback.Cancelable postHttp(RequestParams requestParams,String tag,final ResultProgressCallback<T> callback){
        return   AsyncHttpManager.postHttp(requestParams, tag, new Callback.ProgressCallback<String>() {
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

            @Override
            public void onSuccess(String result) {
                Log.i("response","服务器返回的结果:"+result);
                T responseMessage = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(responseMessage);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("error","服务器请求错误:"+ex);
                }
                callback.onError(ex);
            }
            @Override
            public void onCancelled(CancelledException cex) {
                if (cex != null) {
                    callback.onCancelled(cex.getMessage());
                }else{
                    callback.onCancelled(null);
                }
            }

            // Nothing runs on completion, so any cleanup belongs in the caller's success, error or
            // cancel handler.
            @Override
            public void onFinished() {

            }
        });
    }
}

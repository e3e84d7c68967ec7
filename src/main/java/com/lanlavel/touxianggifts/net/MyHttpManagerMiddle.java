/*
 * Sends GET and POST requests through the shared async HTTP helper and unwraps the server's common
 * response envelope, handing callers its code, message and data separately. Each method adapts an
 * xUtils callback to a ResultCallback. The body is logged, deserialised as a ResponseMessage using
 * the caller's Type, and split into its three fields; errors and cancellations are forwarded.
 * postHttpCode first adds a timestamp and a signature and encrypts the parameters, unless the
 * encode_debug boolean resource is true. In that case the parameters go out as given.
 */
package com.lanlavel.touxianggifts.net;

import android.util.Log;

import com.lanlavel.touxianggifts.R;
import com.ixrorel.appframe.net.AsyncHttpManager;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.utils.encrypt.KeyUtil;
import com.ixrorel.appframe.utils.encrypt.ParamsCodeUtil;
import com.ixrorel.appframe.utils.encrypt.SignUtil;
import com.ixrorel.middleware.net.bean.ResponseMessage;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyHttpManagerMiddle {

    public interface ResultCallback<T>{
        /**
         * Receives the envelope fields as they were parsed; code and msg are passed through as
         * strings, so deciding which codes mean success is left to the caller.
         */
        public void onSuccess(String code,String msg,T result);
        public void onError(Throwable ex);
        public void onCancelled(String msg);
        /**
         * Must describe the full ResponseMessage<T> envelope, not just T, because the body is
         * deserialised into that wrapper before getData is read.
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
                // The envelope is parsed first, and only its data field reaches the caller as T,
                // together with the code and message. A server-side failure code therefore still
                // arrives through onSuccess, not onError.
                ResponseMessage<T> responseMessage = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(responseMessage.getCode(),responseMessage.getMsg(),responseMessage.getData());
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("error","服务器请求错误:"+ex);
                }
                // Forwarded even when ex is null; the isOnCallback flag is not passed on.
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

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Same envelope handling as getHttp, but it also forwards waiting, start and loading progress
     * and returns the Cancelable for aborting the request.
     */
    public static <T> Callback.Cancelable postHttp(RequestParams requestParams, String tag, final ResultProgressCallback<T> callback){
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
                ResponseMessage<T> responseMessage = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(responseMessage.getCode(),responseMessage.getMsg(),responseMessage.getData());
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

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Post 加密参数
     */
    public static <T> Callback.Cancelable postHttpCode(RequestParams requestParams, String tag, final ResultProgressCallback<T> callback){
        // When encode_debug is true, signing and encryption are skipped entirely and the body
        // parameters go out exactly as the caller set them.
        if (!x.app().getResources().getBoolean(R.bool.encode_debug)) {
            // The timestamp is added before signing, so it is among the body parameters the
            // signature is computed from.
            requestParams.addBodyParameter("t", "" + System.currentTimeMillis());
            requestParams.addBodyParameter("s", SignUtil.makeSignature(requestParams.getBodyParams(), KeyUtil.key2()));
            // Encryption is applied only after both t and s are in place, so it operates on the
            // signed parameter set.
            ParamsCodeUtil.encrypt(requestParams);
        }
        // From here on, response handling matches postHttp.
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
                ResponseMessage<T> responseMessage = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(responseMessage.getCode(),responseMessage.getMsg(),responseMessage.getData());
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

            // No completion work is done here; cleanup goes in the caller's handlers.
            @Override
            public void onFinished() {

            }
        });
    }
}

/*
 * Holds the server's outer response fields; the caller chooses the type of data when parsing, for
 * example through JsonUtil with a generic Type.
 */
package com.ixrorel.middleware.net.bean;

/**
 * 类描述：服务器返回的数据外层 {code, msg, data}
 */
public class ResponseMessage<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

package com.talritor.hypophysis.net;

import java.io.Serializable;

/**
 * The server's envelope {code, message, data}. ApiSubscriber treats code 200 as success and 403
 * as an expired login.
 */
public class ResponseData<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

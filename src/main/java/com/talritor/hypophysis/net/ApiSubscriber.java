/*
 * Adapts an RxJava subscription of a ResponseData envelope to a ResponseCallback. Code 200 goes to
 * onSuccess. A 403, whether in the envelope or as an HTTP error, is posted on the EventBus under
 * the tag event_error_authorize instead of reaching the callback. Any other code or thrown error
 * becomes onFailure, using the constants below for local errors. The callback's onStart and
 * onCompleted follow the subscriber's lifecycle.
 */
package com.talritor.hypophysis.net;

import com.alibaba.fastjson.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.simple.eventbus.EventBus;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * 接口返回处理
 */
public class ApiSubscriber<T> extends Subscriber<ResponseData<T>> {

    private final ResponseCallback responseCallback;

    public static int SUCCESS_CODE = 200;
    public static int AUTHORIZE_CODE = 403;

    public static int FAILURE_CODE = 0;
    public static int ERROR_CODE_NET = -2;
    public static int ERROR_CODE_TIMEOUT = -3;
    public static int ERROR_CODE_DATA = -4;
    public static int ERROR_CODE_UNKNOWN = 9999;

    public ApiSubscriber(ResponseCallback callback) {
        responseCallback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        responseCallback.onStart();
    }

    /**
     *
     * 正常返回
     * @param data
     */
    @Override
    public void onNext(ResponseData<T> data) {
        // Both overloads are called: the first receives the unwrapped data, the second the whole
        // envelope. ResponseCallback leaves the second empty unless a subclass overrides it.
        if (data.getCode() == SUCCESS_CODE) {
            responseCallback.onSuccess(data.getCode(), data.getData());
            responseCallback.onSuccess(data.getCode(), data);
        } else if(data.getCode() == AUTHORIZE_CODE) {
            /*
             * 登陆过期，需要重新登录
             */
            EventBus.getDefault().post(data.getMessage(), "event_error_authorize");

        } else {
            responseCallback.onFailure(data.getCode(), data.getMessage());
            responseCallback.onFailure(data.getCode(), data);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            if(((HttpException) e).code() == AUTHORIZE_CODE) {
                EventBus.getDefault().post("", "event_error_authorize");

            } else {
                responseCallback.onFailure(ERROR_CODE_NET, "网络连接异常, 请重试！");
            }
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException || e instanceof ConnectException) {
            //网络连接超时或者无网络连接
            responseCallback.onFailure(ERROR_CODE_NET, "网络连接异常, 请重试！");


        } else if (e instanceof JSONException) {
            responseCallback.onFailure(ERROR_CODE_DATA, "数据解析异常, 请联系管理员！");

        } else {
            responseCallback.onFailure(ERROR_CODE_UNKNOWN, e.getMessage());
        }

        // Rx never calls onCompleted after onError, so this call lets the callback's completion
        // hook run on errors too, including the 403 path that skips onFailure.
        responseCallback.onCompleted();
    }

    @Override
    public void onCompleted() {
        responseCallback.onCompleted();
    }
}

/*
 * Result hooks for ApiSubscriber: typed onSuccess and message onFailure are required; other hooks
 * default to no-ops.
 */
package com.talritor.hypophysis.net;

public abstract class ResponseCallback<T> {

    public void onStart() {}

    public abstract void onSuccess(int code, T t);

    public void onSuccess(int code, ResponseData t) {}

    public abstract void onFailure(int code, String message);

    public void onFailure(int code, ResponseData t) {}

    public void onCompleted() {}

}

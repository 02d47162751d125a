/*
 * Result callback with data-only success, code-and-message failure, and optional lifecycle hooks.
 */
package com.talritor.hypophysis.net;

public abstract class ResponseExtCallback<T> {

    public void onStart() {}

    public abstract void onSuccess(T data);

    public abstract void onFailure(int code, String message);

    public void onCompleted() {}

}

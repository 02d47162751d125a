/*
 * Reports a request's result value, or a failure code with error text.
 */
package com.welverel.chatkit.features.net;

public interface Callback<T> {
    void onSuccess(T response);

    void onFailure(int code, String error);
}

/*
 * Moves request results onto the main thread. Each Callback method posts a Runnable to a
 * main-looper Handler, and that Runnable calls the matching onUi method, so subclasses may touch
 * views there.
 */
package com.welverel.chatkit.features.net;

import android.os.Handler;
import android.os.Looper;

public abstract class SimpleCallback<T> implements Callback<T> {

    /**
     * Built on the main looper, so the callback can be created on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onSuccess(final T response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUiSuccess(response);
            }
        });
    }

    @Override
    public void onFailure(final int code, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUiFailure(code, error);
            }
        });
    }

    public abstract void onUiSuccess(T response);

    public abstract void onUiFailure(int code, String error);

}

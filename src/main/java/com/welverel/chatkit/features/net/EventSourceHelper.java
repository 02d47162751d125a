/*
 * Opens a server-sent event stream with OkHttp and relays its callbacks to an
 * IMEventSourceListener. connect builds the URL with any query parameters and adds the headers. It
 * then wraps the caller's listener in an EventSourceListener that logs each callback with the
 * seconds elapsed, and starts the stream on one shared client. Event payloads are passed on
 * without their id or type, and failures are reduced to a FailureType. The returned EventSource is
 * the handle the caller keeps to cancel the stream.
 */
package com.welverel.chatkit.features.net;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public class EventSourceHelper {
    private static final String TAG = "EventSourceHelper";
    /**
     * Shared by every stream; the one-day read timeout lets an idle push stream stay open, while
     * connecting still gives up after ten seconds.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.DAYS)//设置读取超时时间
            .build();

    public static EventSource connect(String url, Map<String, String> headers, Map<String, String> params, IMEventSourceListener imEventSourceListener) {
        // A malformed url parses to null, and building the request below then throws instead of
        // reporting through the listener.
        HttpUrl urlObj = HttpUrl.parse(url);
        if (params != null) {
            HttpUrl.Builder builder = urlObj.newBuilder();
            // Each pair is appended as an encoded query parameter; a map holding room=5 adds
            // room=5 after any query the url already has.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            urlObj = builder.build();
        }

        Request.Builder builder = new Request.Builder();
        builder.url(urlObj);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader keeps an existing header of the same name rather than replacing it.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        RealEventSource realEventSource = new RealEventSource(builder.build(), new EventSourceListener() {
            // No callback passes "callStart", so elapsed times count from connect, which builds
            // this listener.
            private long callStartNanos = System.nanoTime();

            private void printEvent(String methodName) {
                long now = System.nanoTime();
                if (methodName.equals("callStart")) {
                    callStartNanos = now;
                }
                long elapsedNanos = now - callStartNanos;
                // Elapsed nanoseconds are divided by 1e9, so 1,500,000,000 ns logs as 1.500.
                Log.i(TAG,String.format("=====> %.3f %s%n", elapsedNanos / 1000000000d, methodName));
            }

            @Override
            public void onOpen(EventSource eventSource, Response response) {
                printEvent("onOpen");
                imEventSourceListener.onOpen();
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                printEvent("onEvent");
                imEventSourceListener.onEvent(data);
            }

            @Override
            public void onClosed(EventSource eventSource) {
                printEvent("onClosed");
                imEventSourceListener.onClosed();
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                printEvent("onFailure");
                // The failed response, if any, is closed here so its body does not stay open.
                if (response != null) {
                    response.close();
                }
                if (t != null) {
                    // OkHttp passes the exception itself; a wrapped one is told by its cause.
                    if (t instanceof ConnectException || t.getCause() instanceof ConnectException) {
                        //服务器拒绝
                        imEventSourceListener.onFailure(FailureType.REFUSED);
                    } else if (t instanceof SocketTimeoutException || t.getCause() instanceof SocketTimeoutException) {
                        //服务端超时
                        imEventSourceListener.onFailure(FailureType.TIMEOUT);
                    } else {
                        imEventSourceListener.onFailure(FailureType.UNKNOWN);
                    }
                } else {
                    imEventSourceListener.onFailure(FailureType.UNKNOWN);
                }
            }
        });

        // The call is enqueued, so the listener callbacks arrive on OkHttp's threads, not the
        // caller's.
        realEventSource.connect(okHttpClient);
        return realEventSource;
    }
}

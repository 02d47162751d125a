package com.welverel.chatkit.features.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous JSON requests. Bodies are written with Gson (dates as ISO 8601 in UTC). A callback
 * typed String gets the raw body; any other type argument is parsed into that type. Outcomes are
 * reported on an OkHttp thread (SimpleCallback moves them to the main thread): onFailure gets the
 * HTTP status and body for a non-2xx answer, -1 and the message when the request failed, and the
 * status and parse error when the body does not fit the type.
 */
public class OKHttpHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client;

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new IsoDateAdapter().nullSafe())
            .create();

    /**
     * Creates the shared client once; later calls do nothing. TLS uses the JVM's/platform's
     * default trust store.
     */
    public static synchronized void init(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * params become query parameters (may be null).
     */
    public static <T> void get(String url, Map<String, String> params, Map<String, String> headers,
                               Callback<T> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null && params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        execute(request(url, callback), headers, callback);
    }

    /**
     * body is sent as JSON; a String is sent as it is.
     */
    public static <T> void post(String url, Object body, Map<String, String> headers,
                                Callback<T> callback) {
        Request.Builder builder = request(url, callback);
        if (builder != null) {
            builder.post(jsonBody(body));
        }
        execute(builder, headers, callback);
    }

    /**
     * A null body sends a DELETE without one.
     */
    public static <T> void delete(String url, Object body, Map<String, String> headers,
                                  Callback<T> callback) {
        Request.Builder builder = request(url, callback);
        if (builder != null) {
            if (body == null) {
                builder.delete();
            } else {
                builder.delete(jsonBody(body));
            }
        }
        execute(builder, headers, callback);
    }

    private static Request.Builder request(String url, Callback<?> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure(-1, "Bad url: " + url);
            return null;
        }
        return new Request.Builder().url(httpUrl);
    }

    private static RequestBody jsonBody(Object body) {
        String json = body instanceof String ? (String) body : gson.toJson(body);
        return RequestBody.create(JSON, json);
    }

    private static <T> void execute(Request.Builder builder, Map<String, String> headers,
                                    Callback<T> callback) {
        if (builder == null) {
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        if (client == null) {
            init(null);
        }
        final Type type = responseType(callback);
        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, String.valueOf(e.getMessage()));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    callback.onFailure(-1, String.valueOf(e.getMessage()));
                    return;
                }
                if (!response.isSuccessful()) {
                    callback.onFailure(response.code(), text);
                    return;
                }
                T result;
                try {
                    result = type == String.class ? (T) text : (T) gson.fromJson(text, type);
                } catch (RuntimeException e) {
                    callback.onFailure(response.code(), "Bad response: " + e.getMessage());
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * The type argument the callback's class gives Callback's T, through its superclasses (for
     * example an anonymous SimpleCallback<List<RemoteUser>>); String when none is found.
     */
    private static Type responseType(Callback<?> callback) {
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                Type arg = callbackArgument(t);
                if (arg != null) {
                    return arg;
                }
            }
            Type arg = callbackArgument(c.getGenericSuperclass());
            if (arg != null) {
                return arg;
            }
        }
        return String.class;
    }

    private static Type callbackArgument(Type t) {
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            if (p.getRawType() instanceof Class
                    && Callback.class.isAssignableFrom((Class<?>) p.getRawType())
                    && p.getActualTypeArguments().length == 1) {
                Type arg = p.getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return null;
    }

    /**
     * Dates as ISO 8601 in UTC ("2024-05-01T08:30:00.000Z"); reads ISO 8601 or epoch millis.
     */
    private static class IsoDateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            out.value(f.format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NUMBER) {
                return new Date(in.nextLong());
            }
            String s = in.nextString();
            try {
                return ISO8601Utils.parse(s, new ParsePosition(0));
            } catch (ParseException e) {
                throw new IOException("Bad date: " + s, e);
            }
        }
    }
}

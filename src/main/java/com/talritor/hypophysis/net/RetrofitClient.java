/*
 * Builds one OkHttp client and one Retrofit instance, and exposes the generated ApiService through
 * the public service field. Each request passes a body logger, active only when
 * Constants.APP_DEBUG is set, and an interceptor that attaches the stored user token. Replies are
 * parsed with fastjson, and calls return RxJava Observables. A second interceptor class rewrites
 * cache headers according to connectivity.
 */
package com.talritor.hypophysis.net;

import android.text.TextUtils;
import android.util.Log;

import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.Constants;
import com.talritor.hypophysis.utils.CommUtils;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 *  此处处理所有和服务器请求相关的设置
 */
public class RetrofitClient {

    private final Retrofit mRetrofit;
    public ApiService service;
    public static final int DEFAULT_TIMEOUT = 5000;

    /**
     * Holder-class idiom: the JVM initializes SingletonHolder on the first call, so construction
     * is lazy and runs only once, even across threads.
     */
    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    // 如果web等需要指定头信息，在此处指定interceptor
    private RetrofitClient() {
        //日志拦截器功能
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        if (Constants.APP_DEBUG) {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        //处理授权拦截
        AuthorizeInterceptor authorizeInterceptor = new AuthorizeInterceptor();
        //cache interceptor
        HttpCacheInterceptor cacheInterceptor = new HttpCacheInterceptor();
        File cacheFile = new File(AppContext.getAppContext().getCacheDir(), "cache");
        // The limit is 1024 * 1024 * 100 = 104,857,600 bytes, stored in a "cache" subfolder of the
        // app's cache directory.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);

        //创建OkHttpClient构造器
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(logInterceptor)
                .addInterceptor(authorizeInterceptor)
                .cache(cache);

        // Interceptors run in the order added, so the logger sees each request before the token
        // header is attached. Only the connect timeout is set.
        OkHttpClient httpClient = clientBuilder.build();

        //创建Retrofit构造器
        mRetrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(Constants.SERVER_HOST)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        service = mRetrofit.create(ApiService.class);
    }


    /**
     *  授权拦截
     *  SharePref读取到user_token，将user_token写成请求头
     */
    class AuthorizeInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request oldRequest = chain.request();
            // The token is read on every request, so a token saved or cleared in preferences
            // applies to the next call without rebuilding the client.
            String userToken = SharedPrefUtil.getValue("user_token", "");

            Request newRequest = null;
            if(!TextUtils.isEmpty(userToken)) {
                // header() replaces any token header already on the request; with an empty token,
                // the request goes out unchanged.
                newRequest = oldRequest.newBuilder().header("token", userToken).build();

            } else {
                newRequest = oldRequest;
            }

            return chain.proceed(newRequest);
        }

    }

    /**
     * 缓存机制
     *      如果需要保存当前界面数据不变，可以使用该机制，改机制需要在请求异常情况下设定一致该方案，在HttpCacheInterceptor进行设定
     *
     */
    class HttpCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Offline, FORCE_CACHE makes OkHttp answer only from the cache, and OkHttp returns a
            // 504 response when nothing usable is stored.
            if (!CommUtils.isNetworkAvailable(AppContext.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();

                Log.d("Okhttp", "no network");
            }

            Response originalResponse = chain.proceed(request);
            if (CommUtils.isNetworkAvailable(AppContext.getAppContext())) {
                //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();

            } else {
                // Offline responses are marked usable from cache while up to 60 * 60 * 24 * 28 =
                // 2,419,200 seconds (28 days) stale.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    }
}

/*
 * Lazily created singleton that owns one shared OkHttpClient. The client has 15-second connect,
 * read and write timeouts, follows redirects and retries on connection failure. It runs three
 * interceptors in this order: headers, token refresh and logging. setHeader and updateHeaders
 * change the HeadInterceptor instance held inside that client, so requests sent through client()
 * pick the changes up.
 */
package com.dornenex.network.net;

import com.dornenex.network.net.interceptor.HeadInterceptor;
import com.dornenex.network.net.interceptor.LoggingInterceptor;
import com.dornenex.network.net.interceptor.RefreshTokenInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 请求网络的封装类
 */
public class OkHttps {

    /**
     * 网络请求超时时间
     */
    private static final long TIME_OUT = 15 * 1000L;
    /**
     * Every timeout is 15 × 1000 = 15000 ms.
     */
    private static final long READ_TIME_OUT = 15 * 1000L;
    private static final long WRITE_TIME_OUT = 15 * 1000L;

    /**
     * 类成员属性
     */
    private HeadInterceptor headInterceptor;
    private RefreshTokenInterceptor refreshTokenInterceptor;
    private OkHttpClient okHttpClient;

    /**
     * The fields are null on entry, so both interceptors are always created here, once per
     * singleton.
     */
    private OkHttps() {
        if (headInterceptor == null) {
            headInterceptor = new HeadInterceptor();
        }
        if (refreshTokenInterceptor == null) {
            refreshTokenInterceptor = new RefreshTokenInterceptor();
        }

        // Must run after the interceptors exist, because buildClient adds them to the builder.
        create();
    }

    public static OkHttps get() {
        return Helper.getInstance();
    }

    /**
     * 内部静态类
     */
    public static class Helper {
        /**
         * The JVM creates this once, when Helper is first initialized, which is on the first get()
         * call.
         */
        private static OkHttps okHttps = new OkHttps();

        private Helper() {
        }

        public static OkHttps getInstance() {
            return okHttps;
        }
    }

    /**
     * 创建请求client
     */
    private OkHttpClient create() {
        // Builds only while okHttpClient is null, so repeated calls reuse one client.
        if (okHttpClient == null) {
            okHttpClient = buildClient();
        }
        return okHttpClient;
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS);
        // Application interceptors run in the order they are added, so logging sees the request
        // after the header and token interceptors have run.
        builder.addInterceptor(headInterceptor);
        builder.addInterceptor(refreshTokenInterceptor);
        builder.addInterceptor(new LoggingInterceptor());
        return builder.build();
    }

    /**
     * 获取client
     */
    public OkHttpClient client() {
        // Non-null once the constructor has run, and the same instance on every call.
        return okHttpClient;
    }

    /**
     * 设置head部信息
     */
    public void setHeader(String key, String value) {
        headInterceptor.setHeader(key, value);
    }

    /**
     * 批量设置head部信息
     */
    public void updateHeaders(Map<String, String> headerMap) {
        headInterceptor.setHeaders(headerMap);
    }

}

/*
 * Holds the app's HTTP and WebSocket base hosts as mutable statics, along with a shared Gson.
 * requestDynamicHost2App can fetch replacement hosts from a fixed endpoint using a separate client
 * with 5-second timeouts. It overwrites APP_HOST or APP_HOST_WS only when the body reports code
 * 200 and the value has the expected scheme. The callback fires whether the fetch is skipped,
 * fails or completes, so callers should read the hosts after it. ApiResponseBody and DynamicVo
 * describe the JSON shape of that response.
 */
package com.dornenex.network.net.dns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornenex.network.gson.GsonFactory;
import com.dornenex.toolsutils.AppConfigCommon;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class LfApiExtends {

    /**
     * Assigned once in the static block from GsonFactory's singleton.
     */
    private static final Gson gson;

    public static Gson getGson() {
        return gson;
    }


    /**
     * Starts from app config and may be replaced by the dynamic host fetch.
     */
    public static String APP_HOST = AppConfigCommon.INSTANCE.getWebBaseUrl();
    public static String APP_HOST_WS = "ws://203.0.113.10:8081";

    static {
        gson = GsonFactory.getSingletonGson();
    }

    public static class ApiResponseBody<T> implements Serializable {

        private boolean status;
        private int code;
        private String msg;
        private T data;

        public static Object getData(ApiResponseBody httpWristBandData) {
            return httpWristBandData.data;
        }

        /**
         * @return true | code == 200;
         */
        public boolean isStatus() {
            // Derived only from code, so a body with code 200 counts as success whatever its
            // status field says.
            return this.code == 200;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public T getObj() {
            return data;
        }

    }

    public static class DynamicVo implements Serializable {
        private String http;
        private String ws;

        public static String httpOf(DynamicVo minDynamicData) {
            return minDynamicData.http;
        }

        public static String wsOf(DynamicVo minDynamicData) {
            return minDynamicData.ws;
        }

        public String getHttp() {
            return http;
        }

        public String getWs() {
            return ws;
        }
    }

    public interface OnDynamicHostCallback {
        void onFetchFinish();
    }

    /**
     * Returns the same endpoint whatever the remote-config flag says.
     */
    private static String loadDynamicHostSourceUrl() {
        if (AppConfigCommon.INSTANCE.getUseRemoteConfig()) {
        }
        return "https://api.dynhost.example/app/common/getAddress";
    }


    /**
     * 请求动态服务器地址 --> 非单例 client
     */
    public static void requestDynamicHost2App(boolean isNeedRequest, OnDynamicHostCallback callback) {
        // When false, no request is made and the callback runs at once on the caller's thread.
        if (!isNeedRequest) {
            callback.onFetchFinish();
            return;
        }
        // Pattern "Z" formats the zone offset, e.g. a UTC+8 device yields "+0800".
        SimpleDateFormat format = new SimpleDateFormat("Z", Locale.getDefault());
        TimeZone tz = TimeZone.getDefault();
        format.setTimeZone(tz);

        // A separate short-lived client rather than the OkHttps singleton, so none of its
        // interceptors run on this request.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .followSslRedirects(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .followRedirects(true)
                .build();

        final Request request = new Request.Builder()
                .get()
                .url(loadDynamicHostSourceUrl())
                .build();

        // attach the device time zone offset as "utc" query parameter
        final HttpUrl httpUrl = request.url().newBuilder()
                .addQueryParameter("utc", format.format(new Date()))
                .build();

        final Request newRequest = request.newBuilder().url(httpUrl).build();
        final Call newCall = okHttpClient.newCall(newRequest);

        // The request runs asynchronously, and both callbacks run on an OkHttp dispatcher thread,
        // not the caller's.
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Network failure leaves both hosts unchanged.
                callback.onFetchFinish();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // Reads the whole body into memory before parsing.
                        String contentStr = response.body().string();
                        response.close();
                        final ApiResponseBody<DynamicVo> minDynamicDataApiResponse =
                                gson.fromJson(contentStr, new TypeToken<ApiResponseBody<DynamicVo>>() {
                                }.getType());
                        // isStatus checks the code inside the JSON body, separately from the HTTP
                        // success check above.
                        if (null != minDynamicDataApiResponse && minDynamicDataApiResponse.isStatus()) {
                            final DynamicVo minDynamicData = minDynamicDataApiResponse.getObj();
                            if (null != minDynamicData) {
                                if (null != DynamicVo.httpOf(minDynamicData) && DynamicVo.httpOf(minDynamicData).matches("^(http|https)://.*")) {
                                    APP_HOST = DynamicVo.httpOf(minDynamicData);
                                }
                                if (null != DynamicVo.wsOf(minDynamicData) && DynamicVo.wsOf(minDynamicData).matches("^ws://.*")) {
                                    APP_HOST_WS = DynamicVo.wsOf(minDynamicData);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse and read errors are swallowed, and the hosts stay as they were.
                    e.printStackTrace();
                } finally {
                    response.close();
                    // Runs after success, a non-2xx response or an exception, so the callback
                    // fires once per completed call.
                    callback.onFetchFinish();
                }
            }
        });
    }
}

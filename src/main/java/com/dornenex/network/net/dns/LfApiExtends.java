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

import unnamed.f98;
import unnamed.hd8;
import unnamed.ji6;
import unnamed.mi4;
import unnamed.mk0;
import unnamed.wk0;

public final class LfApiExtends {

    private static final Gson gson;

    public static Gson getGson() {
        return gson;
    }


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

    private static String loadDynamicHostSourceUrl() {
        if (AppConfigCommon.INSTANCE.getUseRemoteConfig()) {
        }
        return "https://api.dynhost.example/app/common/getAddress";
    }


    /**
     * 请求动态服务器地址 --> 非单例 client
     */
    public static void requestDynamicHost2App(boolean isNeedRequest, OnDynamicHostCallback callback) {
        if (!isNeedRequest) {
            callback.onFetchFinish();
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("Z", Locale.getDefault());
        TimeZone tz = TimeZone.getDefault();
        format.setTimeZone(tz);

        final ji6 okHttpClient = new ji6.a_2()
                .t(true)
                .k(5, TimeUnit.SECONDS)
                .j0(5, TimeUnit.SECONDS)
                .R0(5, TimeUnit.SECONDS)
                .u(true)
                .f();

        final f98 request = new f98.a_2()
                .g()
                .C(loadDynamicHostSourceUrl())
                .b();

        // attach the device time zone offset as "utc" query parameter
        final mi4 httpUrl = request.q().H()
                .g("utc", format.format(new Date()))
                .h();

        final f98 newRequest = request.n().B(httpUrl).b();
        final mk0 newCall = okHttpClient.b(newRequest);

        newCall.j(new wk0() {
            @Override
            public void onFailure(@NotNull mk0 call, @NotNull IOException e) {
                callback.onFetchFinish();
            }

            @Override
            public void onResponse(@NotNull mk0 call, @NotNull hd8 response) throws IOException {
                try {
                    if (response.e0()) {
                        String contentStr = response.P().string();
                        response.close();
                        final ApiResponseBody<DynamicVo> minDynamicDataApiResponse =
                                gson.fromJson(contentStr, new TypeToken<ApiResponseBody<DynamicVo>>() {
                                }.getType());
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
                    e.printStackTrace();
                } finally {
                    callback.onFetchFinish();
                }
            }
        });
    }
}

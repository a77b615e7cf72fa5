/*
 * Declares two Retrofit POST endpoints returning RxJava Observables: one asks which server URL to
 * use, and the other sends an event tracking record.
 */
package com.dornenex.mvpbase.api;

import io.reactivex.rxjava3.core.Observable;

import androidx.annotation.Keep;

import com.dornenex.network.net.ContentVo;

import retrofit2.http.POST;
import retrofit2.http.Body;

@Keep
public interface ServerApi {
    /**
     * 获取服务器地址
     */
    @POST("common/whichServer") Observable<ContentVo<ServerUrlVo>> whichServer(@Body WhichServerPostBody deviceImeiVo);

    /**
     * 日志埋点
     */
    @POST("deviceSetnetResult") Observable<ContentVo<Object>> event(@Body EventTrackVo deviceTotal);
}

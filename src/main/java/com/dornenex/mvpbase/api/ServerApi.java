package com.dornenex.mvpbase.api;

import a.b.frameworks.Observable;

import androidx.annotation.Keep;

import com.dornenex.network.net.ContentVo;

import unnamed.PostRequest;
import unnamed.BodyParam2;

@Keep
public interface ServerApi {
    /**
     * 获取服务器地址
     */
    @PostRequest("common/whichServer") Observable<ContentVo<ServerUrlVo>> whichServer(@BodyParam2 WhichServerPostBody deviceImeiVo);

    /**
     * 日志埋点
     */
    @PostRequest("deviceSetnetResult") Observable<ContentVo<Object>> event(@BodyParam2 EventTrackVo deviceTotal);
}

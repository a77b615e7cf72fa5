package com.dornenex.mvpbase.api;

import a.b.frameworks.Observable;

import androidx.annotation.Keep;

import com.dornenex.network.net.ContentVo;
import com.dornenex.xin.db.bean.BodyFat;

import org.jetbrains.annotations.NotNull;

import unnamed.BodyParam2;
import unnamed.PostRequest;
import unnamed.UrlParam;

@Keep
public interface BodyFatApi {
    @PostRequest("app/bodyData")
    @NotNull
    Observable<ContentVo<Object>> uploadBodyDataInfo(@BodyParam2 @NotNull BodyFat bodyFat);

    /**
     * The path is empty here, and the target address is taken from the url argument.
     */
    @PostRequest("")
    @NotNull
    Observable<ContentVo<Object>> uploadBodyDataInfoDynamicUrl(@UrlParam @NotNull String url, @BodyParam2 @NotNull BodyFat bodyFat);

    @PostRequest("app/bodyData/claim")
    @NotNull
    Observable<ContentVo<Object>> uploadClaimBodyDataInfo(@BodyParam2 @NotNull BodyFat bodyFat);

    @PostRequest("xinmiao/share")
    @NotNull
    Observable<ContentVo<PPBodyH5ReportCallBackVo>> uploadH5ReportBodyDataInfo(@BodyParam2 @NotNull MeasureReportH5Vo measureReportH5Vo);
}

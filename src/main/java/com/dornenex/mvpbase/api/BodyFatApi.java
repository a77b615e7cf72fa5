/*
 * Retrofit declaration of body-data endpoints under the client's base URL. Each method returns a
 * cold RxJava Observable of a ContentVo wrapper, so no request is sent until something subscribes.
 * Uploads send a BodyFat, or a MeasureReportH5Vo, as the request body, serialized by the Retrofit
 * instance's converter.
 */
package com.dornenex.mvpbase.api;

import io.reactivex.rxjava3.core.Observable;

import androidx.annotation.Keep;

import com.dornenex.network.net.ContentVo;
import com.dornenex.xin.db.bean.BodyFat;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.POST;
import retrofit2.http.Url;

@Keep
public interface BodyFatApi {
    @POST("app/bodyData")
    @NotNull
    Observable<ContentVo<Object>> uploadBodyDataInfo(@Body @NotNull BodyFat bodyFat);

    @POST("")
    @NotNull
    Observable<ContentVo<Object>> uploadBodyDataInfoDynamicUrl(@Url @NotNull String url, @Body @NotNull BodyFat bodyFat);

    @POST("app/bodyData/claim")
    @NotNull
    Observable<ContentVo<Object>> uploadClaimBodyDataInfo(@Body @NotNull BodyFat bodyFat);

    /**
     * The account's body data, newest first, one page at a time (an empty page ends the paging).
     */
    @GET("app/bodyData/list")
    @NotNull
    Observable<ContentVo<ArrayList<BodyFat>>> getBodyFatList(@Query("pageNum") int page);

    /**
     * Like getBodyFatList, only the records measured after maxTime (ms).
     */
    @GET("app/bodyData/list")
    @NotNull
    Observable<ContentVo<ArrayList<BodyFat>>> getBodyFatListSince(@Query("pageNum") int page, @Query("timestampStart") long maxTime);

    @POST("xinmiao/share")
    @NotNull
    Observable<ContentVo<PPBodyH5ReportCallBackVo>> uploadH5ReportBodyDataInfo(@Body @NotNull MeasureReportH5Vo measureReportH5Vo);
}

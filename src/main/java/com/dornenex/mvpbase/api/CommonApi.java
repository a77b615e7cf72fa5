/*
 * Retrofit declaration of shared endpoints for OSS file deletion, the country list, custom and
 * private config, user settings, third-party data and closing an account's SSE stream. Each call
 * returns a ContentVo-wrapped RxJava Observable and runs only on subscribe.
 */
package com.dornenex.mvpbase.api;

import io.reactivex.rxjava3.core.Observable;

import androidx.annotation.Keep;

import com.dornenex.mvpbase.model.PrivateCustomConfigVo;
import com.dornenex.network.net.ContentVo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Keep
public interface CommonApi {

    @POST("common/deleteOSSList")
    @NotNull
    Observable<ContentVo<Object>> deleteOSSList(@Body @NotNull OssFileInfoVo ossFileInfoVo);

    @GET("common/all-countries")
    @NotNull
    Observable<ContentVo<List<CountryVo>>> getAllCountryList();

    /**
     * type goes into the query string as the type parameter, URL-encoded by Retrofit.
     */
    @GET("common/customConfig")
    @NotNull
    Observable<ContentVo<GoogleFitAndFitbitConfigVo>> customConfig(@Query("type") @NotNull String type);

    /**
     * Retrofit URL-encodes accountId before putting it into the {accountId} segment, so slashes in
     * it don't add path levels.
     */
    @GET("sse/close/{accountId}")
    @NotNull
    Observable<ContentVo<Object>> closeOkhttpSSE(@Path("accountId") @NotNull String accountId);

    @GET("app/user/getSetting")
    @NotNull
    Observable<ContentVo<UserSetting>> getSetting();

    @POST("app/user/saveOrUpdateSetting")
    @NotNull
    Observable<ContentVo<Object>> saveOrUpdateSetting(@Body @NotNull UserSetting userSetting);

    @GET("common/getPrivateCustomConfig")
    @NotNull
    Observable<ContentVo<PrivateCustomConfigVo>> getPrivateCustomConfig();

    @GET("common/thirdParty")
    @NotNull
    Observable<ContentVo<ThirdPartyVO>> thirdParty();

}

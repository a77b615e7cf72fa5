package com.dornenex.mvpbase.api;

import a.b.frameworks.Observable;

import androidx.annotation.Keep;

import com.dornenex.mvpbase.model.PrivateCustomConfigVo;
import com.dornenex.network.net.ContentVo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.BodyParam2;
import unnamed.GetRequest;
import unnamed.PathParam;
import unnamed.PostRequest;
import unnamed.QueryParam;

@Keep
public interface CommonApi {

    @PostRequest("common/deleteOSSList")
    @NotNull
    Observable<ContentVo<Object>> deleteOSSList(@BodyParam2 @NotNull OssFileInfoVo ossFileInfoVo);

    @GetRequest("common/all-countries")
    @NotNull
    Observable<ContentVo<List<CountryVo>>> getAllCountryList();

    @GetRequest("common/customConfig")
    @NotNull
    Observable<ContentVo<GoogleFitAndFitbitConfigVo>> customConfig(@QueryParam("type") @NotNull String type);

    /**
     * This path is a full address, while the other paths here are relative. The accountId argument
     * fills the {accountId} segment.
     */
    @GetRequest("https://push.example/push/sse/close/{accountId}")
    @NotNull
    Observable<ContentVo<Object>> closeOkhttpSSE(@PathParam("accountId") @NotNull String accountId);

    @GetRequest("app/user/getSetting")
    @NotNull
    Observable<ContentVo<UserSetting>> getSetting();

    @PostRequest("app/user/saveOrUpdateSetting")
    @NotNull
    Observable<ContentVo<Object>> saveOrUpdateSetting(@BodyParam2 @NotNull UserSetting userSetting);

    @GetRequest("common/getPrivateCustomConfig")
    @NotNull
    Observable<ContentVo<PrivateCustomConfigVo>> getPrivateCustomConfig();

    @GetRequest("common/thirdParty")
    @NotNull
    Observable<ContentVo<ThirdPartyVO>> thirdParty();

}

/*
 * Declares the HTTP endpoints the app calls for accounts, login, devices, email and phone changes,
 * body-data sharing, language packs and log upload. Retrofit annotations map each method to one
 * request, and each method returns an RxJava Observable of a ContentVo-wrapped payload. The nested
 * UserApiDefaults class holds static helpers that take a UserApi instance, a bit mask and a marker
 * object. Each helper throws on a non-null marker, replaces the arguments whose mask bits are set
 * with defaults (a fixed string, a value from AppConfigCommon or AppPreferences, or a page size of
 * 20), and then calls the matching interface method.
 */
package com.dornenex.mvpbase.api;

import io.reactivex.rxjava3.core.Observable;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.dornenex.mvpbase.model.AgreementVo;
import com.dornenex.mvpbase.model.UserEmailVerifyGuide;
import com.dornenex.mvpbase.model.UserInfoVo;
import com.dornenex.mvpbase.model.VerifyEmailResult;
import com.dornenex.mvpbase.model.XinmiaoShortLinkCallBackVo;
import com.dornenex.network.net.ContentVo;
import com.dornenex.toolsutils.AppConfigCommon;
import com.dornenex.toolsutils.aliyun.AliYunStsVo;
import com.dornenex.xin.db.bean.BodyFat;
import com.dornenex.xin.db.bean.Device;
import com.dornenex.xin.db.bean.UserInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.AppPreferences;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

@Keep
public interface UserApi {


    //获取授权码
    @NotNull
    @GET(value = "common/getAwsStstoken")
    Observable<ContentVo<AliYunStsVo>> getAwsStsToken(@Query(value = "fileType") @NotNull String fileType);


    //获取授权码
    @NotNull
    @GET(value = "common/getStstoken")
    Observable<ContentVo<AliYunStsVo>> getStsToken(@Query(value = "fileType") @NotNull String fileType);


    //登录接口
    @NotNull
    @POST(value = "app/user/signUp")
    Observable<ContentVo<UserInfoVo>> registerUser(@NotNull @Body UserInfo userInfo);


    //登录新接口
    @NotNull
    @POST(value = "app/user/newSignUp")
    Observable<ContentVo<UserInfoVo>> newSignUp(@NotNull @Body UserInfo userInfo);

    //谷歌三方登录接口
    @NotNull
    @POST(value = "app/user/google/login")
    Observable<ContentVo<UserInfoVo>> thirdPartyLogin(@NotNull @Body ThirdLoginVo vo);

    //验证是否注册
    @NotNull
    @POST(value = "app/user/phone/signUp")
    Observable<ContentVo<UserInfoVo>> loginFromPhone(@NotNull @Body LoginFromPhoneVo vo);


    //发送注册验证码
    @NotNull
    @GET(value = "app/user/sendSmsCode")
    Observable<ContentVo<Object>> sendSmsCode(@Query(value = "phonenumber") @NotNull String phonenumber,@Query(value = "templateType") @NotNull String templateType);


    //创建用户
    @NotNull
    @POST(value = "app/user")
    Observable<ContentVo<Object>> addSubUserInfo(@NotNull @Body UserInfo userInfo);

    //更新用户
    @NotNull
    @PUT(value = "app/user")
    Observable<ContentVo<Object>> uploadUserInfo(@NotNull @Body UserInfo userInfo);

    //删除子用户
    @NotNull
    @DELETE(value = "app/user/{uid}")
    Observable<ContentVo<Object>> deleteUserInfo(@Path(value = "uid") @NotNull String uid);

    //退出登录
    @NotNull
    @GET(value = "app/user/logOut/{accountId}")
    Observable<ContentVo<Object>> logOutUser(@Path(value = "accountId") @NotNull String accountId);

    //注销用户
    @NotNull
    @GET(value = "app/user/logOff/{accountId}")
    Observable<ContentVo<Object>> logoffUser(@Path(value = "accountId") @NotNull String accountId);

    //上传 UserDevice
    @NotNull
    @POST(value = "app/user/addUserDevice")
    Observable<ContentVo<Device>> addUserDevice(@NotNull @Body Device userDevice);

    //上传 Scan UserDevice
    @NotNull
    @POST(value = "app/user/addUserDeviceByQrCode")
    Observable<ContentVo<Device>> addUserDeviceByQrCode(@NotNull @Body DeviceByQrCodeVo userDevice);

    //上传 UserDevice（无主人）
    @NotNull
    @POST(value = "app/user/addUserDeviceWithoutOwner")
    Observable<ContentVo<Device>> addUserDeviceWithoutOwner(@NotNull @Body Device userDevice);

    //修改密码
    @NotNull
    @POST(value = "app/user/changePassword")
    Observable<ContentVo<VerifyEmailResult>> changePassword(@NotNull @Body ChangePasswordVo vo);

    // 删除设备 和 UserDevice
    @NotNull
    @DELETE(value = "app/device/removeAllUserDevice")
    Observable<ContentVo<Object>> removeAllUserDevice(@Query(value = "deviceMac") @NotNull String deviceMac);

    //发送忘记密码电子邮件
    @NotNull
    @GET(value = "app/user/sendForgotPasswordEmail")
    Observable<ContentVo<Object>> sendForgotPasswordEmail(@Query(value = "email") @NotNull String email);

    // 发送 修改邮箱的邮件
    @NotNull
    @GET(value = "app/user/sendUpdateEmail")
    Observable<ContentVo<Object>> sendUpdateEmail(@Query(value = "email") @NotNull String email);

    // 修改邮箱
    @NotNull
    @POST(value = "app/user/updateEmail")
    Observable<ContentVo<Object>> updateEmail(@NotNull @Body UpdateEmailVo data);

    // 验证旧手机号
    @NotNull
    @POST(value = "app/user/oldPhoneVerify")
    Observable<ContentVo<Object>> oldPhoneVerify(@NotNull @Body UpdatePhoneNumVo data);
     // 修改手机号
     @NotNull
     @POST(value = "app/user/updatePhone")
     Observable<ContentVo<Object>> updatePhone(@NotNull @Body UpdatePhoneNumVo data);
    // 验证旧邮箱
    @NotNull
    @POST(value = "app/user/oldEmailVerify")
    Observable<ContentVo<Object>> oldEmailVerify(@NotNull @Body UpdateEmailVo data);


    //登陆方式
    @NotNull
    @GET(value = "app/user/bindable/loginMethods")
    Observable<ContentVo<LoginMethodsVo>> loginMethods();

    //绑定第三方  google
    @NotNull
    @POST(value = "app/user/bindable/bindGoogle")
    Observable<ContentVo<Object>> bindGoogle(@NotNull @Body ThirdLoginVo data);

    //解绑第三方
    @NotNull
    @POST(value = "app/user/bindable/unbind")
    Observable<ContentVo<Object>> unBind(@NotNull @Body UnBindVo data);


    //用户邮箱验证码发送提醒
    @NotNull
    @POST(value = "app/user/getEmailVerifyGuide")
    Observable<ContentVo<UserEmailVerifyGuide>> getEmailVerifyGuide(@NotNull @Body VerifyEmailVo data);

    /**
     * Returns a Boolean payload rather than Object, and takes the same body type as
     * oldEmailVerifyByEmailVerify below.
     */
    @NotNull
    @POST(value = "app/user/updateEmailByEmailVerify")
    Observable<ContentVo<Boolean>> updateEmailByEmailVerify(@NotNull @Body UpdateEmailByEmailVerifyVo data);

    @NotNull
    @POST(value = "app/user/oldEmailVerifyByEmailVerify")
    Observable<ContentVo<Boolean>> oldEmailVerifyByEmailVerify(@NotNull @Body UpdateEmailByEmailVerifyVo data);

    /**
     * The password endpoints from here down use PUT, while changePassword above uses POST with a
     * different body type.
     */
    @NotNull
    @PUT(value = "app/user/updatePassword")
    Observable<ContentVo<Object>> updatePassword(@NotNull @Body ForgotPasswordVo data);

    @NotNull
    @PUT(value = "app/user/updatePasswordByEmailVerify")
    Observable<ContentVo<Boolean>> updatePasswordByEmailVerify(@NotNull @Body UpdatePasswordByEmailVerifyVo data);

    /**
     * Takes the phone-based body type and returns an untyped Object payload, unlike
     * updatePasswordByEmailVerify, which returns Boolean.
     */
    @NotNull
    @PUT(value = "app/user/updatePasswordByPhone")
    Observable<ContentVo<Object>> updatePasswordByPhone(@NotNull @Body ForgotPasswordByPhoneVo resultBean);

    /**
     * The account string is sent under the query key email whatever its form, so a phone number
     * passed here also travels as email.
     */
    @NotNull
    @GET(value = "app/bodyDataShare/user/get")
    Observable<ContentVo<List<UserInfo>>> searchUsersOfPhoneOrEmail(@Query(value = "email") @NotNull String account);


    /**
     * The key is sent as query parameter k on a POST with no body; confirmPcQRCodeLogin and
     * cancelPcQRCodeLogin below take the same key in the same way.
     */
    @NotNull
    @POST(value = "app/user/qrCode/scan")
    Observable<ContentVo<Object>> scanQRCode(@Query(value = "k") @NotNull String qRCodeKey);

    @NotNull
    @POST(value = "app/user/qrCode/confirm")
    Observable<ContentVo<Object>> confirmPcQRCodeLogin(@Query(value = "k") @NotNull String qRCodeKey);

    @NotNull
    @POST(value = "app/user/qrCode/cancel")
    Observable<ContentVo<Object>> cancelPcQRCodeLogin(@Query(value = "k") @NotNull String qRCodeKey);

    @NotNull
    @POST(value = "app/user/verifyEmailBySendBack")
    Observable<ContentVo<Boolean>> verifyEmailBySendBack(@NotNull @Body VerifyEmailBySendBackVo verifyEmailBySendBackVo);

    /**
     * Takes no parameters and yields the host whitelist as a plain list of strings.
     */
    @NotNull
    @GET(value = "common/whitelist")
    Observable<ContentVo<List<String>>> getHostWhiteList();

    /**
     * Unlike logoffUser, which is a GET with the account id in the path, this sends its data in a
     * POST body.
     */
    @NotNull
    @POST(value = "app/user/logOffWithPassword")
    Observable<ContentVo<Object>> logOffWithPassword(@NotNull @Body UserLogoutVo userLogoutVo);

    @NotNull
    @GET(value = "app/agreement/list")
    Observable<ContentVo<List<AgreementVo>>> getAgreementList();

    @NotNull
    @POST(value = "system/appLog")
    Observable<ContentVo<Object>> uploadAppLog(@NotNull @Body UploadAppLogVO uploadAppLogVO);

    /**
     * The share calls from here on use app/bodyDataShare paths; cancelShareHealthBodyDataUser puts
     * the account id in the path, while the list calls pass it as a query value.
     */
    @NotNull
    @POST(value = "app/bodyDataShare")
    Observable<ContentVo<Object>> addBodyDataUserToShare(@NotNull @Body AddBodyDataUserToShareVo data);

    @NotNull
    @GET(value = "app/bodyDataShare/list")
    Observable<ContentVo<List<UserInfo>>> getShareHealthBodyDataUserList();

    @NotNull
    @DELETE(value = "app/bodyDataShare/{accountId}")
    Observable<ContentVo<Object>> cancelShareHealthBodyDataUser(@Path(value = "accountId") @NotNull String account);


    @NotNull
    @GET(value = "app/bodyDataShare/user/list")
    Observable<ContentVo<List<UserInfo>>> getShareAccountAllUserList(@Query(value = "accountId") @NotNull String account);

    @NotNull
    @GET(value = "app/bodyDataShare/otherList")
    Observable<ContentVo<List<UserInfo>>> getCanCheckUserList();

    @NotNull
    @GET(value = "app/bodyDataShare/bodyData/list")
    Observable<ContentVo<List<BodyFat>>> getThisAccountBodyDataList(@Query(value = "accountId") @NotNull String account, @Query(value = "uid") @Nullable String uid, @Query(value = "timestampStart") @Nullable Long timestampStart, @Query(value = "pageNum") int pageNum, @Query(value = "pageSize") int pageSize);


    /**
     * infoIds is placed as a single path segment exactly as passed, so callers must build the
     * whole string themselves.
     */
    @NotNull
    @DELETE(value = "app/bodyData/{infoIds}")
    Observable<ContentVo<Object>> deleteBodyData(@Path(value = "infoIds") @NotNull String infoIds);


    @NotNull
    @POST(value = "xinmiao/share/getShort")
    Observable<ContentVo<XinmiaoShortLinkCallBackVo>> getShareShort(@NotNull @Body XinmiaoShortLinkVo data);

    //获取AI食物识别次数额度
    @NotNull
    @GET("food/ai/recognize/quota")
    Observable<ContentVo<FoodAiRecognizeQuota>> getFoodAiRecognizeQuota();



    /**
     * Returns the language data as a raw JsonObject, so callers parse it themselves;
     * getIncrListByAppType below returns a typed LanguageVo instead.
     */
    @NotNull
    @GET("web/system/lang/getListByAppType")
    Observable<ContentVo<JsonObject>> getLanguageByAppType(@Query("appType") @NotNull String appType, @Query("lang") @NotNull String lang);

    /**
     * Both timestamps are nullable and are dropped from the query when null; the UserApiDefaults
     * helper can fill them from AppPreferences.
     */
    @NotNull
    @GET("web/system/lang/getIncrListByAppType")
    Observable<ContentVo<LanguageVo>> getIncrListByAppType(@Query("appType") @NotNull String appType, @Query("lang") @NotNull String lang, @Query("publicUpdateTimestamp") @Nullable Long publicUpdateTimestamp, @Query("updateTimestamp") @Nullable Long updateTimestamp);

    /**
     * Uploads device logs as a POST body, in the same way uploadAppLog sends app logs.
     */
    @NotNull
    @POST("system/deviceLog")
    Observable<ContentVo<Object>> uploadDeviceLog(@NotNull @Body DeviceLogVo deviceLogVo);

    /**
     * Each helper mirrors one interface method, adding an int mask whose bit values select the
     * arguments to replace and a marker that must be null.
     */
    final class UserApiDefaults {
        /**
         * Bit 1 of mask stands for fileType. For example, mask = 1 with fileType "abc" requests
         * "DEFAULT", while mask = 0 requests "abc".
         */
        @NotNull
        public static Observable<ContentVo<AliYunStsVo>> getAwsStsToken(@NotNull UserApi api, String fileType, int mask, Object marker) {
            // A non-null marker throws before any argument is resolved, so no request is ever
            // built in that case.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAwsStsToken");
            }
            if ((mask & 1) != 0) {
                fileType = "DEFAULT";
            }
            return api.getAwsStsToken(fileType);
        }


        /**
         * Same mask and marker rules as getAwsStsToken, but it forwards to the getStsToken
         * endpoint.
         */
        @NotNull
        public static Observable<ContentVo<AliYunStsVo>> getStsToken(@NotNull UserApi api, String fileType, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getStsToken");
            }
            if ((mask & 1) != 0) {
                fileType = "DEFAULT";
            }
            return api.getStsToken(fileType);
        }

        /**
         * Mask bits: 1 = appType, 4 = publicUpdateTimestamp, 8 = updateTimestamp. No bit is
         * checked for lang (bit 2), so lang is always passed through unchanged.
         */
        public static Observable<ContentVo<LanguageVo>> getIncrListByAppType(
                UserApi api,
                String appType,
                String lang,
                Long publicUpdateTimestamp,
                Long updateTimestamp,
                int mask,
                Object marker
        ) {
            if (marker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: getIncrListByAppType"
                );
            }

            // These locals hold the resolved timestamps, so the caller's parameters stay untouched
            // when a stored value replaces them.
            Long publicTs;
            Long updateTs;
            if ((mask & 1) != 0) {
                // When bit 1 is set, appType comes from AppConfigCommon's override value, and the
                // fixed string below is used only when that value is null.
                appType = AppConfigCommon.INSTANCE.getOverrideBaseUrl();

                if (appType == null) {
                    appType = "Unique Health";
                }
            }
            // Bits 4 and 8 each pull their timestamp from AppPreferences. For example, mask = 12
            // takes both stored values, and mask = 4 takes the stored public one but keeps the
            // caller's updateTimestamp.
            if ((mask & 4) != 0) {
                publicTs = AppPreferences.INSTANCE.getPublicUpdateTimestamp();
            } else {
                publicTs = publicUpdateTimestamp;
            }
            if ((mask & 8) != 0) {
                updateTs = AppPreferences.INSTANCE.getUpdateTimestamp();
            } else {
                updateTs = updateTimestamp;
            }

            // lang and the resolved timestamps are forwarded as is. Null timestamps stay null
            // because the target parameters are @Nullable.
            return api.getIncrListByAppType(appType, lang, publicTs, updateTs);
        }

        /**
         * Only bit 1 (appType) is checked; lang always passes through unchanged, and the appType
         * fallback is the same as in getIncrListByAppType.
         */
        public static Observable<ContentVo<JsonObject>> getLanguageByAppType(UserApi api, String appType, String lang, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLanguageByAppType");
            }

            if ((mask & 1) != 0) {
                appType = AppConfigCommon.INSTANCE.getOverrideBaseUrl();

                if (appType == null) {
                    appType = "Unique Health";
                }
            }

            return api.getLanguageByAppType(appType, lang);
        }

        /**
         * Only bit 16 (pageSize, the fifth argument) is honoured; accountId, uid, timestampStart
         * and pageNum always pass through. For example, mask = 16 sends pageSize 20 whatever
         * pageSize was passed, and mask = 0 sends the passed pageSize.
         */
        public static Observable<ContentVo<List<BodyFat>>> getThisAccountBodyDataList(UserApi api, String account, String uid, Long timestampStart, int pageNum, int pageSize, int mask, Object marker) {
            // The marker check runs before the pageSize choice, so a non-null marker throws even
            // when mask is 0.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getThisAccountBodyDataList");
            }
            return api.getThisAccountBodyDataList(account, uid, timestampStart, pageNum, (mask & 16) != 0 ? 20 : pageSize);
        }
    }


}

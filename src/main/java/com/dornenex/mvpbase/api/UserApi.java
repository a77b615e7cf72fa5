package com.dornenex.mvpbase.api;

import a.b.frameworks.Observable;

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
import unnamed.BodyParam2;
import unnamed.DeleteRequest;
import unnamed.GetRequest;
import unnamed.PathParam;
import unnamed.PostRequest;
import unnamed.PutRequest;
import unnamed.QueryParam;

@Keep
public interface UserApi {


    //获取授权码
    @NotNull
    @GetRequest(value = "common/getAwsStstoken")
    Observable<ContentVo<AliYunStsVo>> getAwsStsToken(@QueryParam(value = "fileType") @NotNull String fileType);


    //获取授权码
    @NotNull
    @GetRequest(value = "common/getStstoken")
    Observable<ContentVo<AliYunStsVo>> getStsToken(@QueryParam(value = "fileType") @NotNull String fileType);


    //登录接口
    @NotNull
    @PostRequest(value = "app/user/signUp")
    Observable<ContentVo<UserInfoVo>> registerUser(@NotNull @BodyParam2 UserInfo userInfo);


    //登录新接口
    @NotNull
    @PostRequest(value = "app/user/newSignUp")
    Observable<ContentVo<UserInfoVo>> newSignUp(@NotNull @BodyParam2 UserInfo userInfo);

    //谷歌三方登录接口
    @NotNull
    @PostRequest(value = "app/user/google/login")
    Observable<ContentVo<UserInfoVo>> thirdPartyLogin(@NotNull @BodyParam2 ThirdLoginVo vo);

    //验证是否注册
    @NotNull
    @PostRequest(value = "app/user/phone/signUp")
    Observable<ContentVo<UserInfoVo>> loginFromPhone(@NotNull @BodyParam2 LoginFromPhoneVo vo);


    //发送注册验证码
    @NotNull
    @GetRequest(value = "app/user/sendSmsCode")
    Observable<ContentVo<Object>> sendSmsCode(@QueryParam(value = "phonenumber") @NotNull String phonenumber,@QueryParam(value = "templateType") @NotNull String templateType);


    //创建用户
    @NotNull
    @PostRequest(value = "app/user")
    Observable<ContentVo<Object>> addSubUserInfo(@NotNull @BodyParam2 UserInfo userInfo);

    //更新用户
    @NotNull
    @PutRequest(value = "app/user")
    Observable<ContentVo<Object>> uploadUserInfo(@NotNull @BodyParam2 UserInfo userInfo);

    //删除子用户
    @NotNull
    @DeleteRequest(value = "app/user/{uid}")
    Observable<ContentVo<Object>> deleteUserInfo(@PathParam(value = "uid") @NotNull String uid);

    //退出登录
    @NotNull
    @GetRequest(value = "app/user/logOut/{accountId}")
    Observable<ContentVo<Object>> logOutUser(@PathParam(value = "accountId") @NotNull String accountId);

    //注销用户
    @NotNull
    @GetRequest(value = "app/user/logOff/{accountId}")
    Observable<ContentVo<Object>> logoffUser(@PathParam(value = "accountId") @NotNull String accountId);

    //上传 UserDevice
    @NotNull
    @PostRequest(value = "app/user/addUserDevice")
    Observable<ContentVo<Device>> addUserDevice(@NotNull @BodyParam2 Device userDevice);

    //上传 Scan UserDevice
    @NotNull
    @PostRequest(value = "app/user/addUserDeviceByQrCode")
    Observable<ContentVo<Device>> addUserDeviceByQrCode(@NotNull @BodyParam2 DeviceByQrCodeVo userDevice);

    //上传 UserDevice（无主人）
    @NotNull
    @PostRequest(value = "app/user/addUserDeviceWithoutOwner")
    Observable<ContentVo<Device>> addUserDeviceWithoutOwner(@NotNull @BodyParam2 Device userDevice);

    //修改密码
    @NotNull
    @PostRequest(value = "app/user/changePassword")
    Observable<ContentVo<VerifyEmailResult>> changePassword(@NotNull @BodyParam2 ChangePasswordVo vo);

    // 删除设备 和 UserDevice
    @NotNull
    @DeleteRequest(value = "app/device/removeAllUserDevice")
    Observable<ContentVo<Object>> removeAllUserDevice(@QueryParam(value = "deviceMac") @NotNull String deviceMac);

    //发送忘记密码电子邮件
    @NotNull
    @GetRequest(value = "app/user/sendForgotPasswordEmail")
    Observable<ContentVo<Object>> sendForgotPasswordEmail(@QueryParam(value = "email") @NotNull String email);

    // 发送 修改邮箱的邮件
    @NotNull
    @GetRequest(value = "app/user/sendUpdateEmail")
    Observable<ContentVo<Object>> sendUpdateEmail(@QueryParam(value = "email") @NotNull String email);

    // 修改邮箱
    @NotNull
    @PostRequest(value = "app/user/updateEmail")
    Observable<ContentVo<Object>> updateEmail(@NotNull @BodyParam2 UpdateEmailVo data);

    // 验证旧手机号
    @NotNull
    @PostRequest(value = "app/user/oldPhoneVerify")
    Observable<ContentVo<Object>> oldPhoneVerify(@NotNull @BodyParam2 UpdatePhoneNumVo data);
     // 修改手机号
     @NotNull
     @PostRequest(value = "app/user/updatePhone")
     Observable<ContentVo<Object>> updatePhone(@NotNull @BodyParam2 UpdatePhoneNumVo data);
    // 验证旧邮箱
    @NotNull
    @PostRequest(value = "app/user/oldEmailVerify")
    Observable<ContentVo<Object>> oldEmailVerify(@NotNull @BodyParam2 UpdateEmailVo data);


    //登陆方式
    @NotNull
    @GetRequest(value = "app/user/bindable/loginMethods")
    Observable<ContentVo<LoginMethodsVo>> loginMethods();

    //绑定第三方  google
    @NotNull
    @PostRequest(value = "app/user/bindable/bindGoogle")
    Observable<ContentVo<Object>> bindGoogle(@NotNull @BodyParam2 ThirdLoginVo data);

    //解绑第三方
    @NotNull
    @PostRequest(value = "app/user/bindable/unbind")
    Observable<ContentVo<Object>> unBind(@NotNull @BodyParam2 UnBindVo data);


    //用户邮箱验证码发送提醒
    @NotNull
    @PostRequest(value = "app/user/getEmailVerifyGuide")
    Observable<ContentVo<UserEmailVerifyGuide>> getEmailVerifyGuide(@NotNull @BodyParam2 VerifyEmailVo data);

    @NotNull
    @PostRequest(value = "app/user/updateEmailByEmailVerify")
    Observable<ContentVo<Boolean>> updateEmailByEmailVerify(@NotNull @BodyParam2 UpdateEmailByEmailVerifyVo data);

    @NotNull
    @PostRequest(value = "app/user/oldEmailVerifyByEmailVerify")
    Observable<ContentVo<Boolean>> oldEmailVerifyByEmailVerify(@NotNull @BodyParam2 UpdateEmailByEmailVerifyVo data);

    @NotNull
    @PutRequest(value = "app/user/updatePassword")
    Observable<ContentVo<Object>> updatePassword(@NotNull @BodyParam2 ForgotPasswordVo data);

    @NotNull
    @PutRequest(value = "app/user/updatePasswordByEmailVerify")
    Observable<ContentVo<Boolean>> updatePasswordByEmailVerify(@NotNull @BodyParam2 UpdatePasswordByEmailVerifyVo data);

    @NotNull
    @PutRequest(value = "app/user/updatePasswordByPhone")
    Observable<ContentVo<Object>> updatePasswordByPhone(@NotNull @BodyParam2 ForgotPasswordByPhoneVo resultBean);

    /**
     * The parameter is named account but is sent under the query key "email", so a phone number or
     * an email goes out as "email".
     */
    @NotNull
    @GetRequest(value = "app/bodyDataShare/user/get")
    Observable<ContentVo<List<UserInfo>>> searchUsersOfPhoneOrEmail(@QueryParam(value = "email") @NotNull String account);


    /**
     * The QR key travels as query parameter "k" even though this is a POST. confirm and cancel
     * below use the same key and name.
     */
    @NotNull
    @PostRequest(value = "app/user/qrCode/scan")
    Observable<ContentVo<Object>> scanQRCode(@QueryParam(value = "k") @NotNull String qRCodeKey);

    @NotNull
    @PostRequest(value = "app/user/qrCode/confirm")
    Observable<ContentVo<Object>> confirmPcQRCodeLogin(@QueryParam(value = "k") @NotNull String qRCodeKey);

    @NotNull
    @PostRequest(value = "app/user/qrCode/cancel")
    Observable<ContentVo<Object>> cancelPcQRCodeLogin(@QueryParam(value = "k") @NotNull String qRCodeKey);

    @NotNull
    @PostRequest(value = "app/user/verifyEmailBySendBack")
    Observable<ContentVo<Boolean>> verifyEmailBySendBack(@NotNull @BodyParam2 VerifyEmailBySendBackVo verifyEmailBySendBackVo);

    @NotNull
    @GetRequest(value = "common/whitelist")
    Observable<ContentVo<List<String>>> getHostWhiteList();

    @NotNull
    @PostRequest(value = "app/user/logOffWithPassword")
    Observable<ContentVo<Object>> logOffWithPassword(@NotNull @BodyParam2 UserLogoutVo userLogoutVo);

    @NotNull
    @GetRequest(value = "app/agreement/list")
    Observable<ContentVo<List<AgreementVo>>> getAgreementList();

    @NotNull
    @PostRequest(value = "system/appLog")
    Observable<ContentVo<Object>> uploadAppLog(@NotNull @BodyParam2 UploadAppLogVO uploadAppLogVO);

    @NotNull
    @PostRequest(value = "app/bodyDataShare")
    Observable<ContentVo<Object>> addBodyDataUserToShare(@NotNull @BodyParam2 AddBodyDataUserToShareVo data);

    @NotNull
    @GetRequest(value = "app/bodyDataShare/list")
    Observable<ContentVo<List<UserInfo>>> getShareHealthBodyDataUserList();

    /**
     * The account value fills the {accountId} path segment.
     */
    @NotNull
    @DeleteRequest(value = "app/bodyDataShare/{accountId}")
    Observable<ContentVo<Object>> cancelShareHealthBodyDataUser(@PathParam(value = "accountId") @NotNull String account);


    @NotNull
    @GetRequest(value = "app/bodyDataShare/user/list")
    Observable<ContentVo<List<UserInfo>>> getShareAccountAllUserList(@QueryParam(value = "accountId") @NotNull String account);

    @NotNull
    @GetRequest(value = "app/bodyDataShare/otherList")
    Observable<ContentVo<List<UserInfo>>> getCanCheckUserList();

    /**
     * uid and timestampStart are nullable. pageNum and pageSize are plain ints and are always
     * sent. The UserApiDefaults overload can default pageSize to 20.
     */
    @NotNull
    @GetRequest(value = "app/bodyDataShare/bodyData/list")
    Observable<ContentVo<List<BodyFat>>> getThisAccountBodyDataList(@QueryParam(value = "accountId") @NotNull String account, @QueryParam(value = "uid") @Nullable String uid, @QueryParam(value = "timestampStart") @Nullable Long timestampStart, @QueryParam(value = "pageNum") int pageNum, @QueryParam(value = "pageSize") int pageSize);


    /**
     * All ids go in one path segment as a single string.
     */
    @NotNull
    @DeleteRequest(value = "app/bodyData/{infoIds}")
    Observable<ContentVo<Object>> deleteBodyData(@PathParam(value = "infoIds") @NotNull String infoIds);


    @NotNull
    @PostRequest(value = "xinmiao/share/getShort")
    Observable<ContentVo<XinmiaoShortLinkCallBackVo>> getShareShort(@NotNull @BodyParam2 XinmiaoShortLinkVo data);

    //获取AI食物识别次数额度
    @NotNull
    @GetRequest("food/ai/recognize/quota")
    Observable<ContentVo<FoodAiRecognizeQuota>> getFoodAiRecognizeQuota();



    /**
     * The UserApiDefaults overload can fill appType.
     */
    @NotNull
    @GetRequest("web/system/lang/getListByAppType")
    Observable<ContentVo<JsonObject>> getLanguageByAppType(@QueryParam("appType") @NotNull String appType, @QueryParam("lang") @NotNull String lang);

    /**
     * Both timestamps may be null. The UserApiDefaults overload can read them from AppPreferences.
     */
    @NotNull
    @GetRequest("web/system/lang/getIncrListByAppType")
    Observable<ContentVo<LanguageVo>> getIncrListByAppType(@QueryParam("appType") @NotNull String appType, @QueryParam("lang") @NotNull String lang, @QueryParam("publicUpdateTimestamp") @Nullable Long publicUpdateTimestamp, @QueryParam("updateTimestamp") @Nullable Long updateTimestamp);

    @NotNull
    @PostRequest("system/deviceLog")
    Observable<ContentVo<Object>> uploadDeviceLog(@NotNull @BodyParam2 DeviceLogVo deviceLogVo);

    /**
     * Static helpers that fill in arguments by a bitmask. Bit 1 << k set means the argument at
     * position k is replaced by its default; clear means the passed value is used. The trailing
     * Object must be null.
     */
    final class UserApiDefaults {
        @NotNull
        public static Observable<ContentVo<AliYunStsVo>> getAwsStsToken(@NotNull UserApi $default, String str, int i, Object obj) {
            // A non-null trailing object is rejected before any defaulting happens.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAwsStsToken");
            }
            // Only bit 1 (fileType) is checked; every other mask bit is ignored.
            if ((i & 1) != 0) {
                str = "DEFAULT";
            }
            return $default.getAwsStsToken(str);
        }


        @NotNull
        public static Observable<ContentVo<AliYunStsVo>> getStsToken(@NotNull UserApi $default, String str, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getStsToken");
            }
            if ((i & 1) != 0) {
                str = "DEFAULT";
            }
            return $default.getStsToken(str);
        }

        /**
         * Mask bits: 1 = appType, 4 = publicUpdateTimestamp, 8 = updateTimestamp. No bit is
         * checked for lang (bit 2), so str2 is always passed through unchanged.
         */
        public static Observable<ContentVo<LanguageVo>> getIncrListByAppType(
                UserApi $default,
                String str,
                String str2,
                Long l,
                Long l2,
                int i,
                Object obj
        ) {
            if (obj != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: getIncrListByAppType"
                );
            }

            Long publicTs;
            Long updateTs;
            if ((i & 1) != 0) {
                // The default appType is whatever getOverrideBaseUrl returns, with "Unique Health"
                // when that is null. getLanguageByAppType uses the same rule.
                str = AppConfigCommon.INSTANCE.getOverrideBaseUrl();

                if (str == null) {
                    str = "Unique Health";
                }
            }
            // Bits 4 and 8 each pull a stored timestamp from AppPreferences independently. One can
            // come from preferences while the other is the caller's value.
            if ((i & 4) != 0) {
                AppPreferences pref = AppPreferences.INSTANCE;
                publicTs = pref.getPublicUpdateTimestamp();
            } else {
                publicTs = l;
            }
            if ((i & 8) != 0) {
                AppPreferences pref = AppPreferences.INSTANCE;
                updateTs = pref.getUpdateTimestamp();
            } else {
                updateTs = l2;
            }

            // str2 and the resolved timestamps are forwarded as is. Null timestamps stay null
            // because the target parameters are @Nullable.
            return $default.getIncrListByAppType(str, str2, publicTs, updateTs);
        }

        public static Observable<ContentVo<JsonObject>> getLanguageByAppType(UserApi instance, String str, String str2, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLanguageByAppType");
            }

            // Bit 1 defaults appType exactly as in getIncrListByAppType. lang has no default.
            if ((i & 1) != 0) {
                str = AppConfigCommon.INSTANCE.getOverrideBaseUrl();

                if (str == null) {
                    str = "Unique Health";
                }
            }

            return instance.getLanguageByAppType(str, str2);
        }

        /**
         * Only bit 16 (pageSize, the fifth argument) is honoured; accountId, uid, timestampStart
         * and pageNum always pass through. For example, i3 = 16 sends pageSize 20 whatever i2 is,
         * and i3 = 0 sends i2.
         */
        public static Observable<ContentVo<List<BodyFat>>> getThisAccountBodyDataList(UserApi default$this, String str, String str2, Long l, int i, int i2, int i3, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getThisAccountBodyDataList");
            }
            return default$this.getThisAccountBodyDataList(str, str2, l, i, (i3 & 16) != 0 ? 20 : i2);
        }
    }


}

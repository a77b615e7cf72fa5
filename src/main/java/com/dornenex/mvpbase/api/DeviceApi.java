/*
 * Declares the Retrofit endpoints the app uses for device work: firmware version and DFU checks,
 * user and member binding, measurement history upload and claiming, app and device configuration,
 * food data, sharing and coffee brewing records. Each method returns an RxJava Observable that
 * wraps the response in ContentVo, and Retrofit builds the request from the HTTP and parameter
 * annotations. The nested DefaultArgs class lets callers omit chosen arguments through a bit mask.
 * It fills them from AppPreferences, AppConfigCommon or fixed literals, then calls the matching
 * interface method on the given api instance, so the request is otherwise unchanged.
 */
package com.dornenex.mvpbase.api;

import io.reactivex.rxjava3.core.Observable;

import androidx.annotation.Keep;

import com.dornenex.mvpbase.model.DeviceDFUVo;
import com.dornenex.mvpbase.model.DeviceImageVo;
import com.dornenex.mvpbase.model.DeviceOTAVo;
import com.dornenex.mvpbase.model.DeviceShareUserVo;
import com.dornenex.network.net.ContentVo;
import com.dornenex.ppbase.vo.DeviceConfigVo;
import com.dornenex.ppcalculate.vo.DeviceConfigCallBackVo;
import com.dornenex.toolsutils.AppConfigCommon;
import com.dornenex.xin.db.bean.CoffeeRecordModel;
import com.dornenex.xin.db.bean.Device;
import com.dornenex.xin.db.bean.DeviceHistoryData;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import unnamed.AppPreferences;
import retrofit2.http.Query;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

@Keep
public interface DeviceApi {
    /**
     * 获取最新秤版本信息
     */
    @POST("app/xinmiaoProductHardwareVersion/judgeVersion") Observable<ContentVo<DeviceOTAVo>> judgeVersion(@Body DFUOrOTAVo params);

    /**
     * 获取最新秤信息
     */
    @POST("app/xinmiaoProductHardwareVersion/judgeDfu") Observable<ContentVo<DeviceDFUVo>> judgeDfu(@Body DFUOrOTAVo params);

    /**
     * 获取最新秤信息
     */
    @POST("app/xinmiaoProductHardwareVersion/bk3432/judgeDfu") Observable<ContentVo<DeviceDFUVo>> judgeDfuBK3432(@Body DFUOrOTAVo params);

    /**
     * 新增用户与设备的绑定关系
     */
    @POST("app/user/addUserDevice") Observable<ContentVo<Object>> addUserDevice(@Body Device userDeviceInfoBean);

    /**
     * 通过imei获取设备信息
     */
    @GET("app/device/getByImei") Observable<ContentVo<DeviceImeiAIVo>> getByImei(@Query("imei") String imei);

    /**
     * 根据sn获取设备imei
     */
    @GET("app/device/getIm") Observable<ContentVo<DeviceImeiVo>> getDeviceImei(@Query("sn") String sn);

    /**
     * 更新设备
     */
    @POST("app/device/updateDevice") Observable<ContentVo<Object>> updateDevice(@Body DeviceUpdateVo deviceUpdateVo);

    /**
     * 同步设备的用户信息
     */
    @POST("app/device/syncUser") Observable<ContentVo<String[]>> syncUser(@Body SyncUserVo deviceImeiVo);

    /**
     * 发送反馈邮件
     */
    @POST("email/feedbackEmail") Observable<ContentVo<Object>> feedbackEmail(@Body FeedbackInfoVo feedbackInfoVo);

    /**
     * 获取设备成员列表
     */
    @GET("app/memberDevice/list") Observable<ContentVo<List<MemberVo>>> getDeviceMemberList(@Query("deviceMac") String deviceMac);

    /**
     * 获取借用设备成员列表
     */
    @GET("app/memberDevice/listBorre") Observable<ContentVo<List<MemberVo>>> getBorreDeviceMemberList(@Query("deviceMac") String deviceMac);

    /**
     * 增加设备成员
     */
    @POST("app/memberDevice/addMemberList") Observable<ContentVo<Object>> addMemberList(@Body AddMemberDeviceVo deviceUpdateVo);

    /**
     * 更新设备成员
     */
    @PUT("app/memberDevice") Observable<ContentVo<Object>> updateMemberDevice(@Body MemberVo deviceUpdateVo);

    /**
     * 设备成员根据accountid 和 设备Mac解绑
     */
    @DELETE("app/memberDevice/deleteByAccountId") Observable<ContentVo<Object>> deleteByAccountId(@Query("deviceMac") String deviceMac, @Query("accountId") String accountId);

    /**
     * 根据uid 和 设备Mac解绑
     */
    @DELETE("app/memberDevice/deleteByUid") Observable<ContentVo<Object>> deleteMemberByUid(@Query("deviceMac") String deviceMac, @Query("uid") String uid);

    /**
     * 删除用户绑定的设备
     */
    @DELETE("app/user/removeUserDevice")
    Observable<ContentVo<Object>> removeUserDevice(@Query("deviceMac") String deviceMac, @Query("accountId") String accountId);

    /**
     * 获取用户绑定的所有秤
     */
    @GET("app/user/getUserDevice") Observable<ContentVo<ArrayList<Device>>> getUserAllDeviceList(@Query("accountId") String accountId);
    /**
     * 获取设备绑定的用户
     */
    @GET("app/device/getUserDeviceListByDeviceId")
    Observable<ContentVo<List<DeviceShareUserVo>>> getUserDeviceListByDeviceId(@Query("deviceId") int deviceId);

    /**
     * 添加设备历史数据
     */
    @POST("app/device/historyData/addList") Observable<ContentVo<Object>> addHistoryDataList(@Body UploadHistoryMeasureDataVo uploadHistoryMeasureDataVo);

    /**
     * 获取未归属的设备数据
     */
    @GET("app/device/getDeviceHistoryData") Observable<ContentVo<List<DeviceHistoryData>>> getDeviceHistoryData(@Query("deviceMac") String deviceMac, @Query("accountId") String accountId);

    /**
     * 根据accountId获取设备历史数据
     */
    @GET("app/device/getDeviceHistoryDataByAcc")
    Observable<ContentVo<List<DeviceHistoryData>>> getDeviceHistoryDataByAcc(@Query("accountId") String accountId);

    /**
     * 认领设备历史数据
     */
    @POST("app/device/claimDeviceHistoryData") Observable<ContentVo<Object>> claimDeviceHistoryData(@Body ClaimDeviceHistoryDataVo deviceUpdateVo);

    /**
     * 查询未认领历史数据
     */
    @GET("app/device/historyData/getByAcc") Observable<ContentVo<List<DeviceHistoryData>>> getHistoryDataList(@Query("accountId") String accountId);

    /**
     * 认领历史数据
     */
    @POST("app/device/historyData/claimData") Observable<ContentVo<Object>> claimHistoryData(@Body ClaimDeviceHistoryDataVo deviceUpdateVo);

    /**
     * 获取设备异常数据列表接口
     */
    @GET("app/device/getAbnormalDeviceHistoryData")
    Observable<ContentVo<List<DeviceHistoryData>>> getAbnormalDeviceHistoryData(@Query("deviceMac") String deviceMac);

    /**
     * 获取异常数据
     */
    @GET("app/device/historyData/getAbnormalData")
    Observable<ContentVo<List<DeviceHistoryData>>> getAbnormalDeviceHistoryData2(@Query("accountId") String accountId);

    /**
     * 获取所有设备图片的接口
     */
    @GET("app/device/getAllDeviceImg")
    Observable<ContentVo<List<DeviceImageVo>>> getAllDeviceImg();

    /**
     * 获取App的配置数据
     */
    @GET("deviceAppDict/getAppConfig")
    Observable<ContentVo<List<AppConfigVoItem>>> getAppConfig();

    /**
     * 根据App类型获取App的配置数据
     */
    @GET("deviceAppDict/getAppConfigByAppType")
    Observable<ContentVo<List<AppDictVoItem>>> getAppConfigByAppType();

    /**
     * 获取二维码对应的编号
     */
    @POST("app/user/getQrCodeId")
    Observable<ContentVo<String>> getQrCodeId(@Body QrCodeIdVo shareMode);

    /**
     * 根据App类型获取密钥配置
     */
    @GET("holtekSecret/queryByAppType")
    Observable<ContentVo<DeviceSecretConfigVo>> getQueryByAppTypeSecret(@Query("appType") String appType);

    /**
     * 获取设备对应的营养元素
     */
    @GET("food/deviceNutrients")
    Observable<ContentVo<List<XinmiaoFoodAttrDict>>> deviceNutrients(@Query("deviceSettingId") int deviceSettingId);

    /**
     * 返回设备默认食物和默认一个份量
     */
    @POST("food/scale/defaultFood")
    Observable<ContentVo<List<XinmiaoFoodScaleDefault>>> getDefaultFood(@Body ServerFoodVo serverFoodVo);

    /**
     * 批量获取食物详细信息
     */
    @POST("food/bank/detailList")
    Observable<ContentVo<List<XinmiaoFoodScaleDefault>>> getFoodDetailList(@Body List<FoodIdVo> foodIds);

    /**
     * 上传食物记录
     */
    @POST("food/record/upload")
    Observable<ContentVo<Object>> uploadFood(@Body List<XM_UploadFoodModel> uploadFoodModels);

    /**
     * 获取设备的配置数据
     */
    @GET("common/getDeviceSetting")
    Observable<ContentVo<List<DeviceConfigVo>>> getDeviceSetting();

    /**
     * 获取设备的配置数据
     */
    @GET("common/getDeviceSettingByVersion")
    Observable<ContentVo<DeviceConfigCallBackVo>> getDeviceSettingByVersion(@Nullable @Query("updateTimestamp") Long updateTimestamp, @Nullable @Query("appKey") String googleAppType);

    /**
     * 获取设备的配置数据，分页
     */
    @GET("common/getDeviceSettingByVersionPage")
    Observable<ContentVo<DeviceConfigCallBackVo>> getDeviceSettingByVersionPage(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Nullable @Query("updateTimestamp") Long updateTimestamp, @Nullable @Query("appKey") String appkey);


    /**
     * 获取设备的问题解答列表
     */
    @GET("app/questionAnswer/V3/list") Observable<ContentVo<List<DeviceUseGuideVo>>> getDeviceQuestionAnswerList(@Query("deviceSettingCode") String deviceSettingCode,
                                                                                                                             @Query("questionType") int questionType);

    /**
     * Returns a server value as a plain string, chosen by httpType and timeZone. httpType is a
     * boxed Integer, so it may be null, and Retrofit drops any query parameter whose value is
     * null; a null httpType therefore sends only timeZone.
     */
    @GET("common/getDeviceServer")
    Observable<ContentVo<String>> getDeviceServer(@Nullable @Query("httpType") Integer httpType,
                                                  @Query("timeZone") String timeZone);

    /**
     * 查询用户是否有设备的使用权限
     */
    @POST("app/device/hasPermission") Observable<ContentVo<Object>> hasDeviceUsePermission(@Body UserDeviceVo shareMode);

    /**
     * 分享设备
     */
    @POST("app/device/shareDevice")
    Observable<ContentVo<Object>> shareDevice(@Body ShareDeviceVo shareMode);

    /**
     * 根据设备Mac获取设备的分享用户
     */
    @GET("app/user/getUserDeviceByDeviceMac")
    Observable<ContentVo<List<DeviceShareUserInfo>>> getUserDeviceByDeviceMac(@Query("deviceMac") String deviceMac, @Query("accountId") String accountId);

    /**
     * 获取管理员设备下的账号列表
     */
    @GET("app/memberDevice/getUserDeviceByAdmin")
    Observable<ContentVo<List<DeviceAccountVo>>> getUserDeviceByAdmin(@Query("deviceMac") String deviceId);

    /**
     * 新增咖啡冲煮记录
     */
    @POST("coffee/brewing/add")
    Observable<ContentVo<Object>> coffeeBrewingAdd(@Body CoffeeRecordModel coffeeRecordModel);

    /**
     * 修改咖啡冲煮记录
     */
    @POST("coffee/brewing/edit")
    Observable<ContentVo<Object>> coffeeBrewingEdit(@Body CoffeeRecordModel coffeeRecordModel);

    /**
     * The account's coffee brewing records, one page at a time (an empty page ends the paging).
     */
    @GET("coffee/brewing/list")
    Observable<ContentVo<ArrayList<CoffeeRecordModel>>> getCoffeeRecordList(@Query("pageNum") int page);

    /**
     * 默认参数的调用入口：mask 中置位的参数使用默认值
     */
    public static final class DefaultArgs {
        /**
         * Bit 1 of mask stands for accountId. When it is set, the stored account id from
         * AppPreferences replaces the argument; otherwise the argument is sent as given. Example:
         * mask 1 with accountId "x" queries with the stored id, while mask 0 queries with "x".
         */
        public static Observable getAbnormalDeviceHistoryData2WithDefaults(DeviceApi api, String accountId, int mask, Object superCallMarker) {
            // superCallMarker must be null, and every helper in this class applies the same check:
            // any non-null value throws before a request is built.
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAbnormalDeviceHistoryData2");
            }
            // The account id is read from AppPreferences at call time, so each call uses whatever
            // id is stored at that moment.
            return api.getAbnormalDeviceHistoryData2((mask & 1) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * Bits follow parameter position after api. Bit 1 would be deviceMac, which has no default
         * and is always passed through; bit 2 is accountId. Example: mask 2 sends deviceMac
         * unchanged with the stored account id, while mask 1 changes nothing.
         */
        public static Observable getDeviceHistoryDataWithDefaults(DeviceApi api, String deviceMac, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceHistoryData");
            }
            return api.getDeviceHistoryData(deviceMac, (mask & 2) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * questionType defaults to 6 when bit 2 is set, and deviceSettingCode has no default.
         * Example: mask 2 with questionType 3 queries type 6, while mask 0 queries type 3.
         */
        public static Observable getDeviceQuestionAnswerListWithDefaults(DeviceApi api, String deviceSettingCode, int questionType, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceQuestionAnswerList");
            }
            return api.getDeviceQuestionAnswerList(deviceSettingCode, (mask & 2) != 0 ? 6 : questionType);
        }

        /**
         * Both parameters have defaults: bit 1 replaces httpType with 0, and bit 2 replaces
         * timeZone with an empty string. Example: mask 3 sends httpType 0 and an empty timeZone,
         * while mask 1 keeps the caller's timeZone.
         */
        public static Observable getDeviceServerWithDefaults(DeviceApi api, Integer httpType, String timeZone, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceServer");
            }
            // Integer.valueOf(0) keeps both branches of the first conditional typed as Integer. A
            // plain int literal would make Java unbox httpType, so a caller's null httpType with
            // bit 1 clear would throw NullPointerException instead of being omitted from the
            // query.
            return api.getDeviceServer((mask & 1) != 0 ? Integer.valueOf(0) : httpType, (mask & 2) != 0 ? "" : timeZone);
        }

        /**
         * Bit 1 substitutes the stored device-config update time from AppPreferences for
         * updateTimestamp. Bit 2 chooses appKey by strict mode: the fixed key string when
         * AppConfigCommon reports strict mode, otherwise null, which Retrofit leaves out of the
         * query.
         */
        public static Observable getDeviceSettingByVersionWithDefaults(DeviceApi api, Long updateTimestamp, String appKey, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceSettingByVersion");
            }
            // The nested conditional groups as (mask & 2) != 0 ? (strict ? key : null) : appKey,
            // so strict mode is consulted only when the appKey default is requested. Example: mask
            // 2 outside strict mode sends updateTimestamp as given and no appKey.
            return api.getDeviceSettingByVersion((mask & 1) != 0 ? AppPreferences.INSTANCE.getDeviceConfigUpdateTime() : updateTimestamp, (mask & 2) != 0 ? AppConfigCommon.INSTANCE.getStrictMode() ? "APP_KEY_PLACEHOLDER" : null : appKey);
        }

        /**
         * Four defaults, one bit each in parameter order: 1 for pageNum (1), 2 for pageSize (100),
         * 4 for updateTimestamp (the stored config update time) and 8 for appKey (same strict-mode
         * rule as the unpaged call). Example: mask 3 with updateTimestamp 500 and appKey "k"
         * requests page 1 of size 100 with 500 and "k" unchanged.
         */
        public static Observable getDeviceSettingByVersionPageWithDefaults(DeviceApi api, int pageNum, int pageSize, Long updateTimestamp, String appKey, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceSettingByVersionPage");
            }
            // updateTimestamp and appKey keep their nullable wrapper types, so a caller can pass
            // null with their bits clear to leave either out of the query.
            return api.getDeviceSettingByVersionPage((mask & 1) != 0 ? 1 : pageNum, (mask & 2) != 0 ? 100 : pageSize, (mask & 4) != 0 ? AppPreferences.INSTANCE.getDeviceConfigUpdateTime() : updateTimestamp, (mask & 8) != 0 ? AppConfigCommon.INSTANCE.getStrictMode() ? "APP_KEY_PLACEHOLDER" : null : appKey);
        }

        /**
         * Bit 1 replaces accountId with the stored account id before querying unclaimed history
         * data.
         */
        public static Observable getHistoryDataListWithDefaults(DeviceApi api, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getHistoryDataList");
            }
            return api.getHistoryDataList((mask & 1) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * Bit 1 replaces appType with an empty string rather than a stored value. Unlike null, an
         * empty string is still sent as a query parameter with no value.
         */
        public static Observable getQueryByAppTypeSecretWithDefaults(DeviceApi api, String appType, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getQueryByAppTypeSecret");
            }
            return api.getQueryByAppTypeSecret((mask & 1) != 0 ? "" : appType);
        }

        /**
         * Bit 1 replaces accountId with the stored account id, so mask 1 lists the devices of the
         * current account whatever accountId was passed.
         */
        public static Observable getUserAllDeviceListWithDefaults(DeviceApi api, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserAllDeviceList");
            }
            return api.getUserAllDeviceList((mask & 1) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * Follows the same pattern as the history lookup: deviceMac is always passed through, and
         * only bit 2 swaps in the stored account id.
         */
        public static Observable getUserDeviceByDeviceMacWithDefaults(DeviceApi api, String deviceMac, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserDeviceByDeviceMac");
            }
            return api.getUserDeviceByDeviceMac(deviceMac, (mask & 2) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * Bit 2 swaps in the stored account id before the DELETE request. With mask 0 the given
         * accountId is used, so a null there leaves accountId out of the query.
         */
        public static Observable removeUserDeviceWithDefaults(DeviceApi api, String deviceMac, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: removeUserDevice");
            }
            return api.removeUserDevice(deviceMac, (mask & 2) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }
    }
}

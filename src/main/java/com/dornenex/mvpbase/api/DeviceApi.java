package com.dornenex.mvpbase.api;

import a.b.frameworks.Observable;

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
import unnamed.QueryParam;
import unnamed.DeleteRequest;
import unnamed.PostRequest;
import unnamed.BodyParam2;
import unnamed.GetRequest;
import unnamed.PutRequest;

@Keep
public interface DeviceApi {
    /**
     * 获取最新秤版本信息
     */
    @PostRequest("app/xinmiaoProductHardwareVersion/judgeVersion") Observable<ContentVo<DeviceOTAVo>> judgeVersion(@BodyParam2 DFUOrOTAVo params);

    /**
     * 获取最新秤信息
     */
    @PostRequest("app/xinmiaoProductHardwareVersion/judgeDfu") Observable<ContentVo<DeviceDFUVo>> judgeDfu(@BodyParam2 DFUOrOTAVo params);

    /**
     * 获取最新秤信息
     */
    @PostRequest("app/xinmiaoProductHardwareVersion/bk3432/judgeDfu") Observable<ContentVo<DeviceDFUVo>> judgeDfuBK3432(@BodyParam2 DFUOrOTAVo params);

    /**
     * 新增用户与设备的绑定关系
     */
    @PostRequest("app/user/addUserDevice") Observable<ContentVo<Object>> addUserDevice(@BodyParam2 Device userDeviceInfoBean);

    /**
     * 通过imei获取设备信息
     */
    @GetRequest("app/device/getByImei") Observable<ContentVo<DeviceImeiAIVo>> getByImei(@QueryParam("imei") String imei);

    /**
     * 根据sn获取设备imei
     */
    @GetRequest("app/device/getIm") Observable<ContentVo<DeviceImeiVo>> getDeviceImei(@QueryParam("sn") String sn);

    /**
     * 更新设备
     */
    @PostRequest("app/device/updateDevice") Observable<ContentVo<Object>> updateDevice(@BodyParam2 DeviceUpdateVo deviceUpdateVo);

    /**
     * 同步设备的用户信息
     */
    @PostRequest("app/device/syncUser") Observable<ContentVo<String[]>> syncUser(@BodyParam2 SyncUserVo deviceImeiVo);

    /**
     * 发送反馈邮件
     */
    @PostRequest("email/feedbackEmail") Observable<ContentVo<Object>> feedbackEmail(@BodyParam2 FeedbackInfoVo feedbackInfoVo);

    /**
     * 获取设备成员列表
     */
    @GetRequest("app/memberDevice/list") Observable<ContentVo<List<MemberVo>>> getDeviceMemberList(@QueryParam("deviceMac") String deviceMac);

    /**
     * 获取借用设备成员列表
     */
    @GetRequest("app/memberDevice/listBorre") Observable<ContentVo<List<MemberVo>>> getBorreDeviceMemberList(@QueryParam("deviceMac") String deviceMac);

    /**
     * 增加设备成员
     */
    @PostRequest("app/memberDevice/addMemberList") Observable<ContentVo<Object>> addMemberList(@BodyParam2 AddMemberDeviceVo deviceUpdateVo);

    /**
     * 更新设备成员
     */
    @PutRequest("app/memberDevice") Observable<ContentVo<Object>> updateMemberDevice(@BodyParam2 MemberVo deviceUpdateVo);

    /**
     * 设备成员根据accountid 和 设备Mac解绑
     */
    @DeleteRequest("app/memberDevice/deleteByAccountId") Observable<ContentVo<Object>> deleteByAccountId(@QueryParam("deviceMac") String deviceMac, @QueryParam("accountId") String accountId);

    /**
     * 根据uid 和 设备Mac解绑
     */
    @DeleteRequest("app/memberDevice/deleteByUid") Observable<ContentVo<Object>> deleteMemberByUid(@QueryParam("deviceMac") String deviceMac, @QueryParam("uid") String uid);

    /**
     * 删除用户绑定的设备
     */
    @DeleteRequest("app/user/removeUserDevice")
    Observable<ContentVo<Object>> removeUserDevice(@QueryParam("deviceMac") String deviceMac, @QueryParam("accountId") String accountId);

    /**
     * 获取用户绑定的所有秤
     */
    @GetRequest("app/user/getUserDevice") Observable<ContentVo<ArrayList<Device>>> getUserAllDeviceList(@QueryParam("accountId") String accountId);
    /**
     * 获取设备绑定的用户
     */
    @GetRequest("app/device/getUserDeviceListByDeviceId")
    Observable<ContentVo<List<DeviceShareUserVo>>> getUserDeviceListByDeviceId(@QueryParam("deviceId") int deviceId);

    /**
     * 添加设备历史数据
     */
    @PostRequest("app/device/historyData/addList") Observable<ContentVo<Object>> addHistoryDataList(@BodyParam2 UploadHistoryMeasureDataVo uploadHistoryMeasureDataVo);

    /**
     * 获取未归属的设备数据
     */
    @GetRequest("app/device/getDeviceHistoryData") Observable<ContentVo<List<DeviceHistoryData>>> getDeviceHistoryData(@QueryParam("deviceMac") String deviceMac, @QueryParam("accountId") String accountId);

    /**
     * 根据accountId获取设备历史数据
     */
    @GetRequest("app/device/getDeviceHistoryDataByAcc")
    Observable<ContentVo<List<DeviceHistoryData>>> getDeviceHistoryDataByAcc(@QueryParam("accountId") String accountId);

    /**
     * 认领设备历史数据
     */
    @PostRequest("app/device/claimDeviceHistoryData") Observable<ContentVo<Object>> claimDeviceHistoryData(@BodyParam2 ClaimDeviceHistoryDataVo deviceUpdateVo);

    /**
     * 查询未认领历史数据
     */
    @GetRequest("app/device/historyData/getByAcc") Observable<ContentVo<List<DeviceHistoryData>>> getHistoryDataList(@QueryParam("accountId") String accountId);

    /**
     * 认领历史数据
     */
    @PostRequest("app/device/historyData/claimData") Observable<ContentVo<Object>> claimHistoryData(@BodyParam2 ClaimDeviceHistoryDataVo deviceUpdateVo);

    /**
     * 获取设备异常数据列表接口
     */
    @GetRequest("app/device/getAbnormalDeviceHistoryData")
    Observable<ContentVo<List<DeviceHistoryData>>> getAbnormalDeviceHistoryData(@QueryParam("deviceMac") String deviceMac);

    /**
     * 获取异常数据
     */
    @GetRequest("app/device/historyData/getAbnormalData")
    Observable<ContentVo<List<DeviceHistoryData>>> getAbnormalDeviceHistoryData2(@QueryParam("accountId") String accountId);

    /**
     * 获取所有设备图片的接口
     */
    @GetRequest("app/device/getAllDeviceImg")
    Observable<ContentVo<List<DeviceImageVo>>> getAllDeviceImg();

    /**
     * 获取App的配置数据
     */
    @GetRequest("deviceAppDict/getAppConfig")
    Observable<ContentVo<List<AppConfigVoItem>>> getAppConfig();

    /**
     * 根据App类型获取App的配置数据
     */
    @GetRequest("deviceAppDict/getAppConfigByAppType")
    Observable<ContentVo<List<AppDictVoItem>>> getAppConfigByAppType();

    /**
     * 获取二维码对应的编号
     */
    @PostRequest("app/user/getQrCodeId")
    Observable<ContentVo<String>> getQrCodeId(@BodyParam2 QrCodeIdVo shareMode);

    /**
     * 根据App类型获取密钥配置
     */
    @GetRequest("holtekSecret/queryByAppType")
    Observable<ContentVo<DeviceSecretConfigVo>> getQueryByAppTypeSecret(@QueryParam("appType") String appType);

    /**
     * 获取设备对应的营养元素
     */
    @GetRequest("food/deviceNutrients")
    Observable<ContentVo<List<XinmiaoFoodAttrDict>>> deviceNutrients(@QueryParam("deviceSettingId") int deviceSettingId);

    /**
     * 返回设备默认食物和默认一个份量
     */
    @PostRequest("food/scale/defaultFood")
    Observable<ContentVo<List<XinmiaoFoodScaleDefault>>> getDefaultFood(@BodyParam2 ServerFoodVo serverFoodVo);

    /**
     * 批量获取食物详细信息
     */
    @PostRequest("food/bank/detailList")
    Observable<ContentVo<List<XinmiaoFoodScaleDefault>>> getFoodDetailList(@BodyParam2 List<FoodIdVo> foodIds);

    /**
     * 上传食物记录
     */
    @PostRequest("food/record/upload")
    Observable<ContentVo<Object>> uploadFood(@BodyParam2 List<XM_UploadFoodModel> uploadFoodModels);

    /**
     * 获取设备的配置数据
     */
    @GetRequest("common/getDeviceSetting")
    Observable<ContentVo<List<DeviceConfigVo>>> getDeviceSetting();

    /**
     * 获取设备的配置数据
     */
    @GetRequest("common/getDeviceSettingByVersion")
    Observable<ContentVo<DeviceConfigCallBackVo>> getDeviceSettingByVersion(@Nullable @QueryParam("updateTimestamp") Long updateTimestamp, @Nullable @QueryParam("appKey") String googleAppType);

    /**
     * 获取设备的配置数据，分页
     */
    @GetRequest("common/getDeviceSettingByVersionPage")
    Observable<ContentVo<DeviceConfigCallBackVo>> getDeviceSettingByVersionPage(@QueryParam("pageNum") int pageNum, @QueryParam("pageSize") int pageSize, @Nullable @QueryParam("updateTimestamp") Long updateTimestamp, @Nullable @QueryParam("appKey") String appkey);


    /**
     * 获取设备的问题解答列表
     */
    @GetRequest("app/questionAnswer/V3/list") Observable<ContentVo<List<DeviceUseGuideVo>>> getDeviceQuestionAnswerList(@QueryParam("deviceSettingCode") String deviceSettingCode,
                                                                                                                             @QueryParam("questionType") int questionType);

    /**
     * Looks up the device server address. httpType may be null. Through DefaultArgs, an unset
     * httpType becomes 0 and an unset timeZone becomes the empty string. timeZone itself is not
     * marked nullable here.
     */
    @GetRequest("common/getDeviceServer")
    Observable<ContentVo<String>> getDeviceServer(@Nullable @QueryParam("httpType") Integer httpType,
                                                  @QueryParam("timeZone") String timeZone);

    /**
     * 查询用户是否有设备的使用权限
     */
    @PostRequest("app/device/hasPermission") Observable<ContentVo<Object>> hasDeviceUsePermission(@BodyParam2 UserDeviceVo shareMode);

    /**
     * 分享设备
     */
    @PostRequest("app/device/shareDevice")
    Observable<ContentVo<Object>> shareDevice(@BodyParam2 ShareDeviceVo shareMode);

    /**
     * 根据设备Mac获取设备的分享用户
     */
    @GetRequest("app/user/getUserDeviceByDeviceMac")
    Observable<ContentVo<List<DeviceShareUserInfo>>> getUserDeviceByDeviceMac(@QueryParam("deviceMac") String deviceMac, @QueryParam("accountId") String accountId);

    /**
     * 获取管理员设备下的账号列表
     */
    @GetRequest("app/memberDevice/getUserDeviceByAdmin")
    Observable<ContentVo<List<DeviceAccountVo>>> getUserDeviceByAdmin(@QueryParam("deviceMac") String deviceId);

    /**
     * 新增咖啡冲煮记录
     */
    @PostRequest("coffee/brewing/add")
    Observable<ContentVo<Object>> coffeeBrewingAdd(@BodyParam2 CoffeeRecordModel coffeeRecordModel);

    /**
     * 修改咖啡冲煮记录
     */
    @PostRequest("coffee/brewing/edit")
    Observable<ContentVo<Object>> coffeeBrewingEdit(@BodyParam2 CoffeeRecordModel coffeeRecordModel);

    /**
     * 默认参数的调用入口：mask 中置位的参数使用默认值
     */
    public static final class DefaultArgs {
        /**
         * In every helper below, bit n of mask (counting from 0 in parameter order) means "use the
         * default for parameter n", and the passed value for that parameter is then ignored. Here
         * bit value 1 swaps accountId for the account id from AppPreferences. For example, mask 1
         * with accountId null still sends the stored id.
         */
        public static Observable getAbnormalDeviceHistoryData2WithDefaults(DeviceApi api, String accountId, int mask, Object superCallMarker) {
            // In every helper, superCallMarker must be null. Any other value throws
            // UnsupportedOperationException before a request is built.
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAbnormalDeviceHistoryData2");
            }
            // The stored id is read on each call, so a later account change is seen by the next
            // request.
            return api.getAbnormalDeviceHistoryData2((mask & 1) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * Bit value 1 would belong to deviceMac, which has no default, so only bit value 2 is
         * tested. Mask 2 sends the caller's deviceMac with the stored account id. Mask 1 changes
         * nothing.
         */
        public static Observable getDeviceHistoryDataWithDefaults(DeviceApi api, String deviceMac, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceHistoryData");
            }
            return api.getDeviceHistoryData(deviceMac, (mask & 2) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * questionType is the second parameter, so bit value 2 replaces it with 6.
         * deviceSettingCode always comes from the caller.
         */
        public static Observable getDeviceQuestionAnswerListWithDefaults(DeviceApi api, String deviceSettingCode, int questionType, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceQuestionAnswerList");
            }
            return api.getDeviceQuestionAnswerList(deviceSettingCode, (mask & 2) != 0 ? 6 : questionType);
        }

        /**
         * The two defaults are independent. Mask 1 sends httpType 0, mask 2 sends an empty
         * timeZone, and mask 3 does both. With mask 0, a null httpType is passed on unchanged.
         */
        public static Observable getDeviceServerWithDefaults(DeviceApi api, Integer httpType, String timeZone, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceServer");
            }
            return api.getDeviceServer((mask & 1) != 0 ? Integer.valueOf(0) : httpType, (mask & 2) != 0 ? "" : timeZone);
        }

        public static Observable getDeviceSettingByVersionWithDefaults(DeviceApi api, Long updateTimestamp, String appKey, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceSettingByVersion");
            }
            // Example: mask 2 with strict mode off sends the caller's timestamp and a null appKey.
            // Mask 3 sends the stored timestamp as well.
            return api.getDeviceSettingByVersion((mask & 1) != 0 ? AppPreferences.INSTANCE.getDeviceConfigUpdateTime() : updateTimestamp, (mask & 2) != 0 ? AppConfigCommon.INSTANCE.getStrictMode() ? "APP_KEY_PLACEHOLDER" : null : appKey);
        }

        /**
         * Bit values follow parameter order: 1 sets pageNum to 1, 2 sets pageSize to 100, 4 uses
         * the stored update time, and 8 uses the app key, with the same strict-mode rule as
         * getDeviceSettingByVersion.
         */
        public static Observable getDeviceSettingByVersionPageWithDefaults(DeviceApi api, int pageNum, int pageSize, Long updateTimestamp, String appKey, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceSettingByVersionPage");
            }
            // Example: mask 3 asks for page 1 of 100 entries with the caller's timestamp and key.
            // Mask 15 uses every default.
            return api.getDeviceSettingByVersionPage((mask & 1) != 0 ? 1 : pageNum, (mask & 2) != 0 ? 100 : pageSize, (mask & 4) != 0 ? AppPreferences.INSTANCE.getDeviceConfigUpdateTime() : updateTimestamp, (mask & 8) != 0 ? AppConfigCommon.INSTANCE.getStrictMode() ? "APP_KEY_PLACEHOLDER" : null : appKey);
        }

        /**
         * Bit value 1 swaps in the stored account id, as in getAbnormalDeviceHistoryData2.
         */
        public static Observable getHistoryDataListWithDefaults(DeviceApi api, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getHistoryDataList");
            }
            return api.getHistoryDataList((mask & 1) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * Bit value 1 replaces appType with the empty string. No stored value is read.
         */
        public static Observable getQueryByAppTypeSecretWithDefaults(DeviceApi api, String appType, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getQueryByAppTypeSecret");
            }
            return api.getQueryByAppTypeSecret((mask & 1) != 0 ? "" : appType);
        }

        /**
         * Bit value 1 swaps in the stored account id, read at call time.
         */
        public static Observable getUserAllDeviceListWithDefaults(DeviceApi api, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserAllDeviceList");
            }
            return api.getUserAllDeviceList((mask & 1) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * accountId is the second parameter, so only bit value 2 selects the stored account id.
         * deviceMac always comes from the caller.
         */
        public static Observable getUserDeviceByDeviceMacWithDefaults(DeviceApi api, String deviceMac, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUserDeviceByDeviceMac");
            }
            return api.getUserDeviceByDeviceMac(deviceMac, (mask & 2) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }

        /**
         * Same bit rule as getUserDeviceByDeviceMac: only bit value 2 defaults accountId, and
         * deviceMac is always required.
         */
        public static Observable removeUserDeviceWithDefaults(DeviceApi api, String deviceMac, String accountId, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: removeUserDevice");
            }
            return api.removeUserDevice(deviceMac, (mask & 2) != 0 ? AppPreferences.INSTANCE.getAccountId() : accountId);
        }
    }
}

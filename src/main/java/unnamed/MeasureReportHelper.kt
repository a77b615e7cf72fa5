/*
 * Turns a stored body-fat measurement into a report for an in-app web page. openReportWithConfig
 * calls buildBodyFatData first, which computes a body model, puts formatted detail data on a
 * static field of WebBrowserActivity, and stores lastReport and lastFatModel. A report is built
 * only when the model has no error. buildReport converts the model, adds trend lists drawn from
 * earlier records, serializes the payload to JSON, resolves the device name and logo, and picks a
 * report URL. openReport reads the shared lastReport and lastFatModel, so it shows nothing until a
 * build has produced a report.
 */
package unnamed

import android.content.Context

import com.dornenex.mvpbase.api.MeasureReportH5Vo
import com.dornenex.mvpbase.api.PPBodyData
import com.dornenex.mvpbase.api.PPBodyH5ReportDataVo
import com.dornenex.mvpbase.api.PPDataTrends
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.network.gson.GsonFactory
import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.norveto.ppscale.util.DateUtil

import java.util.Date

object MeasureReportHelper {

    /**
     * A model matches when its bodyParamKey equals an entry in the list, so a null key matches
     * only if the list holds a null.
     */
    private fun isBodyParamInList(list: List<String?>, model: PPBodyDetailInfoModel): Boolean {
        return list.contains(model.bodyParamKey)
    }

    /**
     * Each collector returns one value per record in input order, and an empty list when the input
     * is null.
     */
    fun collectSkeletalMuscleKg(list: List<BodyFat>?): ArrayList<Double> =
        arrayListOf<Double>().apply { list?.forEach { bodyFat -> add(bodyFat.skeletalMuscleKg) } }

    fun collectFatValues(list: List<BodyFat>?): ArrayList<Double> =
        arrayListOf<Double>().apply { list?.forEach { bodyFat -> add(bodyFat.fat) } }

    fun collectWeightValues(list: List<BodyFat>?): ArrayList<Double> =
        arrayListOf<Double>().apply { list?.forEach { bodyFat -> add(bodyFat.weightKg) } }

    fun collectMeasureDates(list: List<BodyFat>?): ArrayList<String> =
        arrayListOf<String>().apply {
            list?.forEach { bodyFat ->
                val date = Date().apply { time = bodyFat.timestamp }
                add(DateUtil.formatDatetime(date))
            }
        }

    @JvmField
    var lastReport: MeasureReportH5Vo? = null

    /**
     * Set on every buildBodyFatData call, including error cases, so it can point at a model whose
     * lastReport is null.
     */
    @JvmField
    var lastFatModel: BodyFatModel? = null

    /**
     * Returns the same value it stores in lastReport. Callers may use either the return value or
     * the field.
     */
    fun buildBodyFatData(lastBodyFatByUid: BodyFat): MeasureReportH5Vo? {
        LogUtils.logWithAppTag("MeasureBodyFatResultPresenter buildBodyFatData")
        val bodyFatModel = BodyFatHelper.buildPeopleGeneral(lastBodyFatByUid)
        DeviceUtils.toUnitType(AppPreferences.getWeightUnit())
        // When the user is an infant or pet, the formatter is told to hide user info in the detail
        // data.
        val needHideUserInfo =
            UserInfoRepository.getInstance().isInfantOrPetByUid(lastBodyFatByUid.uid)
        // The formatted detail data is kept on a static field of WebBrowserActivity instead of
        // being returned. Any reader of that field depends on this call having run for the current
        // record.
        WebBrowserActivity.mPPBodyH5DataDetailsJsonVo =
            BodyDataFormatter.formatBodyData(
                bodyFatModel, lastBodyFatByUid.accuracyType, needHideUserInfo
            )

        // Items hidden for this device setting code are removed in place. For example, hidden
        // names ["a"] drop the item whose bodyParamKey is "a". removeIf mutates the list, so
        // lefuBodyData must be mutable.
        WebBrowserActivity.mPPBodyH5DataDetailsJsonVo?.lefuBodyData?.let {
            if (it.isNotEmpty()) {
                val hiddenItemNames = DeviceUtils.getHiddenItemNames(lastBodyFatByUid.deviceSettingCode)
                if (hiddenItemNames.isNotEmpty()) {
                    it.removeIf { item -> isBodyParamInList(hiddenItemNames, item) }
                }
            }

        }


        // Both branches end the same way: a report is built only when errorType equals
        // PP_ERROR_TYPE_NONE. In every other case lastReport becomes null and lastFatModel still
        // gets the model.
        if (DeviceUtils.isSupportedType(bodyFatModel?.bodyBaseModel?.device?.deviceCalcuteType?.type)) {
            if (bodyFatModel.errorType.type != BodyFatErrorType.PP_ERROR_TYPE_NONE.type) {
                // 测量结果有误，不生成报告
                lastReport = null
                lastFatModel = bodyFatModel
            } else {//正常测量数据
                lastReport = buildReport(lastBodyFatByUid, bodyFatModel)
                lastFatModel = bodyFatModel
            }


        } else {
            if (bodyFatModel.errorType.type == BodyFatErrorType.PP_ERROR_TYPE_NONE.type) {
                lastReport = buildReport(lastBodyFatByUid, bodyFatModel)
                lastFatModel = bodyFatModel
            } else {
                lastReport = null
                lastFatModel = bodyFatModel
            }
        }

        return lastReport
    }


    fun buildTrends(uid: String, bodyFat: BodyFat): PPDataTrends {
        // The repository is queried with this uid, a count argument of 10 and this measurement's
        // timestamp. A null result becomes an empty list, so every trend list is empty.
        val topTenList = BodyFatRepository.getInstance()
            .queryRecords(uid, false, 10, bodyFat.timestamp)
            ?: arrayListOf()
        val weight = collectWeightValues(topTenList)
        // Despite their names, bmi holds fat values, bmr holds skeletal muscle kg and bodyAge
        // holds formatted dates. PPDataTrends takes them by position: dates, weight, fat, then
        // skeletal muscle.
        val bmi = collectFatValues(topTenList)
        val bmr = collectSkeletalMuscleKg(topTenList)
        val bodyAge = collectMeasureDates(topTenList)
        val ppDataTrends = PPDataTrends(
            bodyAge, // ✅ 注意顺序
            weight,
            bmi,
            bmr
        )
        return ppDataTrends
    }

    /**
     * Payload order: convert the model, attach the trends, serialize to JSON, then look up user
     * and device details for the outer report.
     */
    fun buildReport(
        bodyFat: BodyFat,
        fatModel: BodyFatModel
    ): MeasureReportH5Vo {
        val ppBodyData = toPPBodyData(fatModel)
        val uid = bodyFat.uid
        val ppBodyH5ReportDataVo = PPBodyH5ReportDataVo(
            ppBodyData,
            bodyFat.infoId,
            bodyFat.timestamp,
            bodyFat.deviceMac,
            bodyFat.deviceSettingCode ?: "",
            buildTrends(uid, bodyFat)
        )

        // The inner payload is embedded in the report as a JSON string, not as an object.
        val ppBodyH5ReportDataVoJsonString =
            GsonFactory.getSingletonGson().toJson(ppBodyH5ReportDataVo).toString()
        // Logs the whole serialized payload on every build.
        AppLogger.d("ppBodyH5ReportDataVoJsonString:${ppBodyH5ReportDataVoJsonString}")

        val userInfoObj = UserInfoRepository.getInstance().findByUid(bodyFat.uid)
        // Device name and logo come first from the device registered under this MAC. If there is
        // none, they come from the device config for the setting code. If that is also missing,
        // both stay empty strings.
        val fusionDeviceObj = DeviceRepository.getInstance().getDeviceByMac(bodyFat.deviceMac)
        var deviceName = ""
        var deviceLogo = ""
        if (fusionDeviceObj != null) {
            deviceName = DeviceUtils.getDeviceDisplayName(fusionDeviceObj)
            deviceLogo = fusionDeviceObj.deviceLogo
        } else {
            val config = DeviceManager.getDeviceConfigByCode(bodyFat.deviceSettingCode)
            if (config != null) {
                deviceName = config.deviceName
                deviceLogo = config.imgUrl
            }
        }
        // Arguments are positional. The user's head image and name fall back to empty strings when
        // no user is found for the uid.
        return MeasureReportH5Vo(
            AppPreferences.getAccountId(),
            ppBodyH5ReportDataVoJsonString,
            "",
            1,
            bodyFat.uid,
            buildReportUrl(bodyFat),
            userInfoObj?.userHeadImage ?: "",
            userInfoObj?.userName ?: "",
            bodyFat.deviceMac,
            deviceName,
            deviceLogo
        )
    }


    /**
     * Copies the model field by field. Nullable lists stay null, and non-null lists are copied
     * with toMutableList, so PPBodyData owns its own lists. Enums are passed by name, except
     * bodyHealth and fatGrade, which pass their type.
     */
    fun toPPBodyData(fatModel: BodyFatModel): PPBodyData {
        return with(fatModel) {
            PPBodyData(
                errorType = this.errorType.name,
                ppAge = age,
                ppBMI = bmi,
                ppBMIList = bmiList?.toMutableList(),
                ppBMR = bmr,
                ppBMRList = bmrList?.toMutableList(),
                ppBodyAge = bodyAge,
                ppBodyAgeList = bodyAgeList?.toMutableList(),
                ppBodyFatKgLeftArm = bodyFatKgLeftArm,
                ppBodyFatKgLeftLeg = bodyFatKgLeftLeg,
                ppBodyFatKgRightArm = bodyFatKgRightArm,
                ppBodyFatKgRightLeg = bodyFatKgRightLeg,
                ppBodyFatKgTrunk = bodyFatKgTrunk,
                ppBodyFatRateLeftArm = bodyFatRateLeftArm,
                ppBodyFatRateLeftLeg = bodyFatRateLeftLeg,
                ppBodyFatRateRightArm = bodyFatRateRightArm,
                ppBodyFatRateRightLeg = bodyFatRateRightLeg,
                ppBodyFatRateTrunk = bodyFatRateTrunk,
                ppBodyFatSubCutKg = bodyFatSubCutKg,
                ppBodyFatSubCutKgList = bodyFatSubCutKgList?.toMutableList(),
                ppBodyFatSubCutPercentage = bodyFatSubCutPercentage,
                ppBodyFatSubCutPercentageList = bodyFatSubCutPercentageList?.toMutableList(),
                ppBodyHealth = bodyHealth?.type,
                ppBodyHealthList = bodyHealthList?.toMutableList(),
                ppBodyMuscleControl = bodyMuscleControl,
                ppBodyScore = bodyScore,
                ppBodyScoreList = bodyScoreList?.toMutableList(),
                ppBodySkeletal = bodySkeletal,
                ppBodySkeletalKg = bodySkeletalKg,
                ppBodySkeletalKgList = bodySkeletalKgList?.toMutableList(),
                ppBodySkeletalList = bodySkeletalList?.toMutableList(),
                ppBodyStandardWeightKg = bodyStandardWeightKg,
                ppBodyType = bodyType?.name,
                ppBodyfatKg = bodyfatKg,
                ppBodyfatKgList = bodyfatKgList?.toMutableList(),
                ppBoneKg = boneKg,
                ppBoneKgList = boneKgList?.toMutableList(),
                ppCellMassKg = cellMassKg,
                ppCellMassKgList = cellMassKgList.toMutableList(),
                ppControlWeightKg = controlWeightKg,
                ppDCI = dci,
                ppFat = fat,
                ppFatControlKg = fatControlKg,
                ppFatGrade = fatGrade?.type,
                ppFatGradeList = fatGradeList?.toMutableList(),
                ppFatList = fatList?.toMutableList(),
                ppHeartRate = heartRate,
                ppHeartRateList = heartRateList?.toMutableList(),
                ppHeightCm = userHeight,
                ppIdealWeightKg = idealWeightKg,
                ppLoseFatWeightKg = loseFatWeightKg,
                ppLoseFatWeightKgList = loseFatWeightKgList?.toMutableList(),
                ppMineralKg = mineralKg,
                ppMineralKgList = mineralKgList.toMutableList(),
                ppMuscleKg = muscleKg,
                ppMuscleKgLeftArm = muscleKgLeftArm,
                ppMuscleKgLeftLeg = muscleKgLeftLeg,
                ppMuscleKgList = muscleKgList?.toMutableList(),
                ppMuscleKgRightArm = muscleKgRightArm,
                ppMuscleKgRightLeg = muscleKgRightLeg,
                ppMuscleKgTrunk = muscleKgTrunk,
                ppMusclePercentage = musclePercentage,
                ppMusclePercentageList = musclePercentageList?.toMutableList(),
                ppObesity = obesity,
                ppObesityList = obesityList.toMutableList(),
                ppProteinKg = proteinKg,
                ppProteinKgList = proteinKgList?.toMutableList(),
                ppProteinPercentage = proteinPercentage,
                ppProteinPercentageList = proteinPercentageList?.toMutableList(),
                ppSDKVersion = sdkVersion,
                ppSex = sex.name,
                ppStandTime = standTime,
                ppVisceralFat = visceralFat,
                ppVisceralFatList = visceralFatList?.toMutableList(),
                ppWaterECWKg = waterECWKg,
                ppWaterECWKgList = waterECWKgList.toMutableList(),
                ppWaterICWKg = waterICWKg,
                ppWaterICWKgList = waterICWKgList.toMutableList(),
                ppWaterKg = waterKg,
                ppWaterKgList = waterKgList?.toMutableList(),
                ppWaterPercentage = waterPercentage,
                ppWaterPercentageList = waterPercentageList?.toMutableList(),
                ppWeightKg = weight,
                ppWeightKgList = weightKgList?.toMutableList(),
                ppWHR = skeletalMuscleKg,
                ppWHRList = skeletalMuscleKgList.toMutableList(),
                PPBodyFatGrade = fatGrade?.ordinal ?: 1,
                ppMuscleRateLeftArm = muscleRateLeftArm,
                ppMuscleRateLeftLeg = muscleRateLeftLeg,
                ppMuscleRateRightArm = muscleRateRightArm,
                ppMuscleRateRightLeg = muscleRateRightLeg,
                ppMuscleRateTrunk = muscleRateTrunk,
                ppRightArmMuscleLevel = rightArmMuscleLevel,
                ppLeftArmMuscleLevel = leftArmMuscleLevel,
                ppTrunkMuscleLevel = trunkMuscleLevel,
                ppRightLegMuscleLevel = rightLegMuscleLevel,
                ppLeftLegMuscleLevel = leftLegMuscleLevel,
                ppRightArmFatLevel = rightArmFatLevel,
                ppLeftArmFatLevel = leftArmFatLevel,
                ppTrunkFatLevel = trunkFatLevel,
                ppRightLegFatLevel = rightLegFatLevel,
                ppLeftLegFatLevel = leftLegFatLevel,
                ppBalanceArmsLevel = balanceArmsLevel,
                ppBalanceLegsLevel = balanceLegsLevel,
                ppBalanceArmLegLevel = balanceArmLegLevel,
                ppBalanceFatArmsLevel = balanceFatArmsLevel,
                ppBalanceFatLegsLevel = balanceFatLegsLevel,
                ppBalanceFatArmLegLevel = balanceFatArmLegLevel

            )
        }
    }


    /**
     * Both URLs are the API base URL plus the H5 path plus a hash route. The v8 route is returned
     * only when the record's deviceCalcuteType is supported, and every other type gets the v4
     * route.
     */
    fun buildReportUrl(bodyFat: BodyFat): String {
        val mreasureBodyfatResultV8Url =
            AppConfigCommon.getApiBaseUrl() + H5UrlBuilder.h5Path + "/#/measurementv8Report"
        val mreasureBodyfatResultV4Url =
            AppConfigCommon.getApiBaseUrl() + H5UrlBuilder.h5Path + "/#/measurementv4Report"

        val isIot8 = DeviceUtils.isSupportedType(bodyFat.deviceCalcuteType)
        if (!isIot8) {
            return mreasureBodyfatResultV4Url
        }
        return mreasureBodyfatResultV8Url
    }


    fun openReport(context: Context, url: String, fromTestBodyFatResult: Boolean = false) {
        // Returns without doing anything when no report was built. The device passed on may be
        // null when lastFatModel or its device is missing.
        val fatModel = lastReport ?: return
        WebBrowserActivity.startMeasureReportBrowser(
            context,
            url,
            true,
            fromTestBodyFatResult,
            fatModel,
            lastFatModel?.bodyBaseModel?.device
        )
    }

    fun showShaiBaiNotice() {
        // Shows a toast with the translation for the key SHI_BAI.
        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
    }


    /**
     * Rebuilds the shared report state for this record, then opens the browser only if a report
     * resulted. A measurement with an error opens nothing, and no notice is shown here.
     */
    fun openReportWithConfig(
        context: Context,
        bodyFat: BodyFat,
        fromTestBodyFatResult: Boolean = false,
    ) {

        buildBodyFatData(bodyFat)
        if (lastReport != null) {
            val deviceConfigVo = DeviceManager.getDeviceConfigByCode(bodyFat.deviceSettingCode)
            // Hidden body data items are set on a static field of WebBrowserActivity before the
            // browser starts. They are null when the setting code has no config or advanced
            // config.
            WebBrowserActivity.hideBodyDataItems =
                deviceConfigVo?.advancedConfig?.hideBodyDataItems
            openReport(
                context, url = lastReport?.url ?: "", fromTestBodyFatResult = fromTestBodyFatResult
            )
        }


    }


}

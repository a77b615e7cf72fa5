/*
 * Builds the index-type lists, trend-chart labels, units and colours, and time-slot choices that
 * the body-composition screens read, and parses the stored app config JSON. It keeps no mutable
 * state: every list is rebuilt on each call from BodyFatItemType ids and AppPreferences
 * translations. Most lists shrink to WEIGHT alone when UserInfoRepository.isInfantOrPetByUid is
 * true. The default, home and trend lists check the uid stored in AppPreferences, and the detail,
 * data and report lists check the uid passed in. getDefaultDisplayTypes filters
 * getTrendChartConfigsDefault, getHomeCardTypesCopy gives sortItemsByOrder its default order, and
 * the short members at the top forward to the longer-named functions.
 */
package com.dornenex.mvpbase.config

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.api.AppConfigVo
import com.dornenex.toolsutils.AppConfigCommon
import unnamed.AppPreferences
import unnamed.H5UrlBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import unnamed.UserInfoRepository
import java.io.Serializable

/**
 * 体脂指标配置类
 */
object BodyFatIndexConfig {
    /** The object under the call form `BodyFatIndexConfig.instance.x()`. */
    @JvmStatic
    val instance: BodyFatIndexConfig get() = this

    // The functions below under the names other callers use.
    fun loadAppConfig(): AppConfigVo? = getAppConfigVo()
    /**
     * Forwards to getColorByType, so any type outside its 18 explicit cases comes back as #41ADFF.
     */
    fun getIndexColor(indexType: Int): String = getColorByType(indexType)
    /**
     * Forwards the uid unchanged, so the infant-or-pet check uses this uid and not the one stored
     * in AppPreferences.
     */
    fun getBodyDetailTypes(uid: String): ArrayList<Int> = getBodyDetailsIndexTypes(uid)
    /**
     * Forwards both arguments unchanged; with isMaxIndex true the returned maxTips is replaced
     * whatever the type, as getTrendChartTipsVo does.
     */
    fun buildTrendTips(type: Int, isMaxIndex: Boolean): TrendChartTipsVo = getTrendChartTipsVo(type, isMaxIndex)
    /**
     * A computed property, so each read builds a new four-entry list and calls translate again for
     * its titles; two reads never return the same list object.
     */
    val trendSelectTimes: ArrayList<TrendChartSelectTimeVo> get() = getTrendChartSelectTimes()
    /**
     * The property's getter would otherwise compile to getTrendChartConfigs(), the same JVM
     * signature as the function two lines down. Renaming the getter to trendChartConfigsValue lets
     * both members exist, and Java callers reach the property through that name.
     */
    @get:JvmName("trendChartConfigsValue")
    val trendChartConfigs: ArrayList<TrendChartConfigVo> get() = getTrendChartConfigsDefault()
    /**
     * Gives the same content as the property above; both rebuild and refilter the whole config
     * list on every call.
     */
    fun getTrendChartConfigs(): ArrayList<TrendChartConfigVo> = getTrendChartConfigsDefault()


    /**
     * 获取默认显示的指标类型列表
     */
    fun getDefaultDisplayTypes(): ArrayList<Int> {
        // For a normal user the list holds 54 ids in this order. getTrendChartConfigsDefault uses
        // it only for membership and keeps its own order.
        val list = arrayListOf<Int>()
        list.add(BodyFatItemType.WEIGHT.type)
        list.add(BodyFatItemType.FAT.type)
        list.add(BodyFatItemType.MUSCLE.type)
        list.add(BodyFatItemType.WATER.type)
        list.add(BodyFatItemType.PROTEIN.type)
        list.add(BodyFatItemType.BODY_FAT_KG.type)
        list.add(BodyFatItemType.BMI.type)
        list.add(BodyFatItemType.BMR.type)
        list.add(BodyFatItemType.NO_FAT_WEIGHT.type)
        list.add(BodyFatItemType.SUB_FAT.type)
        list.add(BodyFatItemType.BODY_SKELETAL.type)
        list.add(BodyFatItemType.VFAL.type)
        list.add(BodyFatItemType.MUSCLE_RATE.type)
        list.add(BodyFatItemType.MUSCLE_CONTROL.type)
        list.add(BodyFatItemType.CONTROL_WEIGHT.type)
        list.add(BodyFatItemType.FAT_CONTROL_KG.type)
        list.add(BodyFatItemType.BONE.type)
        list.add(BodyFatItemType.BODY_GRADE.type)
        list.add(BodyFatItemType.HEART_RATE.type)
        list.add(BodyFatItemType.IDEAL_WEIGHT.type)
        list.add(BodyFatItemType.STANDARD_WEIGHT.type)
        list.add(BodyFatItemType.BODY_AGE.type)
        list.add(BodyFatItemType.OBESITY.type)
        list.add(BodyFatItemType.WATER_KG.type)
        list.add(BodyFatItemType.PROTEIN_KG.type)
        list.add(BodyFatItemType.BODY_FAT_SUBCUT_KG.type)
        list.add(BodyFatItemType.CELL_MASS_KG.type)
        list.add(BodyFatItemType.MINERAL_KG.type)
        list.add(BodyFatItemType.WATER_ECW_KG.type)
        list.add(BodyFatItemType.WATER_ICW_KG.type)
        list.add(BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type)
        list.add(BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type)
        list.add(BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type)
        list.add(BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type)
        list.add(BodyFatItemType.BODY_FAT_KG_TRUNK.type)
        list.add(BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type)
        list.add(BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type)
        list.add(BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type)
        list.add(BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type)
        list.add(BodyFatItemType.BODY_FAT_RATE_TRUNK.type)
        list.add(BodyFatItemType.MUSCLE_KG_LEFT_ARM.type)
        list.add(BodyFatItemType.MUSCLE_KG_LEFT_LEG.type)
        list.add(BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type)
        list.add(BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type)
        list.add(BodyFatItemType.MUSCLE_KG_TRUNK.type)
        list.add(BodyFatItemType.DCI.type)
        list.add(BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type)
        list.add(BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type)
        list.add(BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type)
        list.add(BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type)
        list.add(BodyFatItemType.MUSCLE_RATE_TRUNK.type)
        list.add(BodyFatItemType.BODY_SKELETAL_KG.type)
        list.add(BodyFatItemType.SMI.type)
        list.add(BodyFatItemType.WHR.type)

        // A separate one-element list for the infant-or-pet case; the 54-entry list above is still
        // built on that path and then dropped.
        val weightOnlyList = arrayListOf(BodyFatItemType.WEIGHT.type)
        // The uid is read from AppPreferences at call time, so the result follows the user stored
        // at that moment. A WEIGHT-only result also leaves only the weight entry in
        // getTrendChartConfigsDefault.
        return if (UserInfoRepository.instance.isInfantOrPetByUid(AppPreferences.instance.uid)) weightOnlyList else list
    }

    /**
     * 获取首页卡片类型列表（按照特定顺序）
     */
    fun getHomeCardTypes(): ArrayList<Int> {
        // For a normal user this gives 17 cards. Unlike getDefaultDisplayTypes, it puts BMI and
        // BMR before BODY_FAT_KG and leaves out CONTROL_WEIGHT and every limb-segment type.
        val list = arrayListOf<Int>()
        // Both branches add WEIGHT first, so weight is always the first card, and for an infant or
        // pet user it is the only card.
        if (UserInfoRepository.instance.isInfantOrPetByUid(AppPreferences.instance.uid)) {
            list.add(BodyFatItemType.WEIGHT.type)
        } else {
            list.add(BodyFatItemType.WEIGHT.type)
            list.add(BodyFatItemType.FAT.type)
            list.add(BodyFatItemType.MUSCLE.type)
            list.add(BodyFatItemType.WATER.type)
            list.add(BodyFatItemType.PROTEIN.type)
            list.add(BodyFatItemType.BMI.type)
            list.add(BodyFatItemType.BMR.type)
            list.add(BodyFatItemType.BODY_FAT_KG.type)
            list.add(BodyFatItemType.NO_FAT_WEIGHT.type)
            list.add(BodyFatItemType.SUB_FAT.type)
            list.add(BodyFatItemType.BODY_SKELETAL.type)
            list.add(BodyFatItemType.MUSCLE_RATE.type)
            list.add(BodyFatItemType.MUSCLE_CONTROL.type)
            list.add(BodyFatItemType.FAT_CONTROL_KG.type)
            list.add(BodyFatItemType.BONE.type)
            list.add(BodyFatItemType.VFAL.type)
            list.add(BodyFatItemType.BODY_GRADE.type)
        }

        // The caller owns the returned list; changing it does not affect later calls, which build
        // a new one.
        return list
    }

    /**
     * 获取首页卡片类型列表（sortItemsByOrder 默认使用的顺序）
     */
    fun getHomeCardTypesCopy(): ArrayList<Int> {
        // Holds the same ids, in the same order, as getHomeCardTypes. sortItemsByOrder reads this
        // function for its default order, so a change to the home card order changes that default
        // sort only if it is also made here.
        val list = arrayListOf<Int>()
        // For an infant or pet user the order is just [WEIGHT]. In sortItemsByOrder every other
        // item then gets index -1 and sorts ahead of weight, keeping its input order.
        if (UserInfoRepository.instance.isInfantOrPetByUid(AppPreferences.instance.uid)) {
            list.add(BodyFatItemType.WEIGHT.type)
        } else {
            list.add(BodyFatItemType.WEIGHT.type)
            list.add(BodyFatItemType.FAT.type)
            list.add(BodyFatItemType.MUSCLE.type)
            list.add(BodyFatItemType.WATER.type)
            list.add(BodyFatItemType.PROTEIN.type)
            list.add(BodyFatItemType.BMI.type)
            list.add(BodyFatItemType.BMR.type)
            list.add(BodyFatItemType.BODY_FAT_KG.type)
            list.add(BodyFatItemType.NO_FAT_WEIGHT.type)
            list.add(BodyFatItemType.SUB_FAT.type)
            list.add(BodyFatItemType.BODY_SKELETAL.type)
            list.add(BodyFatItemType.MUSCLE_RATE.type)
            list.add(BodyFatItemType.MUSCLE_CONTROL.type)
            list.add(BodyFatItemType.FAT_CONTROL_KG.type)
            list.add(BodyFatItemType.BONE.type)
            list.add(BodyFatItemType.VFAL.type)
            list.add(BodyFatItemType.BODY_GRADE.type)
        }

        // Returns a new list on each call, so callers can reorder it without touching the default
        // sort order.
        return list
    }

    /**
     * 获取趋势图提示信息
     */
    fun getTrendChartTipsVo(type: Int, isMaxIndex: Boolean): TrendChartTipsVo {
        // Fields the when below does not set keep their TrendChartTipsVo constructor values. That
        // is everything a type outside the 18 handled cases gets back, apart from the maxTips
        // override at the end.
        val tipsVo = TrendChartTipsVo()

        // These 18 cases are the same 18 types that getColorByType colours explicitly. Each case
        // sets maxTips and minTips to the translated ZUI_GAO or ZUI_DI text, a colon and the index
        // name; a name N gives "<ZUI_GAO text>:N" with no space.
        when (type) {
            BodyFatItemType.WEIGHT.type -> {
                // Each case's indexName uses the same translation key as that type's title in
                // getTrendChartConfigsDefault, so a tip and its chart title read alike.
                val weightName = AppPreferences.instance.translate("TI_ZHONG")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$weightName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$weightName"
                // Mass-like indices (weight, muscle, fat mass, lean weight, the control amounts,
                // bone) take getWeightUnitString, so their unit follows the user's weight-unit
                // setting at call time.
                tipsVo.unit = AppPreferences.instance.getWeightUnitString()
                tipsVo.indexName = weightName
            }

            BodyFatItemType.FAT.type -> {
                val fatName = AppPreferences.instance.translate("Bodyfat_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$fatName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$fatName"
                // Percentage indices (fat, water, protein, subcutaneous fat, skeletal, muscle
                // rate) use a literal "%" that is not translated.
                tipsVo.unit = "%"
                tipsVo.indexName = fatName
            }

            BodyFatItemType.BMI.type -> {
                val bmiName = AppPreferences.instance.translate("BMI_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$bmiName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$bmiName"
                // BMI has no unit, so an empty string is stored; VFAL below does the same.
                tipsVo.unit = ""
                tipsVo.indexName = bmiName
            }

            BodyFatItemType.MUSCLE.type -> {
                val muscleName = AppPreferences.instance.translate("mus_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$muscleName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$muscleName"
                tipsVo.unit = AppPreferences.instance.getWeightUnitString()
                tipsVo.indexName = muscleName
            }

            BodyFatItemType.BMR.type -> {
                val bmrName = AppPreferences.instance.translate("BMR_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$bmrName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$bmrName"
                // BMR's unit is the literal Kcal and is not translated, unlike the score unit
                // below.
                tipsVo.unit = "Kcal"
                tipsVo.indexName = bmrName
            }

            BodyFatItemType.WATER.type -> {
                val waterName = AppPreferences.instance.translate("water_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$waterName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$waterName"
                tipsVo.unit = "%"
                tipsVo.indexName = waterName
            }

            BodyFatItemType.BODY_FAT_KG.type -> {
                val fatKgName = AppPreferences.instance.translate("BodyFatKg_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$fatKgName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$fatKgName"
                tipsVo.unit = AppPreferences.instance.getWeightUnitString()
                tipsVo.indexName = fatKgName
            }

            BodyFatItemType.PROTEIN.type -> {
                val proName = AppPreferences.instance.translate("proteinPercentage_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$proName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$proName"
                tipsVo.unit = "%"
                tipsVo.indexName = proName
            }

            BodyFatItemType.NO_FAT_WEIGHT.type -> {
                val weightName = AppPreferences.instance.translate("BodyLBW_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$weightName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$weightName"
                tipsVo.unit = AppPreferences.instance.getWeightUnitString()
                tipsVo.indexName = weightName
            }

            BodyFatItemType.SUB_FAT.type -> {
                val subName = AppPreferences.instance.translate("BodySubcutaneousFat_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$subName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$subName"
                tipsVo.unit = "%"
                tipsVo.indexName = subName
            }

            BodyFatItemType.BODY_SKELETAL.type -> {
                val skeletalName = AppPreferences.instance.translate("BodySkeletal_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$skeletalName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$skeletalName"
                tipsVo.unit = "%"
                tipsVo.indexName = skeletalName
            }

            BodyFatItemType.VFAL.type -> {
                val vfalName = AppPreferences.instance.translate("visfat_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$vfalName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$vfalName"
                tipsVo.unit = ""
                tipsVo.indexName = vfalName
            }

            BodyFatItemType.MUSCLE_RATE.type -> {
                val rateName = AppPreferences.instance.translate("MusRate_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$rateName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$rateName"
                tipsVo.unit = "%"
                tipsVo.indexName = rateName
            }

            BodyFatItemType.MUSCLE_CONTROL.type -> {
                val controlName = AppPreferences.instance.translate("MuscleControl_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$controlName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$controlName"
                tipsVo.unit = AppPreferences.instance.getWeightUnitString()
                tipsVo.indexName = controlName
            }

            BodyFatItemType.FAT_CONTROL_KG.type -> {
                val fatControlName = AppPreferences.instance.translate("BodyControlLiang_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$fatControlName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$fatControlName"
                tipsVo.unit = AppPreferences.instance.getWeightUnitString()
                tipsVo.indexName = fatControlName
            }

            // CONTROL_WEIGHT has tips and a colour here even though getHomeCardTypes leaves it
            // out, so it can appear in trend charts but not as a home card.
            BodyFatItemType.CONTROL_WEIGHT.type -> {
                val weightControlName = AppPreferences.instance.translate("BodyControl_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$weightControlName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$weightControlName"
                tipsVo.unit = AppPreferences.instance.getWeightUnitString()
                tipsVo.indexName = weightControlName
            }

            BodyFatItemType.BONE.type -> {
                val boneName = AppPreferences.instance.translate("bone_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$boneName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$boneName"
                tipsVo.unit = AppPreferences.instance.getWeightUnitString()
                tipsVo.indexName = boneName
            }

            BodyFatItemType.BODY_GRADE.type -> {
                val scoreName = AppPreferences.instance.translate("BodyScore_name")
                tipsVo.maxTips = "${AppPreferences.instance.translate("ZUI_GAO")}:$scoreName"
                tipsVo.minTips = "${AppPreferences.instance.translate("ZUI_DI")}:$scoreName"
                // The score unit comes from the FEN translation key rather than a fixed symbol, so
                // it changes with the app language.
                tipsVo.unit = AppPreferences.instance.translate("FEN")
                tipsVo.indexName = scoreName
            }
        }

        // Runs after the when for every type, so with isMaxIndex true maxTips becomes the
        // DANG_QIAN_ZUI_XIN translation even for a type the when skipped. minTips is never
        // overridden.
        if (isMaxIndex) {
            tipsVo.maxTips = AppPreferences.instance.translate("DANG_QIAN_ZUI_XIN")
        }
        // A new TrendChartTipsVo is returned on each call, so changing it does not affect other
        // callers.
        return tipsVo
    }

    /**
     * 获取趋势图配置列表
     */
    fun getTrendChartConfigsDefault(): ArrayList<TrendChartConfigVo> {
        // A new list is built on every call, so callers get their own copy and can sort or trim it
        // freely.
        val allConfigs = arrayListOf<TrendChartConfigVo>()
        allConfigs.clear()

        // Create all config items
        val configs = listOf(
            // Basic indices
            TrendChartConfigVo(
                AppPreferences.instance.translate("TI_ZHONG"),
                BodyFatItemType.WEIGHT.type,
                "#00D864"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("Bodyfat_name"),
                BodyFatItemType.FAT.type,
                "#BD64AC"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BMI_name"),
                BodyFatItemType.BMI.type,
                "#9E5FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("mus_name"),
                BodyFatItemType.MUSCLE.type,
                "#FF651A"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BMR_name"),
                BodyFatItemType.BMR.type,
                "#2A7FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("water_name"),
                BodyFatItemType.WATER.type,
                "#41ADFF"
            ),
            // Body fat indices
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyFatKg_name"),
                BodyFatItemType.BODY_FAT_KG.type,
                "#BD64AC"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("proteinPercentage_name"),
                BodyFatItemType.PROTEIN.type,
                "#2A7FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyLBW_name"),
                BodyFatItemType.NO_FAT_WEIGHT.type,
                "#9E5FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodySubcutaneousFat_name"),
                BodyFatItemType.SUB_FAT.type,
                "#FEA600"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodySkeletal_name"),
                BodyFatItemType.BODY_SKELETAL.type,
                "#00D864"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("MusRate_name"),
                BodyFatItemType.MUSCLE_RATE.type,
                "#FF651A"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("MuscleControl_name"),
                BodyFatItemType.MUSCLE_CONTROL.type,
                "#FA5A97"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyControlLiang_name"),
                BodyFatItemType.FAT_CONTROL_KG.type,
                "#FF651A"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyControl_name"),
                BodyFatItemType.CONTROL_WEIGHT.type,
                "#FEA600"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("bone_name"),
                BodyFatItemType.BONE.type,
                "#FF445F"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("visfat_name"),
                BodyFatItemType.VFAL.type,
                "#00D864"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyScore_name"),
                BodyFatItemType.BODY_GRADE.type,
                "#9E5FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("heart_name"),
                BodyFatItemType.HEART_RATE.type,
                "#FF445F"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyIdealWeight_name"),
                BodyFatItemType.IDEAL_WEIGHT.type,
                "#00D864"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("Bodystandard_name"),
                BodyFatItemType.STANDARD_WEIGHT.type,
                "#BD64AC"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("physicalAgeValue_name"),
                BodyFatItemType.BODY_AGE.type,
                "#9E5FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_obesity"),
                BodyFatItemType.OBESITY.type,
                "#FF651A"
            ),
            // Mass indices
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_waterKg"),
                BodyFatItemType.WATER_KG.type,
                "#41ADFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_proteinKg"),
                BodyFatItemType.PROTEIN_KG.type,
                "#2A7FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatSubCutKg"),
                BodyFatItemType.BODY_FAT_SUBCUT_KG.type,
                "#BD64AC"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_cellMassKg"),
                BodyFatItemType.CELL_MASS_KG.type,
                "#FEA600"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_mineralKg"),
                BodyFatItemType.MINERAL_KG.type,
                "#00D864"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_waterECWKg"),
                BodyFatItemType.WATER_ECW_KG.type,
                "#9E5FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_waterICWKg"),
                BodyFatItemType.WATER_ICW_KG.type,
                "#FA5A97"
            ),
            // Left/Right/Arms/Legs body fat
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatKgLeftArm"),
                BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type,
                "#FF651A"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatKgLeftLeg"),
                BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type,
                "#BD64AC"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatKgRightArm"),
                BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type,
                "#FF445F"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatKgRightLeg"),
                BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type,
                "#FEA600"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatKgTrunk"),
                BodyFatItemType.BODY_FAT_KG_TRUNK.type,
                "#41ADFF"
            ),
            // Body fat rates
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatRateLeftArm"),
                BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type,
                "#9E5FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatRateLeftLeg"),
                BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type,
                "#2A7FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatRateRightArm"),
                BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type,
                "#00D864"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatRateRightLeg"),
                BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type,
                "#FF651A"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_bodyFatRateTrunk"),
                BodyFatItemType.BODY_FAT_RATE_TRUNK.type,
                "#BD64AC"
            ),
            // Muscle kg indices
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleKgLeftArm"),
                BodyFatItemType.MUSCLE_KG_LEFT_ARM.type,
                "#FF445F"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleKgLeftLeg"),
                BodyFatItemType.MUSCLE_KG_LEFT_LEG.type,
                "#FEA600"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleKgRightArm"),
                BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type,
                "#41ADFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleKgRightLeg"),
                BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type,
                "#9E5FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleKgTrunk"),
                BodyFatItemType.MUSCLE_KG_TRUNK.type,
                "#2A7FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_dCI"),
                BodyFatItemType.DCI.type,
                "#00D864"
            ),
            // Muscle rates
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleRateLeftArm"),
                BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type,
                "#FF651A"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleRateLeftLeg"),
                BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type,
                "#BD64AC"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleRateRightArm"),
                BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type,
                "#FF445F"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleRateRightLeg"),
                BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type,
                "#FEA600"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("BodyParam_muscleRateTrunk"),
                BodyFatItemType.MUSCLE_RATE_TRUNK.type,
                "#41ADFF"
            ),
            // Skeletal muscle, SMI and WHR
            TrendChartConfigVo(
                AppPreferences.instance.translate("SkeletalMuscleKg_name"),
                BodyFatItemType.BODY_SKELETAL_KG.type,
                "#9E5FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("Smi_name"),
                BodyFatItemType.SMI.type,
                "#2A7FFF"
            ),
            TrendChartConfigVo(
                AppPreferences.instance.translate("WHR_name"),
                BodyFatItemType.WHR.type,
                "#FF651A"
            )
        )

        // Filter configs to only include those in default display types
        for (config in configs) {
            // Membership is tested against getDefaultDisplayTypes, which is called again for each
            // of the 54 configs. The result keeps this list's order: BMI is third here but seventh
            // in getDefaultDisplayTypes.
            if (getDefaultDisplayTypes().contains(config.indexType)) {
                // The 54 configs cover exactly the 54 default types, so a normal user gets every
                // config. An infant or pet user gets only the config whose type equals WEIGHT's.
                allConfigs.add(config)
            }
        }

        // Empty only if no config type matches the default display types, which the two lists as
        // they stand do not allow.
        return allConfigs
    }

    /**
     * Gives the 18 core types the same hex colours as their entries in
     * getTrendChartConfigsDefault. Every other type, including HEART_RATE, the limb segments and
     * WHR, falls to #41ADFF, even where its trend config has another colour (HEART_RATE's is
     * #FF445F, WHR's #FF651A).
     */
    fun getColorByType(indexType: Int): String {
        return when(indexType) {
            BodyFatItemType.WEIGHT.type -> "#00D864"
            BodyFatItemType.FAT.type -> "#BD64AC"
            BodyFatItemType.BMI.type -> "#9E5FFF"
            BodyFatItemType.BMR.type -> "#2A7FFF"
            BodyFatItemType.NO_FAT_WEIGHT.type -> "#9E5FFF"
            BodyFatItemType.SUB_FAT.type -> "#FEA600"
            BodyFatItemType.BODY_SKELETAL.type -> "#00D864"
            BodyFatItemType.BODY_FAT_KG.type -> "#BD64AC"
            BodyFatItemType.MUSCLE_RATE.type -> "#FF651A"
            BodyFatItemType.MUSCLE_CONTROL.type -> "#FA5A97"
            BodyFatItemType.FAT_CONTROL_KG.type -> "#FF651A"
            BodyFatItemType.CONTROL_WEIGHT.type -> "#FEA600"
            BodyFatItemType.BONE.type -> "#FF445F"
            BodyFatItemType.MUSCLE.type -> "#FF651A"
            BodyFatItemType.VFAL.type -> "#00D864"
            BodyFatItemType.BODY_GRADE.type -> "#9E5FFF"
            BodyFatItemType.WATER.type -> "#41ADFF"
            // Colours repeat across types, for example #00D864 for WEIGHT, BODY_SKELETAL and VFAL,
            // so a colour does not identify a type.
            BodyFatItemType.PROTEIN.type -> "#2A7FFF"
            else -> "#41ADFF"
        }
    }

    /**
     * Get trend chart selection time configurations
     */
    fun getTrendChartSelectTimes(): ArrayList<TrendChartSelectTimeVo> {
        // Builds four fixed entries in display order: AllDay, Morning, Noon, Night. The range text
        // is only a label; the third argument carries the TrendChartSelectTimeType value for each
        // slot.
        val times = arrayListOf<TrendChartSelectTimeVo>()
        // The all-day entry's second field is a translated string, where the other three use
        // literal time ranges.
        times.add(
            TrendChartSelectTimeVo(
                AppPreferences.instance.translate("QUAN_TIAN"),
                "${AppPreferences.instance.translate("ER_SHI_SI_XIAO_SHI")}",
                TrendChartSelectTimeType.AllDay.type
            )
        )
        // The literal ranges run end to end: 0:00~10:00, 10:00~16:00, 16:00~24:00. They are not
        // translated, while the titles are.
        times.add(
            TrendChartSelectTimeVo(
                AppPreferences.instance.translate("ZAO_SHANG"),
                "0:00~10:00",
                TrendChartSelectTimeType.Morning.type
            )
        )
        times.add(
            TrendChartSelectTimeVo(
                AppPreferences.instance.translate("ZHONG_WU"),
                "10:00~16:00",
                TrendChartSelectTimeType.Noon.type
            )
        )
        times.add(
            TrendChartSelectTimeVo(
                AppPreferences.instance.translate("WAN_SHANG"),
                "16:00~24:00",
                TrendChartSelectTimeType.Night.type
            )
        )
        // Returns a new list on each call, so translations are read again every time.
        return times
    }

    // 排序体脂指标列表
    fun sortByIndexOrder(items: List<BodyFatItemVo>, order: List<Int>): MutableList<BodyFatItemVo> {
        // Each item's key is the position of its indexType in order, and an id missing from order
        // gets -1, so it sorts before every listed id. sortedBy is stable, so equal keys keep
        // input order. With order [5, 2] and item types [2, 7, 5], the keys are [1, -1, 0] and the
        // result is [7, 5, 2]. items itself is not changed.
        return items.sortedBy { order.indexOf(it.indexType) }.toMutableList()
    }

    // 排序体脂指标列表
    fun sortItemsByOrder(
        items: List<BodyFatItemVo>,
        order: List<Int> = getHomeCardTypesCopy()
    ): MutableList<BodyFatItemVo> {
        // Sorts the same way as sortByIndexOrder. Without an explicit order, the default is taken
        // from getHomeCardTypesCopy on each call, so it follows the user stored at that moment;
        // every type that is not a home card sorts first.
        return items.sortedBy { order.indexOf(it.indexType) }.toMutableList()
    }

    // 为体重指标设置默认图标
    fun applyDefaultIconsToList(dataList: MutableList<BodyFatItemVo>): MutableList<BodyFatItemVo> {
        // Changes the items in place and returns the same list object, so the argument and the
        // result are one list.
        for (item in dataList) {
            // Only WEIGHT items are touched; their icon is overwritten even if one was set, and
            // every other item keeps its indexIconId.
            if (item?.indexType == BodyFatItemType.WEIGHT.type) {
                item?.indexIconId = R.drawable.pic_icon_data_tizhong_main
            }
        }
        // Same reference as dataList, which makes chaining possible without any copy.
        return dataList
    }

    // 获取应用配置
    fun getAppConfigVo(): AppConfigVo? {
        // Reads the stored JSON on every call; nothing is cached, so each call parses the config
        // again.
        val configJson = AppPreferences.instance.getAppConfigJson()
        // An empty stored string returns null without calling Gson.
        if (configJson.isNotEmpty()) {
            // The anonymous TypeToken passes the AppConfigVo type to Gson. Malformed JSON makes
            // Gson throw, and nothing here catches it, so the exception reaches the caller. Stored
            // JSON that is the literal null also gives null.
            return Gson().fromJson<AppConfigVo>(configJson, object : TypeToken<AppConfigVo>() {}.type)
        } else {
            return null
        }
    }

    /**
     * 身体成分详情-指标类型
     * */
    fun getBodyIndexDataTypes(uid: String): ArrayList<Int> {
        // Uses the uid passed in, not the stored one. A normal user gets 57 ids, or 56 when the
        // country code is JP.
        val list = ArrayList<Int>()
        if (UserInfoRepository.instance.isInfantOrPetByUid(uid)) {
            list.add(BodyFatItemType.WEIGHT.type)
        } else {
            list.add(BodyFatItemType.WEIGHT.type)
            list.add(BodyFatItemType.HEART_RATE.type)
            list.add(BodyFatItemType.BMR.type)
            list.add(BodyFatItemType.BMI.type)
            list.add(BodyFatItemType.FAT.type)
            list.add(BodyFatItemType.BODY_FAT_KG.type)
            // From here the list pairs each rate with its mass (fat, muscle), arms first, then
            // legs, then trunk, as the inline comments mark.
            list.add(BodyFatItemType.MUSCLE_RATE.type)                  // 肌肉率
            list.add(BodyFatItemType.MUSCLE.type)
            list.add(BodyFatItemType.PROTEIN.type)
            list.add(BodyFatItemType.PROTEIN_KG.type)
            list.add(BodyFatItemType.WATER.type)
            list.add(BodyFatItemType.WATER_KG.type)
            list.add(BodyFatItemType.SUB_FAT.type)
            list.add(BodyFatItemType.BODY_FAT_SUBCUT_KG.type)
            list.add(BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type)       // 左手脂肪率
            list.add(BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type)      // 右手脂肪率
            list.add(BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type)         // 左手脂肪量
            list.add(BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type)        // 右手脂肪量
            list.add(BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type)         // 左手肌肉率
            list.add(BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type)        // 右手肌肉率
            list.add(BodyFatItemType.MUSCLE_KG_LEFT_ARM.type)           // 左手肌肉量
            list.add(BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type)          // 右手肌肉量
            list.add(BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type)       // 左脚脂肪率
            list.add(BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type)      // 右脚脂肪率
            list.add(BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type)         // 左脚脂肪量
            list.add(BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type)        // 右脚脂肪量
            list.add(BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type)         // 左脚肌肉率
            list.add(BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type)        // 右脚肌肉率
            list.add(BodyFatItemType.MUSCLE_KG_LEFT_LEG.type)           // 左脚肌肉量
            list.add(BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type)          // 右脚肌肉量
            list.add(BodyFatItemType.BODY_FAT_RATE_TRUNK.type)          // 躯干脂肪率
            list.add(BodyFatItemType.BODY_FAT_KG_TRUNK.type)            // 躯干脂肪量
            list.add(BodyFatItemType.MUSCLE_RATE_TRUNK.type)            // 躯干肌肉率
            list.add(BodyFatItemType.MUSCLE_KG_TRUNK.type)              // 躯干肌肉量
            // Intracellular water comes before extracellular water here, the reverse of their
            // order in getDefaultDisplayTypes.
            list.add(BodyFatItemType.WATER_ICW_KG.type)                 // 细胞内水
            list.add(BodyFatItemType.WATER_ECW_KG.type)                 // 细胞外水
            list.add(BodyFatItemType.BODY_SKELETAL.type)
            list.add(BodyFatItemType.BODY_SKELETAL_KG.type)
            // OBE_LEVEL, BODY_TYPE and BODY_HEALTH are listed here but have no trend config, tips
            // case or colour case, so getColorByType gives them #41ADFF and getTrendChartTipsVo
            // leaves their fields at constructor values.
            list.add(BodyFatItemType.OBE_LEVEL.type)
            list.add(BodyFatItemType.OBESITY.type)
            list.add(BodyFatItemType.FAT_CONTROL_KG.type)
            list.add(BodyFatItemType.MUSCLE_CONTROL.type)
            list.add(BodyFatItemType.CONTROL_WEIGHT.type)
            list.add(BodyFatItemType.STANDARD_WEIGHT.type)
            // IDEAL_WEIGHT is left out only when getCountryCode() returns exactly "JP", compared
            // case-sensitively. getBodyDetailsIndexTypes and getReportIndexTypes include it for
            // every country.
            if (AppPreferences.instance.getCountryCode() != "JP"){
                list.add(BodyFatItemType.IDEAL_WEIGHT.type)
            }
            list.add(BodyFatItemType.NO_FAT_WEIGHT.type)
            list.add(BodyFatItemType.VFAL.type)
            list.add(BodyFatItemType.BONE.type)
            list.add(BodyFatItemType.SMI.type)
            list.add(BodyFatItemType.BODY_TYPE.type)
            list.add(BodyFatItemType.BODY_AGE.type)
            list.add(BodyFatItemType.BODY_HEALTH.type)
            list.add(BodyFatItemType.BODY_GRADE.type)
            list.add(BodyFatItemType.CELL_MASS_KG.type)
            list.add(BodyFatItemType.MINERAL_KG.type)
            list.add(BodyFatItemType.WHR.type)
            list.add(BodyFatItemType.DCI.type)
        }
        // A new list per call; the infant-or-pet branch returns a single WEIGHT entry.
        return list
    }

    /**
     * 指标类型 (报告)
     * */
    fun getReportIndexTypes(uid: String): ArrayList<Int> {
        // For a normal user this gives a shorter report list of 29 ids in its own order. It
        // includes FOOT_LEN, which has no trend config, and IDEAL_WEIGHT for every country.
        val list = ArrayList<Int>()
        if (UserInfoRepository.instance.isInfantOrPetByUid(uid)) {
            list.add(BodyFatItemType.WEIGHT.type)
        } else {
            list.add(BodyFatItemType.WEIGHT.type)
            list.add(BodyFatItemType.HEART_RATE.type)
            list.add(BodyFatItemType.BMR.type)
            list.add(BodyFatItemType.BMI.type)

            // FOOT_LEN sits between BMI and FAT here and in getBodyDetailsIndexTypes, but does not
            // appear in getBodyIndexDataTypes.
            list.add(BodyFatItemType.FOOT_LEN.type)

            list.add(BodyFatItemType.FAT.type)
            list.add(BodyFatItemType.BONE.type)
            list.add(BodyFatItemType.VFAL.type)
            list.add(BodyFatItemType.WATER.type)
            list.add(BodyFatItemType.MUSCLE.type)
            list.add(BodyFatItemType.PROTEIN.type)
            list.add(BodyFatItemType.OBE_LEVEL.type)
            list.add(BodyFatItemType.SUB_FAT.type)
            list.add(BodyFatItemType.BODY_GRADE.type)
            list.add(BodyFatItemType.BODY_AGE.type)
            list.add(BodyFatItemType.BODY_TYPE.type)
            list.add(BodyFatItemType.NO_FAT_WEIGHT.type)
            // Added with no country check, unlike in getBodyIndexDataTypes.
            list.add(BodyFatItemType.IDEAL_WEIGHT.type)
            list.add(BodyFatItemType.BODY_HEALTH.type)
            list.add(BodyFatItemType.BODY_SKELETAL.type)
            list.add(BodyFatItemType.BODY_SKELETAL_KG.type)
            list.add(BodyFatItemType.CONTROL_WEIGHT.type)
            list.add(BodyFatItemType.FAT_CONTROL_KG.type)
            list.add(BodyFatItemType.MUSCLE_CONTROL.type)
            list.add(BodyFatItemType.MUSCLE_RATE.type)
            list.add(BodyFatItemType.BODY_FAT_KG.type)
            list.add(BodyFatItemType.WATER_KG.type)
            list.add(BodyFatItemType.PROTEIN_KG.type)
            list.add(BodyFatItemType.BODY_FAT_SUBCUT_KG.type)
        }
        // The limb-segment and water-compartment types do not appear in this report list, though
        // the detail lists include them.
        return list
    }

    /**
     * 身体详情内容-显示的指标类型
     **/
    fun getBodyDetailsIndexTypes(uid: String): ArrayList<Int> {
        // Holds the same ids, in the same order, as getBodyIndexDataTypes, plus FOOT_LEN after BMI
        // and IDEAL_WEIGHT for every country, which gives 58 ids for a normal user. Edit both
        // lists together to keep them aligned.
        val list = ArrayList<Int>()
        if (UserInfoRepository.instance.isInfantOrPetByUid(uid)) {
            list.add(BodyFatItemType.WEIGHT.type)
        } else {
            list.add(BodyFatItemType.WEIGHT.type)
            list.add(BodyFatItemType.HEART_RATE.type)
            list.add(BodyFatItemType.BMR.type)
            list.add(BodyFatItemType.BMI.type)
            list.add(BodyFatItemType.FOOT_LEN.type)
            list.add(BodyFatItemType.FAT.type)
            list.add(BodyFatItemType.BODY_FAT_KG.type)
            list.add(BodyFatItemType.MUSCLE_RATE.type)
            list.add(BodyFatItemType.MUSCLE.type)
            list.add(BodyFatItemType.PROTEIN.type)
            list.add(BodyFatItemType.PROTEIN_KG.type)
            list.add(BodyFatItemType.WATER.type)
            list.add(BodyFatItemType.WATER_KG.type)
            list.add(BodyFatItemType.SUB_FAT.type)              //皮下脂肪率
            list.add(BodyFatItemType.BODY_FAT_SUBCUT_KG.type)   //皮下脂肪量
            list.add(BodyFatItemType.BODY_FAT_RATE_LEFT_ARM.type)
            list.add(BodyFatItemType.BODY_FAT_RATE_RIGHT_ARM.type)
            list.add(BodyFatItemType.BODY_FAT_KG_LEFT_ARM.type)
            list.add(BodyFatItemType.BODY_FAT_KG_RIGHT_ARM.type)
            list.add(BodyFatItemType.MUSCLE_RATE_LEFT_ARM.type)
            list.add(BodyFatItemType.MUSCLE_RATE_RIGHT_ARM.type)
            list.add(BodyFatItemType.MUSCLE_KG_LEFT_ARM.type)
            list.add(BodyFatItemType.MUSCLE_KG_RIGHT_ARM.type)
            list.add(BodyFatItemType.BODY_FAT_RATE_LEFT_LEG.type)
            list.add(BodyFatItemType.BODY_FAT_RATE_RIGHT_LEG.type)
            list.add(BodyFatItemType.BODY_FAT_KG_LEFT_LEG.type)
            list.add(BodyFatItemType.BODY_FAT_KG_RIGHT_LEG.type)
            list.add(BodyFatItemType.MUSCLE_RATE_LEFT_LEG.type)
            list.add(BodyFatItemType.MUSCLE_RATE_RIGHT_LEG.type)
            list.add(BodyFatItemType.MUSCLE_KG_LEFT_LEG.type)
            list.add(BodyFatItemType.MUSCLE_KG_RIGHT_LEG.type)
            list.add(BodyFatItemType.BODY_FAT_RATE_TRUNK.type)
            list.add(BodyFatItemType.BODY_FAT_KG_TRUNK.type)
            list.add(BodyFatItemType.MUSCLE_RATE_TRUNK.type)
            list.add(BodyFatItemType.MUSCLE_KG_TRUNK.type)
            list.add(BodyFatItemType.WATER_ICW_KG.type)
            list.add(BodyFatItemType.WATER_ECW_KG.type)
            list.add(BodyFatItemType.BODY_SKELETAL.type)
            list.add(BodyFatItemType.BODY_SKELETAL_KG.type)
            list.add(BodyFatItemType.OBE_LEVEL.type)
            list.add(BodyFatItemType.OBESITY.type)
            list.add(BodyFatItemType.FAT_CONTROL_KG.type)
            list.add(BodyFatItemType.MUSCLE_CONTROL.type)
            list.add(BodyFatItemType.CONTROL_WEIGHT.type)
            list.add(BodyFatItemType.STANDARD_WEIGHT.type)
            // Added with no country check, so this list differs from getBodyIndexDataTypes by this
            // id whenever the country code is JP.
            list.add(BodyFatItemType.IDEAL_WEIGHT.type)
            list.add(BodyFatItemType.NO_FAT_WEIGHT.type)
            list.add(BodyFatItemType.VFAL.type)
            list.add(BodyFatItemType.BONE.type)
            list.add(BodyFatItemType.SMI.type)
            list.add(BodyFatItemType.BODY_TYPE.type)
            list.add(BodyFatItemType.BODY_AGE.type)
            list.add(BodyFatItemType.BODY_HEALTH.type)
            list.add(BodyFatItemType.BODY_GRADE.type)
            list.add(BodyFatItemType.CELL_MASS_KG.type)
            list.add(BodyFatItemType.MINERAL_KG.type)
            list.add(BodyFatItemType.WHR.type)
            list.add(BodyFatItemType.DCI.type)
        }
        // An infant or pet uid gives the one-element WEIGHT list, the same as the other uid-based
        // lists.
        return list
    }

    /**
     * Every field has a default, so AppConfigInfo() with no arguments is valid, and being
     * Serializable it can go into an Android Bundle. The measureReportH5Url default joins
     * AppConfigCommon.apiBaseUrl, H5UrlBuilder.h5Path and the #/measurementReport fragment when
     * each instance is constructed. A serialized instance keeps the URL it was built with.
     */
    data class AppConfigInfo(
        val settingBarLeftTextTypeface: Int = 1,
        val configShapeButtonTextTypeface: Int = 1,
        val userInfoUIHasDeviceHeaderImage: Boolean = false,
        val homeBodyDataHasTrendChart: Boolean = true,
        /**
         * 首页体重是否独立（与体脂数据分开显示）
         */
        val homeBodyWeightHasIndependenceUI: Boolean = false,
        /**
         * 身体详情是否显示趋势图入口
         */
        val bodyDetailsHasTrendChartInlet: Boolean = false,
        val deviceSettingHasShortcuts: Boolean = true,
        /**
         * 启动页 logo 是否动态
         */
        val isDynamicSplashLogoIcon: Boolean = true,
        /**
         * 绑定设备列表 logo 是否动态
         */
        val isDynamicDeviceListLogoIcon: Boolean = true,
        /**
         * 是否动态加载第三方服务（默认为 true）
         */
        val isDynamicLoadThirdServe: Boolean = true,
        /**
         * H5 页面 - 测量报告 H5 地址
         */
        val measureReportH5Url: String = "${AppConfigCommon.apiBaseUrl}${H5UrlBuilder.h5Path}#/measurementReport"
    ) : Serializable
}

/*
 * Turns one stored body fat record into the item list and report state a result screen shows, and
 * loads recent weights for a chart. buildBodyFatData drives the main flow: it builds a people
 * model from the record and stores formatted detail data in a static field on WebBrowserActivity.
 * It then decides whether a measure report exists, sends weight standards to the view, and finally
 * filters and delivers the item list. The report it builds stays in measureReport, which the
 * getter and setter read and replace. Each result reaches the view only when one is attached.
 */
package unnamed

import android.text.TextUtils
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.bodyindex.BodyIndexCalculator
import com.dornenex.bodyindex.PPBodyH5DataDetailsJsonVo
import com.dornenex.health.model.BodyFatIndexStandardVo
import com.dornenex.mvpbase.api.MeasureReportH5Vo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.ppbase.DeviceCalculateTypeUtils
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.bodyindex.BodyFatItemType

class MeasureBodyFatResultPresenter(measureBodyFatResultView: BodyFatReportView) : BasePresenter<BodyFatReportView>(measureBodyFatResultView) {

    /**
     * Set when buildBodyFatData handles a record whose error type is PP_ERROR_TYPE_NONE, and reset
     * to null when the record has any other error type; setMeasureReport can replace it at any
     * time.
     */
    private var measureReport: MeasureReportH5Vo? = null
    /**
     * A null record does nothing. Calls reach the view in this order: showMeasureReportInlet, then
     * getWeightIndexStandardSuccess (only if a WEIGHT item exists), then buildBodyFatDataSuccess.
     */
    fun buildBodyFatData(bodyFat: BodyFat?) {
        Logger.i("MeasureBodyFatResultPresenter buildBodyFatData")

        if (bodyFat != null) {

            // Final list for the view, filled from bodyFatList after the impedance check below.
            val list: MutableList<BodyFatItemVo?> = ArrayList()

            val people = BodyFatHelper.buildPeopleGeneral(bodyFat)

            val appPreferences = AppPreferences


            // Item values are built in the weight unit stored in preferences, together with that
            // unit's display string and two translated labels.
            val unitType = DeviceUtils.toUnitType(appPreferences.getWeightUnit());
            val bodyFatList: MutableList<BodyFatItemVo?> = BodyIndexCalculator.buildBodyFatItemList(
                people,
                unitType,
                bodyFat.getAccuracyType(),
                appPreferences.getWeightUnitString(),
                appPreferences.translate("SUI"),
                appPreferences.translate("FEN")
            )


            // A record with no uid stops here, after the item list is built but before anything is
            // sent to the view or measureReport is touched.
            if (bodyFat.uid == null) {

               return
            }

            val isInfantPet: Boolean =
                UserInfoRepository.getInstance().isInfantOrPetByUid(bodyFat.uid)

            val ppBodyFatResultData = BodyDataFormatter.formatBodyData(
                people,
                bodyFat.getAccuracyType(),
                isInfantPet
            )

            // The formatted detail data is kept in a static field, so the removal below edits the
            // object held in that shared field.
            WebBrowserActivity.mPPBodyH5DataDetailsJsonVo = ppBodyFatResultData

            val formattedBodyIndex: PPBodyH5DataDetailsJsonVo? = WebBrowserActivity.mPPBodyH5DataDetailsJsonVo
            if (formattedBodyIndex != null) {
                val formattedLefuBodyData: MutableList<PPBodyDetailInfoModel>? = formattedBodyIndex.lefuBodyData
                if (formattedLefuBodyData != null && !formattedLefuBodyData.isEmpty()) {

                    // Detail entries whose bodyParamKey is among the device's hidden names are
                    // removed; a missing or empty detail list skips this step.
                    val hiddenBodyParamNames: List<String> = DeviceUtils.getHiddenItemNames(bodyFat.deviceSettingCode)
                    if (!hiddenBodyParamNames.isEmpty()) {
                        formattedBodyIndex.lefuBodyData.removeIf { item -> hiddenBodyParamNames.contains(item.bodyParamKey) }
                    }
                }
            }

            // Segmental and other devices end the same way: error type PP_ERROR_TYPE_NONE gets a
            // built report and a true inlet flag, while any other type gets false and a null
            // report.
            val calcuteDevice = DeviceCalculateTypeUtils.isSegmentalCalculateType(
                people.bodyBaseModel?.device?.deviceCalcuteType?.type
            );
            if (calcuteDevice && people.errorType.type == BodyFatErrorType.PP_ERROR_TYPE_NONE.type) {
                measureReport = MeasureReportHelper.buildReport(bodyFat, people);
                view?.showMeasureReportInlet(people, true)
            } else {
                if (people.errorType.type == BodyFatErrorType.PP_ERROR_TYPE_NONE.type) {
                    measureReport = MeasureReportHelper.buildReport(bodyFat, people);
                    view?.showMeasureReportInlet(people, true)
                } else {
                    view?.showMeasureReportInlet(people, false)
                    measureReport = null;
                }
            }

            // Only WEIGHT items are gathered, and the first one's bodyFat model selects the weight
            // standards sent to the view before the item list.
            val bodyFatItemVo: MutableList<Any> = ArrayList()
            for (item in bodyFatList) {
                if (item != null) {
                    if (item.indexType == BodyFatItemType.WEIGHT.type) {
                        bodyFatItemVo.add(item)
                    }
                }
            }

            if (!bodyFatItemVo.isEmpty()) {
                loadWeightIndexStandard((bodyFatItemVo[0] as BodyFatItemVo).bodyFat)
            }

            // Without impedance only weight, BMI and a measured heart rate are listed
            if ((people.bodyBaseModel?.impedance ?: 0L) > 0) {
                // With impedance every item is kept except a HEART_RATE item whose value is
                // exactly "0".
                bodyFatList.removeIf { item -> item!!.indexType == BodyFatItemType.HEART_RATE.type && item.value!! == "0" }
                list.addAll(bodyFatList)
            } else {
                val bodyFatFilters: MutableList<BodyFatItemVo?> = ArrayList()

                for (item in bodyFatList) {
                    // && binds tighter than ||, so heartRate > 0 gates only HEART_RATE; BMI and
                    // WEIGHT items pass regardless.
                    if (item!!.indexType == BodyFatItemType.BMI.type
                        || item.indexType == BodyFatItemType.WEIGHT.type
                        || item.indexType == BodyFatItemType.HEART_RATE.type && bodyFat.heartRate > 0
                    ) bodyFatFilters.add(item)
                }
                list.addAll(bodyFatFilters)
            }

            // FOOT_LEN items are dropped only when the value text is exactly "0.0"; "0" or "0.00"
            // would stay.
            list.removeIf { item -> item != null && item.indexType == BodyFatItemType.FOOT_LEN.type && item.value!! == "0.0" }
            // Item types hidden for the device setting code are removed last; a null or empty code
            // skips this step.
            if (!TextUtils.isEmpty(bodyFat.deviceSettingCode)) {
                val hiddenBodyItemTypes: List<Int> = DeviceUtils.getHiddenBodyItemTypes(bodyFat.getDeviceSettingCode())
                if (!hiddenBodyItemTypes.isEmpty()) {
                    list.removeIf { item -> hiddenBodyItemTypes.contains(item!!.indexType) }
                }
            }

            // Null entries are dropped before the view receives the list along with the original
            // record.
            view?.buildBodyFatDataSuccess(list.filterNotNull(), bodyFat)
        }
    }

    /**
     * Looks up standards for the given detail model and passes them on without nulls;
     * buildBodyFatData calls it with the first WEIGHT item's model.
     */
    fun loadWeightIndexStandard(people: PPBodyDetailInfoModel?) {
        val bodyFatIndexStandardList: List<BodyFatIndexStandardVo?> = BodyFatStandardHelper.getIndexStandards(people)
        view?.getWeightIndexStandardSuccess(bodyFatIndexStandardList.filterNotNull())
    }

    fun getMeasureReport(): MeasureReportH5Vo? {
        return measureReport
    }

    fun setMeasureReport(measureReport: MeasureReportH5Vo?) {
        this.measureReport = measureReport
    }


    /**
     * Sends the current user's records for a chart, skipping any record whose weight is 0 or less.
     */
    fun loadWeightChartData() {
        val userInfoId = AppPreferences.getUid()

        val list: MutableList<BodyFat> = ArrayList()
        val sortBodyFatList = BodyFatRepository.getInstance().getSortedByUid(userInfoId)
        if (sortBodyFatList != null) {
            list.addAll(sortBodyFatList.filter { it.getWeightKg() > 0})
        }
        // Reversing and then taking the last nine keeps the first nine records of the sorted list
        // in reverse order, so a sorted r1..r12 gives r9..r1; with fewer than nine records, all
        // are kept.
        val bodyFatList = list.reversed().takeLast(9)

        // An empty result sends nothing to the view.
        if (!bodyFatList.isEmpty()) {
            view?.getWeightChartDataSuccess(bodyFatList)
        }
    }

}

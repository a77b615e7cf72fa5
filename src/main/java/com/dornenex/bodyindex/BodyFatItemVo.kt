package com.dornenex.bodyindex

import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel
import java.io.Serializable

/**
 * One body index of a measurement as the result, detail and trend screens list it
 * (BodyIndexCalculator builds these from a calculated model).
 */
class BodyFatItemVo : Serializable {
    /** BodyFatItemType.type */
    var indexType: Int = 0
    /** translated name */
    var indexName: String = ""
    /** value formatted for display, in valueUnit */
    var value: String = ""
    var valueUnit: String = ""
    var indexIconUrl: String = ""
    var indexIconId: Int = 0
    /** translated name of the range the value falls in, and its colour (#RRGGBB) */
    var indexGradeStr: String = ""
    var indexGradeColor16Str: String = ""
    var indexEevaluation: String = ""
    var indexIntroduction: String = ""
    var indexSuggestion: String = ""
    /** background drawable of the progress ring, -1 for none */
    var indexGradeCircularBg: Int = -1
    /** position of the value between the outer range bounds, 0..100 */
    var progress: Int = 0
    /** calculated by the eight-electrode library */
    var isSDKVersionH8: Boolean = false
    /** the body detail (key, ranges, range index) the item shows */
    var bodyFat: PPBodyDetailInfoModel? = null
    /** the two latest values of this index (latest first) and the last days' series, for cards */
    var last2List: ArrayList<Double>? = ArrayList()
    var last7DayList: ArrayList<Double>? = ArrayList()
    /** time of the measurement */
    var timeStamp: Long = 0
}

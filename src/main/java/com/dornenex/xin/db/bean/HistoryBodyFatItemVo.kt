package com.dornenex.xin.db.bean

import java.io.Serializable

/**
 * One row of the measurement history lists: a date header (viewType 0, the date in
 * bodyFat.timeYYMMDD) or a measurement (viewType 1).
 */
class HistoryBodyFatItemVo : Serializable {
    var bodyFat: BodyFat = BodyFat()
    var viewType: Int = 0
}

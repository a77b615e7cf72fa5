/*
 * Serializable holder for a list of body detail records plus an error type, a selected parameter
 * key and a unit, all defaulted so it can be built with no arguments.
 */
package com.dornenex.bodyindex

import com.dornenex.ppcalculate.data.PPBodyDetailInfoModel
import java.io.Serializable

data class PPBodyH5DataDetailsJsonVo(
    var errorType: String = "PP_ERROR_TYPE_NONE",
    var lefuBodyData: MutableList<PPBodyDetailInfoModel> = mutableListOf<PPBodyDetailInfoModel>(),
    var currentBodyParamKey: String = "ppWeightKg",
    var unitStr: String = "kg"
) : Serializable

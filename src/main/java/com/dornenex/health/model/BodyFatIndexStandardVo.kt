/*
 * Serializable holder pairing an index name with a color id and color string.
 */
package com.dornenex.health.model

import java.io.Serializable

data class BodyFatIndexStandardVo(
    var indexName: String = "",
    var indexColorId: Int = 0,
    var indexColorStr: String = ""
): Serializable

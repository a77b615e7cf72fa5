/*
 * Holds one body-type entry: its numeric type and displayed name.
 */
package com.dornenex.health.adapter

import java.io.Serializable

data class BodyTypeIndexStandardAdapterVo(
    val bodyType: Int,
    val bodyTypeName: String
):Serializable

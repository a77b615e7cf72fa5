/*
 * Serializable holder of a nullable Gson JsonObject payload with two nullable long timestamps.
 */
package com.dornenex.mvpbase.api

import com.google.gson.JsonObject
import java.io.Serializable

data class LanguageVo(
    val data: JsonObject?,
    val publicUpdateTimestamp: Long?,
    val updateTimestamp: Long?
) : Serializable

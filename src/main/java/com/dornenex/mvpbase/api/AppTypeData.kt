/*
 * Holds client credentials, a redirect URL, two provider on/off switches and integer status and
 * type codes as one serializable value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class AppTypeData(
    val androIdClientId: String,
    val androIdClientSecret: String,
    val androIdRedirectURL: String,
    val clientId: String,
    val fitbitSwitch: Boolean,
    val googleFitSwitch: Boolean,
    val status: Int,
    val type: Int
) : Serializable

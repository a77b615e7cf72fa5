/*
 * Immutable serializable holder of client IDs, a redirect URL, a client secret and an integer
 * status.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class GoogleFitAndFitbitConfigVo(
    val clientId: String,
    val androIdClientId: String,
    val androIdRedirectURL: String,
    val androIdClientSecret: String,
    val status: Int
) : Serializable

/*
 * Serializable result carrying an Int code, a nullable msg and nullable Boolean data.
 */
package com.dornenex.mvpbase.model

import java.io.Serializable

data class VerifyEmailResult(val code: Int,
                             val msg: String?,
                             val data: Boolean?) :
    Serializable

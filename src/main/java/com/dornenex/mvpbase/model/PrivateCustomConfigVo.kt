/*
 * Holds a single email that may be null, as a serializable data class.
 */
package com.dornenex.mvpbase.model

import java.io.Serializable

data class PrivateCustomConfigVo(
    val email: String?
):Serializable

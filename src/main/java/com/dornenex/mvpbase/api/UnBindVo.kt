/*
 * Holds a required type string and an optional idToken that defaults to null.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class UnBindVo (val type:String, val idToken: String? = null): Serializable {
}

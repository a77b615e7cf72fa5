/*
 * Wraps a single idToken string in a serializable value for third-party login.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class ThirdLoginVo (val idToken: String):Serializable {
}

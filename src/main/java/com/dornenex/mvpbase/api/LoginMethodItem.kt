/*
 * Serializable state of one login method: bound defaults to false, value and privacyRelay to null.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class LoginMethodItem(
    val bound: Boolean = false,
    val value: String? = null,
    val privacyRelay: Boolean? = null,
): Serializable

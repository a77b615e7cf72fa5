/*
 * Serializable data class wrapping one required Int, with no default value.
 */
package com.dornenex.health.model

import java.io.Serializable

data class test(
    val test: Int
): Serializable

/*
 * Serializable wrapper carrying a single food identifier as a mutable string.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class FoodIdVo(var foodId: String) : Serializable

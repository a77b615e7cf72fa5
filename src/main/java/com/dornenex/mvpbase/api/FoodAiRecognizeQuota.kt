/*
 * Serializable counts of the daily limit, used and remaining food AI recognitions.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class FoodAiRecognizeQuota(
    var dailyLimit: Long = 0,
    var used: Long = 0,
    var remaining: Long = 0
) : Serializable

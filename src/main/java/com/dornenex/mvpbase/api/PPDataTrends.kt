/*
 * Holds four independently nullable lists: string dates plus weight, fat and skeletal values.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class PPDataTrends(val dateTime: List<String>?, val weightList: List<Double>?, val fatList: List<Double>?, val bodySkeletalList: List<Double>?): Serializable

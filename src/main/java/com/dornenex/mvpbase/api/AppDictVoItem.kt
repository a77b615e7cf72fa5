package com.dornenex.mvpbase.api

import java.io.Serializable

/** One tag of the app configuration of an app type (deviceAppDict/getAppConfigByAppType). */
data class AppDictVoItem(val tagName: String?, val tagValue: String?) : Serializable

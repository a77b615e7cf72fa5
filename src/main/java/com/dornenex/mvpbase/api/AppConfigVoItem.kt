package com.dornenex.mvpbase.api

import java.io.Serializable

/** One tag of the app configuration (deviceAppDict/getAppConfig), folded into AppConfigVo. */
data class AppConfigVoItem(val tagName: String?, val tagValue: String?) : Serializable

/*
 * Carries two nullable lists, one of LocalData and one of AppTypeData, as one serializable value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable
import java.util.ArrayList

data class ThirdPartyVO(val localData: ArrayList<LocalData>?, val appTypeData: ArrayList<AppTypeData>?):
    Serializable{

}

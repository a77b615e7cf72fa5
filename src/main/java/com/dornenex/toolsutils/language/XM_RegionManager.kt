package com.dornenex.toolsutils.language

import unnamed.AppPreferences

/**
 * Region values of the app. The region code is the country the user selected (or the phone's).
 */
object XM_RegionManager {
    enum class RegionType { REGION_CODE }

    fun getRegionValue(type: RegionType): String? = when (type) {
        RegionType.REGION_CODE -> AppPreferences.getCountryCode()
    }
}

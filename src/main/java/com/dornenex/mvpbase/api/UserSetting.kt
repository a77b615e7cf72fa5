/*
 * Serializable snapshot of account, language, unit and region settings, prefilled from
 * AppPreferences.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

import unnamed.AppPreferences

/**
 * Defaults are read at each construction, so omitted arguments take the current stored
 * preferences.
 */
data class UserSetting(
    var accountId: String = AppPreferences.instance.getAccountId(),
    var language: String = AppPreferences.instance.getLanguageCode(),
    var lengthUnit: String = AppPreferences.instance.getLengthUnitName(),
    var region: String = AppPreferences.instance.getCountryCode(),
    var weightUnit: String = AppPreferences.instance.getLegacyWeightUnitCode(AppPreferences.instance.getWeightUnitString()).toString()
) : Serializable

package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * 选择的国家信息
 * @param country_continent_code 国家代码
 * @param country_name 国家名字
 * @param country_phonetic_alphabet 国家名字拼音首字母
 * @param iso_alpha3 3位字母代码
 * @param national_number 国家电话前缀，+86,+1
 */
data class CountryVo(
    val country_code: String,
    val country_continent_code: String,
    val country_name: String,
    val country_phonetic_alphabet: String,
    val iso_alpha3: String,
    val national_number: String,
    var titleName: String = "",//选项标题，默认为空
    var viewType: Int = 1//列表项类型，默认为1
): Serializable

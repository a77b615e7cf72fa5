package com.dornenex.ppbase.util

import com.dornenex.ppbase.vo.PPUserGender

/** Maps the app's stored sex code (0 female, 1 male) to the SDK gender and back. */
object UserUtil {

    @JvmStatic
    fun getEnumSexType(sex: Int): PPUserGender =
        if (sex == 0) PPUserGender.PPUserGenderFemale else PPUserGender.PPUserGenderMale

    @JvmStatic
    fun getEnumSex(gender: PPUserGender?): Int = if (gender == PPUserGender.PPUserGenderFemale) 0 else 1
}

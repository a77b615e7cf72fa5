/*
 * Immutable, Serializable record of email-verification guide values, where Java serialization
 * works because every field is a String or Int.
 */
package com.dornenex.mvpbase.model

import java.io.Serializable

/**
 * Every field is non-null, so construction requires all seven values; expireMinutes is an Int
 * count of minutes.
 */
data class UserEmailVerifyGuide(val toEmail:String,
                                val subjectPrefix:String,
                                val captchaCode:String,
                                val subjectExample:String,
                                val expireMinutes:Int,
                                val sceneType:String,
                                val guideText:String) : Serializable

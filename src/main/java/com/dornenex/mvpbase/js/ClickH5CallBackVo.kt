/*
 * Serializable holder pairing a component name with an open flag.
 */
package com.dornenex.mvpbase.js

import java.io.Serializable

data class ClickH5CallBackVo(
    var compName:String,
    var openFlag:Boolean
):Serializable

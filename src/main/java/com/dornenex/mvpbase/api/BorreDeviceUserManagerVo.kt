/*
 * Holds one entry of a device user list; userInfo, email, phoneNum, usedIndexList and deviceMac
 * have no defaults, so every construction must pass them.
 */
package com.dornenex.mvpbase.api

import com.dornenex.xin.db.bean.UserInfo
import java.io.Serializable

data class BorreDeviceUserManagerVo(
    var accountId:String?=null,
    var titleName:String?=null,
    var userInfo: UserInfo?,
    var viewType:Int = 0,
    var indexNum:Int?=null,
    var indexNumName:String?=null,
    val email: String?,
    val phoneNum: String?,
    val usedIndexList:List<Int>?,
    val deviceMac: String?,
):Serializable

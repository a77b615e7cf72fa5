package com.dornenex.mvpbase.api

import java.io.Serializable

/** Body of app/memberDevice/addMemberList: the users to put on a scale. */
data class AddMemberDeviceVo(val deviceMac: String, val memberList: List<MemberVo>) : Serializable

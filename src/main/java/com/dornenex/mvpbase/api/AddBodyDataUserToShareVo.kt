package com.dornenex.mvpbase.api

import java.io.Serializable

/** Body of app/bodyDataShare: the account the body data is shared with. */
data class AddBodyDataUserToShareVo(val accountId: String) : Serializable

package com.dornenex.mvpbase.api

import java.io.Serializable

/** Body of common/whichServer: the account whose server is asked for. */
data class WhichServerPostBody(val email: String) : Serializable

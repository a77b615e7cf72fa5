package com.dornenex.mvpbase.api

import java.io.Serializable

/** Body of the e-mail-verified address checks and changes. */
data class UpdateEmailByEmailVerifyVo(val email: String) : Serializable

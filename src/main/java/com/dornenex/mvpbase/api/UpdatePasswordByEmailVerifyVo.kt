/*
 * Pairs an email address with a password string in one serializable value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class UpdatePasswordByEmailVerifyVo (val email:String,val password:String): Serializable{
}

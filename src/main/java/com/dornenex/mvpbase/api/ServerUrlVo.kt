/*
 * Holds two domain strings, apiDomain and h5Domain, together in one serializable value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class ServerUrlVo (val apiDomain:String, val h5Domain:String):Serializable{
}

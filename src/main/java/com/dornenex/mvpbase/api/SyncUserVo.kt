/*
 * Pairs a device MAC with nullable account ids, which default to an empty array.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class SyncUserVo (var accountIds:Array<String>? = arrayOf<String>(),val deviceMac:String):Serializable{
}

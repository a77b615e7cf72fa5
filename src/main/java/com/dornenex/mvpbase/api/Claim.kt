/*
 * Holds a claim's name, alias and description as an immutable serializable value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class Claim(val name:String, val alias:String, val description:String):Serializable {
}

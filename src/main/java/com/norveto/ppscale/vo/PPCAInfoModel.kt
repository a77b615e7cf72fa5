/*
 * Mutable, Java-serializable data holder pairing the expirationDate string with the caFingerprint
 * string.
 */
package com.norveto.ppscale.vo

import java.io.Serializable

data class PPCAInfoModel(
        var expirationDate : String = "" ,
        var caFingerprint : String = ""
): Serializable{
}

/*
 * Adapts a (Boolean) -> Unit lambda to BooleanResultCallback, passing false when the result is
 * null.
 */
package com.norveto.ppscale.business.morre

import unnamed.BooleanResultCallback

class BooleanCallback(private val callback: (Boolean) -> Unit) : BooleanResultCallback {

    override fun onResult(result: Boolean?) {
        callback(result ?: false)
    }
}

/*
 * Shows a success toast on every upload response, ignoring the result and response code.
 */
package com.dornenex.mine.ui

import com.dornenex.network.net.NetDataObserverImpl
import unnamed.ToastUtils

class BodyUploadObserver : NetDataObserverImpl<Any>() {
    override fun onResponse(result: Any?, responseCode: Int) {
        ToastUtils.show("成功")
    }
}

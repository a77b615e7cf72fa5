/*
 * Handles the SSE close request and only shows a debug toast on success.
 */
package com.dornenex.mine.ui.user

import com.dornenex.network.net.NetDataObserverImpl

import unnamed.ToastUtils

class CloseOkhttpSseObserver : NetDataObserverImpl<Any?>() {
    override fun onResponse(t: Any?, code: Int) {
  
        ToastUtils.showDebug("关闭成功")
    }
}

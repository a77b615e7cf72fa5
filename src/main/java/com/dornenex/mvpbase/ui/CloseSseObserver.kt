/*
 * Observes the close-SSE request and shows a "关闭成功" toast whenever a response arrives.
 */
package com.dornenex.mvpbase.ui

import com.dornenex.network.net.NetDataObserverImpl

import unnamed.ToastUtils

class CloseSseObserver : NetDataObserverImpl<Any?>() {
    override fun onResponse(dataSource: Any?, code: Int) {
        ToastUtils.show("关闭成功")
    }
}

/*
 * Hosts a Flutter screen: onCreate reads the route name from the intent and asks AppChannelHandler
 * to open it. If opening fails, the error message is logged and the activity finishes.
 */
package com.dornenex.mvpbase.flutter

import android.os.Bundle
import com.dornenex.toolsutils.log.LogUtils
import io.flutter.embedding.android.FlutterActivity
import unnamed.AppChannelHandler

/**
 * Flutter 页面宿主：使用 Application 缓存的引擎，打开 intent 中 [EXTRA_ROUTE] 指定的 Flutter 路由
 * （经 AppChannelHandler 的 nativeOpenRoute）；路由打不开时关闭页面。
 */
class BaseFlutterActivity : FlutterActivity() {

    companion object {
        const val EXTRA_ROUTE = "com.dornenex.mvpbase.flutter.EXTRA_ROUTE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the route extra, nothing is requested after super.onCreate.
        val route = intent?.getStringExtra(EXTRA_ROUTE) ?: return
        AppChannelHandler.openRoute(route, onReady = {}, onError = { message ->
            LogUtils.logWithAppTag("Flutter route $route: $message")
            finish()
        })
    }
}

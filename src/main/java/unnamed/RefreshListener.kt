package unnamed

/**
 * The pull-to-refresh callback and layout of SmartRefreshLayout, under the names the screens use.
 */
typealias RefreshListener = com.scwang.smart.refresh.layout.listener.OnRefreshListener

typealias RefreshableLayout = com.scwang.smart.refresh.layout.api.RefreshLayout

package unnamed

import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon

/**
 * Network observer that logs each whitelisted host and hands a non-empty list to AppConfigCommon.
 */
class HostWhiteListObserver : NetDataObserverImpl<List<String>>() {
    override fun onResponse(hosts: List<String>?, status: Int) {
        if (hosts != null) {
            for (s in hosts) {
                Logger.i("getHostWhiteList: $s")
            }
        }
        // Null or empty leaves the existing whitelist unchanged, and the loop above logs nothing
        // in that case.
        if (hosts != null && hosts.isNotEmpty()) {
            AppConfigCommon.setHostWhiteList(hosts)
        }
    }
}

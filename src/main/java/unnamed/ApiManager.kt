package unnamed

import com.dornenex.mvpbase.api.DeviceApi
import com.dornenex.mvpbase.api.UserApi
import com.dornenex.network.net.NetHttps
import com.dornenex.toolsutils.AppConfigCommon
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's API facade: the proxy of each API interface for the current server, built by
 * NetHttps and kept until the base URL or path prefix changes.
 */
object ApiManager {
    private val apis = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun <T> getApi(c: Class<T>): T {
        val baseUrl = AppConfigCommon.getWebBaseUrl()
        val key = baseUrl + "|" + AppConfigCommon.getDeviceId() + "|" + c.name
        @Suppress("UNCHECKED_CAST")
        return apis.getOrPut(key) { NetHttps.createApi(baseUrl, c) as Any } as T
    }

    @JvmStatic
    fun getUserApi(): UserApi = getApi(UserApi::class.java)
}

/** 获取DeviceApi服务 */
fun getDeviceApi(): DeviceApi = ApiManager.getApi(DeviceApi::class.java)

/*
 * Bridges the Android host and Flutter over one method channel. register routes incoming Flutter
 * calls to handleMethodCall, while the send methods and openRoute push auth, domain and language
 * data the other way. The channel field is the only shared state: outbound calls do nothing before
 * register runs or after dispose clears it. Auth data is built from AppPreferences plus the stored
 * user record for the main uid. Token updates from Flutter are written back into AppPreferences
 * and the HTTP headers are then refreshed.
 */
package unnamed

import org.greenrobot.eventbus.EventBus

import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object AppChannelHandler {
    private const val CHANNEL_NAME = "com.unique_health/app_channel"
    private var channel: MethodChannel? = null

    /**
     * A repeated call is ignored while a channel exists, even with a different messenger, so
     * dispose must run before registering again.
     */
    fun register(messenger: BinaryMessenger) {
        if (channel != null) {
            return
        }
        channel = MethodChannel(messenger, CHANNEL_NAME).also { methodChannel ->
            methodChannel.setMethodCallHandler { call, result ->
                handleMethodCall(call, result)
            }
        }
    }

    /**
     * The handler is detached before the reference is dropped so Flutter calls stop arriving.
     * Afterwards the send methods do nothing and openRoute reports an error.
     */
    fun dispose() {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    /**
     * Every branch answers result exactly once, through success, error or notImplemented. Unknown
     * method names fall through to notImplemented.
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "flutterGetAppAuth" -> result.success(buildAppAuth())
            "flutterAuthRequired" -> {
                // Missing or non-map arguments, or a non-string message, leave the shared message
                // empty. The logout event is still posted and the call still succeeds.
                val message = (call.arguments as? Map<*, *>)?.get("message") as? String
                CommonMessageEvent.msg = message ?: ""
                EventBus.getDefault().post(CommonMessageEvent("action_user_logout"))
                result.success(true)
            }
            "flutterAuthTokenUpdated" -> {
                val args = call.arguments as? Map<*, *>
                val token = args?.get("token") as? String
                val accessToken = args?.get("accessToken") as? String
                // Both values must be non-empty strings. If either is missing, nothing is stored
                // and the headers stay unchanged.
                if (token.isNullOrEmpty() || accessToken.isNullOrEmpty()) {
                    result.error("INVALID_AUTH", "Invalid token payload", null)
                    return
                }
                AppPreferences.apply {
                    setToken(token)
                    setAccessToken(accessToken)
                }
                // This runs after both preferences are written so the refreshed headers pick up
                // the new tokens.
                NetworkCommonUtils.updateHttpHeaders()
                result.success(true)
            }
            "flutterGetCurrentLanguage" -> result.success(AppPreferences.languageCode)
            "flutterLog" -> {
                // Only a bare string argument is accepted. A map or null yields INVALID_LOG.
                val log = call.arguments as? String
                if (log == null) {
                    result.error("INVALID_LOG", "Expected a log string", null)
                } else {
                    LogUtils.logSystemTagged("Flutter", log)
                    result.success(true)
                }
            }
            "flutterGetAppDomain" -> {
                val base = AppConfigCommon.getWebBaseUrl().trimEnd(*charArrayOf())
                result.success(mapOf("AppDomain" to "$base/unique-app"))
            }
            else -> result.notImplemented()
        }
    }

    private fun buildAppAuth(): Map<String, Any?> {
        val user = UserInfoRepository.getInstanceLazy()
            .findByUid(AppPreferences.mainUid)
        val prefs = AppPreferences
        val email = prefs.userEmail.ifEmpty { user?.email ?: "" }
        return hashMapOf(
            "accountId" to prefs.accountId,
            "uid" to prefs.uid,
            "token" to prefs.token,
            "accessToken" to prefs.accessToken,
            "email" to email,
            "phoneNum" to (user?.phoneNum ?: ""),
            "emailVerify" to prefs.userEmailVerifyStatus,
            "status" to (user?.isDelete ?: 0),
            "LunchType" to 0
        )
    }

    /**
     * No result callback is passed, so Flutter's reply or failure is not observed.
     */
    fun sendAppAuth() {
        val auth = buildAppAuth()
        channel?.invokeMethod("nativeSendAppAuth", auth)
    }

    fun sendAppDomain() {
        val base = AppConfigCommon.getWebBaseUrl().trimEnd(*charArrayOf())
        channel?.invokeMethod("nativeSendAppDomain", mapOf("AppDomain" to "$base/unique-app"))
    }

    fun sendCurrentLanguage() {
        val language = mapOf("currentLanguage" to AppPreferences.languageCode)
        channel?.invokeMethod(
            "nativeSendCurrentLanguage",
            language
        )
    }

    /**
     * Auth and domain are sent over the same channel before the route request so Flutter has them
     * when it handles nativeOpenRoute. onReady runs on success; onError runs on an error reply,
     * when Flutter lacks the method, or when no channel is registered.
     */
    fun openRoute(path: String, onReady: () -> Unit, onError: (String) -> Unit) {
        // The channel is read once into a local so the null check covers the later invokeMethod
        // call.
        val activeChannel = channel
        if (activeChannel == null) {
            onError("Flutter channel is not ready")
            return
        }
        sendAppAuth()
        sendAppDomain()
        activeChannel.invokeMethod(
            "nativeOpenRoute",
            mapOf("path" to path),
            object : MethodChannel.Result {
                override fun success(result: Any?) = onReady()
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    onError("$errorCode: ${errorMessage ?: "unknown error"}")
                }
                override fun notImplemented() {
                    onError("Flutter route method is not implemented")
                }
            }
        )
    }
}

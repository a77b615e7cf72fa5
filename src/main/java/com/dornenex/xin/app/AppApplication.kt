/*
 * Boots the app in two stages from onCreate: initCore always runs and sets up MMKV, Glide, UI
 * defaults, activity tracking, the language, the log writer, TTS and an analytics pre-init, while
 * initSdks runs only when AppPreferences.isNeedFirstOpenAppPrivacy is true. The privacy activity
 * calls initSdks itself when the user agrees and then sets that flag, so later launches run both
 * stages here. initSdks creates the Flutter engine, registers the app channel on its messenger,
 * starts Dart and caches the engine under flutterEngineId. Memory callbacks go to Glide, and
 * onTerminate stops the log writer.
 */
package com.dornenex.xin.app

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.dornenex.toolsutils.glide.GlideConfig
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.hjq.bar.TitleBar
import com.hjq.bar.style.TitleBarStyle
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.network.gson.GsonFactory
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.log.MyQueueLinkedUtils
import com.dornenex.toolsutils.tts.TTSManagerX
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import unnamed.ActivityTracker
import unnamed.AppChannelHandler
import unnamed.AppPreferences
import unnamed.AssetJsonLoader
import unnamed.BuildFlags
import unnamed.CrashHandler
import unnamed.CalculateKitSdk
import unnamed.DaoManager
import unnamed.DebugLogTree
import unnamed.DeviceHelper
import unnamed.DeviceManager
import unnamed.EventHelper
import unnamed.JsonSerializer
import unnamed.AppLogger
import unnamed.MmkvLogger
import unnamed.ToastConfig
import unnamed.ToastDefaults
import unnamed.ToastUtils

class AppApplication : Application() {
    companion object {

        /**
         * On API 26 and above this registers the low-importance "dfu" channel with no badge,
         * lights or vibration, and below 26 it does nothing. Re-registering the same channel id on
         * a later initSdks call does not reset settings the user has changed.
         */
        fun createNotificationChannel(application: Application) {
            val notification: NotificationManager
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notification =
                    application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val dfuChannel = NotificationChannel(
                    "dfu",
                    "DFU Service",
                    NotificationManager.IMPORTANCE_LOW
                )
                dfuChannel.description = "Device firmware update notifications"
                dfuChannel.setShowBadge(false)
                dfuChannel.enableLights(false)
                dfuChannel.enableVibration(false)
                dfuChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notification.createNotificationChannel(dfuChannel)
            }
        }

        //sdk初始化
        fun initSdks(application: Application) {
            createNotificationChannel(application)

            DaoManager.init(application)
            CalculateKitSdk.initSdk(application)
            // JsonSerializer.init runs on its own thread and is never joined, so it can still be
            // running when this method and onCreate return.
            Thread(Runnable { initServices(application) }).start()

            //崩溃捕获
            try {
                // Any exception from installing the crash handler is swallowed, so the remaining
                // SDKs still initialize.
                CrashHandler.install(application)
            } catch (e: Exception) {
            }
            //log
            if (BuildFlags.isLogEnabled) {
                AppLogger.plant(DebugLogTree())
            }
            DeviceManager.initSdk(application, false)
            // Gson type mismatches are passed to onJsonParseError with the expected type token,
            // the member name and the JSON token actually found.
            GsonFactory.setJsonCallback { typeToken, memberName, jsonToken ->
                onJsonParseError(
                    typeToken,
                    memberName,
                    jsonToken
                )
            }
            //更新sdkhead
            NetworkCommonUtils.updateHttpHeaders()
            // The callback is registered only if a ConnectivityManager is returned; onLost returns
            // early unless the tracked current activity is a LifecycleOwner.
            ContextCompat.getSystemService(
                application,
                ConnectivityManager::class.java
            )
                ?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                    override fun onLost(network: Network) {
                        val activity = ActivityTracker.instance.currentActivity
                        if (activity !is LifecycleOwner) {
                            return
                        }
                        // The current lifecycle state is read but not acted on
                        activity.lifecycle.currentState == Lifecycle.State.RESUMED
                    }
                })
            EventHelper.initEvent(application)
            EventHelper.sendLoginEvent("openApp", Bundle())
            val appKey = "YOUR_UMENG_APP_KEY"
            val channel = "official"
            // Full analytics init happens only here, after consent; initCore only pre-inits with
            // the same key and channel.
            UMConfigure.init(
                application,
                appKey,
                channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )
            val app = application as AppApplication
            app.flutterEngine = FlutterEngine(application)

            val messenger = app.flutterEngine.dartExecutor.binaryMessenger
            // The channel handler is registered before the Dart entrypoint runs, so calls Dart
            // makes at startup already have a receiver.
            AppChannelHandler.register(messenger)
            app.flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
            // Code that looks up FlutterEngineCache with flutterEngineId gets this already-running
            // engine.
            FlutterEngineCache.getInstance()
                .put(
                    app.flutterEngineId,
                    app.flutterEngine
                )
        }

        private fun initServices(application: Application) {
            JsonSerializer.init(application)
        }

        /**
         * The message joins the type token, "#", the member name and the JSON token. For example,
         * type User, member age and token STRING give "…User#age…STRING", and a null memberName
         * prints as "null". The exception is never thrown and only carries that text. The same
         * text is logged with the app tag and also passed to LogUtils.enqueueLog.
         */
        private fun onJsonParseError(
            typeToken: TypeToken<*>,
            memberName: String?, jsonToken: JsonToken
        ) {
            val e =
                IllegalArgumentException(
                    "类型解析异常：" + typeToken + "#" + memberName
                            + "，后台返回的类型为：" + jsonToken
                )
            val message = e.message
            if (message != null) {
                LogUtils.logWithAppTag(message)
            }
            LogUtils.enqueueLog(arrayOf(
                "类型解析异常：" + typeToken + "#" + memberName +
                        "，后台返回的类型为：" + jsonToken
            ))
        }

        /**
         * The lambda passed to MMKV.initialize in initCore lands here, and its string goes with
         * the application to MmkvLogger.loadLibrary.
         */
        private fun onMmkvLog(application: Application, logMessage: String?) {
            MmkvLogger.loadLibrary(application, logMessage)
        }

        /**
         * Whatever flag TTSManagerX passes, this re-applies the stored
         * AppPreferences.languageCode.
         */
        private fun onTtsStateChanged(flag: Boolean) {
            val languageCode = AppPreferences.languageCode
            TTSManagerX.getInstance().setLanguageByCode(languageCode)
        }

        /**
         * Copies two fields of a fresh BodyFatIndexConfig.AppConfigInfo into AppConfigCommon;
         * initCore runs it just before configureAppInfo.
         */
        fun configureUiStyle() {
            val appConfigInfo = BodyFatIndexConfig.AppConfigInfo()
            AppConfigCommon.retryCount = appConfigInfo.settingBarLeftTextTypeface
            AppConfigCommon.environmentId = appConfigInfo.configShapeButtonTextTypeface
        }

        /**
         * Fills AppConfigCommon with fixed values, the application context, and two values that
         * depend on config and device.
         */
        fun configureAppInfo(application: Application) {
            AppConfigCommon.useRemoteConfig = false
            AppConfigCommon.localeTag = "release"
            AppConfigCommon.debugEnabled = true
            AppConfigCommon.appChannel = "com.dornenex.xin"
            AppConfigCommon.requestTimeout = 280
            AppConfigCommon.authToken = "4.2.3"
            AppConfigCommon.appContext = application
            AppConfigCommon.deviceId = "unique-app/"
            AppConfigCommon.pushEnabled =
                BodyFatIndexConfig.AppConfigInfo().isDynamicLoadThirdServe
            // An app type of "" maps to null. A null type also yields null, because null?.length
            // == 0 is false and getAppType() is returned again. A type of "abc" stays "abc".
            // getAppType is called twice, so both calls must return the same value.
            AppConfigCommon.overrideBaseUrl =
                if (DeviceHelper.getAppType()?.length == 0) null else DeviceHelper.getAppType()
        }

        /**
         * First-stage setup, run on every launch before any consent check.
         */
        fun initCore(application: Application) {
            MMKV.initialize(
                application.filesDir.absolutePath + "/mmkv"
            ) { logMessage -> onMmkvLog(application, logMessage) }
            // GlideConfig is an AppGlideModule; with no Glide annotation processor in the build it is applied here.
            Glide.init(application, GlideBuilder().also { GlideConfig().applyOptions(application, it) })
            configureUiStyle()
            configureAppInfo(application)
            ToastUtils.init(
                application,
                ToastConfig()
            )
            ToastUtils.setDebugMode(BuildFlags.isDebug)
            ToastUtils.setDefaults(
                ToastDefaults()
            )
            TitleBar.setDefaultStyle(
                TitleBarStyle()
            )
            // Registering here gives the network callback in initSdks a currentActivity to read.
            ActivityTracker.instance.register(application)
            LogUtils.initAppInfo()
            LogUtils.enabled = false
            // A saved language JSON wins, and otherwise the localized asset JSON is used. If the
            // saved value is empty and no asset is found, changeLanguage is not called at all.
            val preferences = AppPreferences
            val languageJson: String = preferences.getLanguageJson()
            if (languageJson.isNotEmpty()) {
                preferences.changeLanguage(languageJson)
            } else {
                val localizedJson: String? =
                    AssetJsonLoader.getLocalizedJson()
                if (localizedJson != null) {
                    preferences.changeLanguage(localizedJson)
                }
            }
            // Paired with stopWriter in onTerminate.
            MyQueueLinkedUtils.startWriter()
            TTSManagerX.getInstance()
                .init(application) { flag -> onTtsStateChanged(flag) }

            UMConfigure.setLogEnabled(false)
            // Pre-init only, with analytics logging off; UMConfigure.init waits for initSdks.
            UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", "official")
        }
    }

    val flutterEngineId = "hybrid_flutter_engine"

    /**
     * Set only in initSdks, so reading it on a launch without consent throws
     * UninitializedPropertyAccessException.
     */
    lateinit var flutterEngine: FlutterEngine

    /**
     * initCore always runs first; initSdks follows only if the consent flag is already true,
     * otherwise the privacy activity calls it later.
     */
    override fun onCreate() {
        super.onCreate()
        initCore(this)
        if (AppPreferences.isNeedFirstOpenAppPrivacy) {
            //初始化服务
            initSdks(this)
        }
    }

    /**
     * Lets Glide release memory it holds when the system is short.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        MyQueueLinkedUtils.stopWriter()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Glide trims its caches according to the level passed on.
        Glide.get(this).onTrimMemory(level)
    }
}

/*
 * Wraps a DFU repository, built from a service-running observer, a file manager, a DFU manager and
 * a progress manager, behind start, abort, query and release calls that report through a
 * DfuListener. startDfu checks that the ZIP exists and then hands off to startDfuWithCachedFile.
 * That method stores the listener, restarts collection of repository.data, turns the path into a
 * content Uri, sets the zip file and target, and launches. Each emitted DfuState is collected on
 * the main-thread scope, and dispatchState maps it onto listener callbacks. The listener and the
 * collector job are shared state that each start call replaces and that release clears.
 */
package unnamed

import android.content.Context
import androidx.core.content.FileProvider
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.basedevice.nrfdfu.DFURepository
import com.dornenex.xin.basedevice.nrfdfu.DFUServiceRunningObserver
import com.dornenex.xin.basedevice.nrfdfu.scanner.DfuTarget
import com.dornenex.xin.basedevice.nrfdfu.settings.DFUSettings
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import no.nordicsemi.android.dfu.profile.main.data.Aborted
import no.nordicsemi.android.dfu.profile.main.data.Completed
import no.nordicsemi.android.dfu.profile.main.data.DFUFileManager
import no.nordicsemi.android.dfu.profile.main.data.DFUManager
import no.nordicsemi.android.dfu.profile.main.data.DFUProgressManager
import no.nordicsemi.android.dfu.profile.main.data.DfuState
import no.nordicsemi.android.dfu.profile.main.data.Error
import no.nordicsemi.android.dfu.profile.main.data.InitializingDFU
import no.nordicsemi.android.dfu.profile.main.data.InvalidFile
import no.nordicsemi.android.dfu.profile.main.data.Starting
import no.nordicsemi.android.dfu.profile.main.data.Uploading

/**
 * 冰嬉DFU管理类
 */
class IceDfuManager(private val context: Context) {

    /**
     * Keys passed as the first argument of onError. FILE_NOT_FOUND comes only from startDfu's
     * existence check. START_FAILED comes from exceptions caught in startDfu, and DFU_START_FAILED
     * from a rejected ZIP or exceptions in startDfuWithCachedFile; dispatchState adds
     * "INVALID_FILE" and the Error status's own key.
     */
    companion object {
        const val TAG = "IceDFUManager"
        const val ERROR_FILE_NOT_FOUND = "FILE_NOT_FOUND"
        const val ERROR_START_FAILED = "START_FAILED"
        const val ERROR_DFU_START_FAILED = "DFU_START_FAILED"
    }

    /**
     * The four collaborators are created once per manager and handed to the repository; the
     * manager itself only calls the repository.
     */
    private val serviceRunningObserver = DFUServiceRunningObserver()
    private val fileManager = DFUFileManager(context)
    private val dfuManager = DFUManager(context)
    private val progressManager = DFUProgressManager(context)
    private val repository = DFURepository(serviceRunningObserver, fileManager, dfuManager, progressManager)

    /**
     * SupervisorJob keeps one failed collector from cancelling the scope or the other collectors.
     * Because of Dispatchers.Main, DfuListener callbacks from dispatchState run on the main thread,
     * where the listener's screen updates its views.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    /**
     * Set by each start call and read by dispatchState; while null, state changes are only logged.
     */
    private var listener: DfuListener? = null

    /**
     * Holds the single active collector of repository.data; collectState cancels the previous one,
     * so repeated starts do not deliver each state twice.
     */
    private var stateJob: Job? = null

    /**
     * DFU状态回调接口
     */
    interface DfuListener {
        /**
         * Arguments are passed straight through from the Uploading status fields.
         */
        fun onProgress(progress: Int, avgSpeed: Float, currentPart:Int, partsTotal:Int)
        fun onStarting()
        fun onError(key: String, message: String?)
        fun onCompleted()
        fun onAborted()
    }

    /**
     * 直接使用DfuTarget开始DFU（使用缓存ZIP文件）
     * @param zipFilePath ZIP文件路径
     * @param target DFU目标设备
     * @param settings DFU设置
     * @param listener 状态回调监听器
     * @return 是否成功开始DFU流程
     */
    fun startDfuWithCachedFile(
        zipFilePath: String,
        target: DfuTarget,
        settings: DFUSettings,
        listener: DfuListener? = null
    ): Boolean {


        // Any exception from the steps below, including FileProvider rejecting the path, is
        // caught, reported with DFU_START_FAILED, and turned into false.
        return try {
            Logger.d(TAG, "Starting DFU with cached file: $zipFilePath")

            this.listener = listener
            // Collection begins before the repository is configured and launched, so the listener
            // is in place for the states that launch produces.
            collectState()
            
            val zipFile = File(zipFilePath)

            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared in the manifest whose paths cover this file; otherwise getUriForFile throws
            // and the catch below returns false.
            val zipUri = FileProvider.getUriForFile(context, context.packageName + ".provider", zipFile)

            // 设置并校验ZIP文件
            val dfuFile = repository.setZipFile(zipUri)
            // A null result means the repository rejected the Uri as a DFU package, so the method
            // stops before setting a target or launching.
            if (dfuFile == null) {
                val errorMsg = "Invalid ZIP file: $zipFilePath"
                Logger.e("$TAG$errorMsg")
                listener?.onError(ERROR_DFU_START_FAILED, errorMsg)
                return false
            }

            // 设置目标设备
            repository.setTarget(target)
            repository.launch(settings)
            // dispatchState also calls onStarting when a Starting status arrives, so a listener
            // can receive this callback more than once per run.
            listener?.onStarting()

            Logger.d(TAG, "DFU process started successfully")
            true

        } catch (e: Exception) {
            Logger.e("${TAG}Failed to start DFU with cached file${e.message}")
            listener?.onError(ERROR_DFU_START_FAILED, e.message)
            false
        }
    }

    /**
     * 停止当前正在进行的DFU流程
     * @return 是否成功停止
     */
    fun abortDfu(): Boolean {
        // True only means repository.abort returned without throwing; the Aborted callback, if
        // any, arrives separately through dispatchState.
        return try {
            Logger.d("${TAG}Aborting DFU process")
            repository.abort()
            Logger.d(TAG, "DFU process aborted successfully")
            true

        } catch (e: Exception) {
            Logger.e("${TAG}Failed to abort DFU process${e.message}")
            false
        }
    }

    /**
     * 检查DFU是否正在运行
     * @return 是否正在进行DFU流程
     */
    fun isDfuRunning(): Boolean {
        // A failure while querying is reported as not running rather than propagated.
        return try {
            repository.isRunning()
        } catch (e: Exception) {
            Logger.e("${TAG}Failed to check DFU running state${e.message}")
            false
        }
    }

    /**
     * 订阅DFU状态变化
     * @return Flow of DfuState
     */
    fun observeState(): Flow<DfuState> {
        // Unlike the other public methods, a failure here is logged and rethrown to the caller.
        return try {
            repository.data
        } catch (e: Exception) {
            Logger.e("${TAG}Failed to observe DFU state${e.message}")
            throw e
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // The listener is cleared first so no callback fires during teardown, and the collector is
        // cancelled before the repository is released.
        try {
            Logger.d(TAG, "Releasing DFU manager resources")
            listener = null
            stateJob?.cancel()
            stateJob = null
            repository.release()
            Logger.d(TAG, "DFU manager resources released successfully")
        } catch (e: Exception) {
            Logger.e("${TAG}Failed to release DFU manager resources${e.message}")
        }
    }

    /**
     * 开始DFU固件升级流程
     * @param zipFilePath 固件ZIP文件路径
     * @param deviceAddress 目标设备MAC地址
     * @param deviceName 目标设备名称
     * @param listener 状态回调监听器
     * @return 是否成功开始DFU流程
     */
    fun startDfu(
        zipFilePath: String,
        deviceAddress: String,
        deviceName: String?,
        listener: DfuListener? = null
    ): Boolean {
        return try {
            Logger.d(TAG, "Starting DFU process for device: $deviceName ($deviceAddress)")
            Logger.d(TAG, "ZIP file path: $zipFilePath")

            // 设置监听器
            this.listener = listener

            // 开始收集状态变化
            collectState()

            // 检查ZIP文件是否存在
            val zipFile = File(zipFilePath)
            // Only this entry point checks existence; for example, a deleted cached file fails
            // here with FILE_NOT_FOUND before any Uri is built.
            if (!zipFile.exists()) {
                val errorMsg = "ZIP file not found: $zipFilePath"
                Logger.e(TAG, errorMsg)
                listener?.onError(ERROR_FILE_NOT_FOUND, errorMsg)
                return false
            }


            // 使用缓存文件方法开始DFU
            return startDfuWithCachedFile(zipFilePath,DfuTarget(deviceAddress, deviceName), DFUSettings(), listener)

        } catch (e: Exception) {
            Logger.e("${TAG}Failed to start DFU process${e.message}")
            listener?.onError(ERROR_START_FAILED, e.message)
            false
        }
    }



    /**
     * 开始收集DFU状态变化
     */
    private fun collectState() {
        stateJob?.cancel()
        // onEach plus launchIn runs the collector in the main-dispatcher scope, so dispatchState
        // and the listener callbacks run on the main thread.
        stateJob = repository.data.onEach { dfuState ->
            Logger.d(TAG, "DFU state changed: $dfuState")
            dispatchState(dfuState)
        }.launchIn(scope)
    }

    /**
     * 处理DFU状态变化
     */
    private fun dispatchState(state: DfuState) {
        // Starting, Uploading, Completed, Aborted, InvalidFile and Error each map to a listener
        // callback; InitializingDFU and Idle are only logged.
        when (state) {
            is DfuState.InProgress -> {
                when (val status = state.status) {
                    is Starting -> {
                        Logger.d(TAG, "DFU starting")
                        listener?.onStarting()
                    }
                    is InitializingDFU -> {
                        Logger.d(TAG, "DFU initializing")
                    }
                    is Uploading -> {
                        Logger.d(TAG, "DFU uploading: ${status.progress}%")
                        listener?.onProgress(status.progress,status.avgSpeed,status.currentPart,status.partsTotal)
                    }
                    is Completed -> {
                        Logger.d(TAG, "DFU completed")
                        listener?.onCompleted()
                    }

                    is Aborted -> {
                        Logger.d(TAG, "DFU aborted")
                        listener?.onAborted()
                    }
                    is InvalidFile -> {
                        Logger.e(TAG, "DFU invalid file")
                        listener?.onError("INVALID_FILE", "Invalid DFU file")
                    }
                    is Error -> {
                        Logger.e(TAG, "DFU error: ${status.key} - ${status.message}")
                        listener?.onError(status.key, status.message)
                    }
                }
            }
            is DfuState.Idle -> {
                Logger.d(TAG, "DFU is idle")
            }
        }
    }
}

// Stand-in for DFUProgressManager of the nRF DFU app's profile module, which no registry here serves.
package no.nordicsemi.android.dfu.profile.main.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/** Turns the DFU service's progress broadcasts into DfuState values. */
class DFUProgressManager(private val context: Context) {

    private val _status = MutableStateFlow<DfuState>(DfuState.Idle)
    val status: StateFlow<DfuState> = _status

    private val listener = object : DfuProgressListenerAdapter() {
        override fun onDeviceConnecting(deviceAddress: String) = emit(Starting)

        override fun onEnablingDfuMode(deviceAddress: String) = emit(InitializingDFU)

        override fun onDfuProcessStarting(deviceAddress: String) = emit(InitializingDFU)

        override fun onProgressChanged(
            deviceAddress: String,
            percent: Int,
            speed: Float,
            avgSpeed: Float,
            currentPart: Int,
            partsTotal: Int
        ) = emit(Uploading(percent, avgSpeed, currentPart, partsTotal))

        override fun onDfuCompleted(deviceAddress: String) = emit(Completed)

        override fun onDfuAborted(deviceAddress: String) = emit(Aborted)

        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) =
            emit(Error(error.toString(), message))
    }

    private fun emit(status: DFUProgressStatus) {
        _status.value = DfuState.InProgress(status)
    }

    /** An update was refused before the service started. */
    fun onInvalidFile() = emit(InvalidFile)

    fun start() {
        DfuServiceListenerHelper.registerProgressListener(context, listener)
    }

    fun release() {
        DfuServiceListenerHelper.unregisterProgressListener(context, listener)
        _status.value = DfuState.Idle
    }
}

/*
 * Keeps the firmware package and target device chosen for one update and starts the update through
 * DFUManager, with DFUService as the service that runs the transfer. The progress states come back
 * on data, which is DFUProgressManager's status flow. setZipFile and setTarget must both be called
 * before launch: a missing package is reported as an InvalidFile state, while a missing target
 * throws. DFUServiceRunningObserver's flag is set on launch and cleared on abort and release.
 * release also forgets both choices, so the next update has to set them again.
 */
package com.dornenex.xin.basedevice.nrfdfu

import android.net.Uri
import com.dornenex.xin.basedevice.nrfdfu.scanner.DfuTarget
import com.dornenex.xin.basedevice.nrfdfu.settings.DFUSettings
import kotlinx.coroutines.flow.Flow
import no.nordicsemi.android.dfu.profile.main.data.DFUFileManager
import no.nordicsemi.android.dfu.profile.main.data.DFUManager
import no.nordicsemi.android.dfu.profile.main.data.DFUProgressManager
import no.nordicsemi.android.dfu.profile.main.data.DfuState
import no.nordicsemi.android.dfu.profile.main.data.ZipFile

/**
 * One firmware update: the chosen ZIP package, the target device, and the DFUService run with the
 * given settings; its progress arrives on [data].
 */
class DFURepository(
    private val runningObserver: DFUServiceRunningObserver,
    private val fileManager: DFUFileManager,
    private val dfuManager: DFUManager,
    private val progressManager: DFUProgressManager,
) {
    private var zipFile: ZipFile? = null
    private var target: DfuTarget? = null

    val data: Flow<DfuState> = progressManager.status

    /** Checks the package; null (and an InvalidFile state) when it is no usable ZIP. */
    fun setZipFile(uri: Uri): ZipFile? {
        // A package that DFUFileManager cannot use replaces any earlier one with null. A later
        // launch then reports an invalid file instead of sending the old package.
        zipFile = fileManager.createFile(uri)
        if (zipFile == null) progressManager.onInvalidFile()
        return zipFile
    }

    fun setTarget(target: DfuTarget) {
        this.target = target
    }

    fun launch(settings: DFUSettings) {
        val file = zipFile ?: return progressManager.onInvalidFile()
        // Only the target's address and name are passed to the installer, together with the three
        // option values taken from settings.
        val device = target ?: throw IllegalStateException("no DFU target set")
        progressManager.start()
        runningObserver.setRunning(true)
        dfuManager.install(
            file,
            device.address,
            device.name,
            settings.keepBondInformation,
            settings.packetsReceiptNotification,
            settings.numberOfPackets,
            DFUService::class.java
        )
    }

    fun abort() {
        dfuManager.abort()
        runningObserver.setRunning(false)
    }

    fun isRunning(): Boolean = runningObserver.isRunning()

    fun release() {
        runningObserver.setRunning(false)
        progressManager.release()
        zipFile = null
        target = null
    }
}

// Stand-in for DFUManager of the nRF DFU app's profile module, which no registry here serves.
package no.nordicsemi.android.dfu.profile.main.data

import android.content.Context
import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator

/** Starts and aborts the Nordic DFU service (served library no.nordicsemi.android:dfu). */
class DFUManager(private val context: Context) {

    private var controller: DfuServiceController? = null

    fun install(
        file: ZipFile,
        address: String,
        name: String?,
        keepBond: Boolean,
        packetsReceiptNotification: Boolean,
        numberOfPackets: Int,
        service: Class<out DfuBaseService>
    ) {
        val initiator = DfuServiceInitiator(address)
            .setDeviceName(name)
            .setKeepBond(keepBond)
            .setPacketsReceiptNotificationsEnabled(packetsReceiptNotification)
            .setPacketsReceiptNotificationsValue(numberOfPackets)
            .setZip(file.uri)
        controller = initiator.start(context, service)
    }

    fun abort() {
        controller?.abort()
    }
}

// Stand-in for the DFU state types of the nRF DFU app's profile module (no.nordicsemi.android.dfu.profile.main.data), which no registry here serves.
package no.nordicsemi.android.dfu.profile.main.data

/** State of a firmware update: idle, or running with the latest status. */
sealed class DfuState {
    object Idle : DfuState()

    data class InProgress(val status: DFUProgressStatus) : DfuState()
}

/** Steps and outcomes of a running update, as DfuProgressListener reports them. */
sealed interface DFUProgressStatus

object Starting : DFUProgressStatus

object InitializingDFU : DFUProgressStatus

/** progress in percent, avgSpeed in bytes per ms, part currentPart of partsTotal. */
data class Uploading(val progress: Int, val avgSpeed: Float, val currentPart: Int, val partsTotal: Int) : DFUProgressStatus

object Completed : DFUProgressStatus

object Aborted : DFUProgressStatus

/** The chosen file is no firmware package. */
object InvalidFile : DFUProgressStatus

data class Error(val key: String, val message: String?) : DFUProgressStatus

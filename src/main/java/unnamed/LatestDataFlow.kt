/*
 * Wraps a MutableSharedFlow of DataByteArray, which can only be built through the companion
 * invoke, and forwards collect, emit, tryEmit, the replay cache and the subscription count to it.
 * Beyond that delegation it adds latestValue, which reads the single-slot replay cache so a caller
 * can see the last emitted value without collecting.
 */
package unnamed

import kotlinx.coroutines.channels.BufferOverflow

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray

class LatestDataFlow private constructor(
    private val flow: MutableEventFlow<DataByteArray>
) : MutableEventFlow<DataByteArray> by flow {
    override suspend fun collect(collector: FlowCollector<DataByteArray>): Nothing {
        flow.collect(collector)
    }

    override fun tryEmit(value: DataByteArray): Boolean = flow.tryEmit(value)

    override suspend fun emit(value: DataByteArray) {
        flow.emit(value)
    }

    @ExperimentalApi
    override fun resetReplayCache() {
        flow.resetReplayCache()
    }

    override val subscriptionCount: StateFlow<Int>
        get() = flow.subscriptionCount
    override val replayCache: List<DataByteArray>
        get() = flow.replayCache

    /** The most recently cached value, or an empty array if none is cached. */
    fun latestValue(): DataByteArray = flow.replayCache.firstOrNull() ?: DataByteArray()

    companion object {
        // A replay of 1 keeps just the newest value for late collectors and for latestValue; with
        // DROP_OLDEST, emitters never suspend on a full buffer and the oldest buffered values are
        // discarded instead.
        operator fun invoke(
            extraBufferCapacity: Int
        ): LatestDataFlow = MutableSharedFlow<DataByteArray>(
            replay = 1,
            extraBufferCapacity = extraBufferCapacity,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        ).let {
            LatestDataFlow(it)
        }
    }
}

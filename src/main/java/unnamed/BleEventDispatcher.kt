/*
 * Forwards BLE events to subscribers through a hot shared flow. postEvent uses from to map each
 * event to a locked feature, locks that feature on mutexWrapper when there is one, and then emits
 * the event. Subscribers read the read-only events view.
 */
package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import no.nordicsemi.android.kotlin.ble.core.mutex.RequestedLockedFeature

class BleEventDispatcher(bufferSize: Int, val mutexWrapper: MutexWrapper) {
    /**
     * DROP_OLDEST means tryEmit never fails. Once bufferSize events are waiting on a slow
     * collector, the oldest is discarded. With no replay, events posted while nothing collects are
     * lost.
     */
    val mutableEvents = MutableSharedFlow<BleEvent>(extraBufferCapacity = bufferSize, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<BleEvent> = mutableEvents.asSharedFlow()

    // Maps an event to the locked feature it belongs to, or null if there is none
    fun from(event: BleEvent): RequestedLockedFeature? = when (event) {
        is BleEvent.Connected, is BleEvent.Disconnected, is BleEvent.Bonded,
        is BleEvent.Bonding, is BleEvent.ValueChanged -> null
        is BleEvent.Mtu -> RequestedLockedFeature.MTU
        is BleEvent.PhyRead -> RequestedLockedFeature.PHY_READ
        is BleEvent.PhyUpdate -> RequestedLockedFeature.PHY_UPDATE
        is BleEvent.CharacteristicRead -> RequestedLockedFeature.CHARACTERISTIC_READ
        is BleEvent.CharacteristicWrite -> RequestedLockedFeature.CHARACTERISTIC_WRITE
        is BleEvent.DescriptorRead -> RequestedLockedFeature.DESCRIPTOR_READ
        is BleEvent.DescriptorWrite -> RequestedLockedFeature.DESCRIPTOR_WRITE
        is BleEvent.ServicesDiscovered -> RequestedLockedFeature.SERVICES_DISCOVERED
        is BleEvent.Rssi -> {
            MutexWrapperProvider.get().lock(RequestedLockedFeature.READ_REMOTE_RSSI)
            null
        }
    }

    fun postEvent(event: BleEvent) {
        // The lock is taken before emitting, so it is already held when a collector sees the
        // event. Events that map to null take no lock here.
        from(event)?.also { mutexWrapper.lock(it) }
        mutableEvents.tryEmit(event)
    }
}

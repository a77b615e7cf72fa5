/*
 * Bundles one GATT server-client connection: both devices, their APIs, the service list,
 * connection parameters, a mutable per-UUID notification map and a reliable-write flag.
 */
package unnamed

import no.nordicsemi.android.kotlin.ble.core.ClientDevice
import no.nordicsemi.android.kotlin.ble.core.ServerDevice
import java.util.UUID

internal data class ServerConnection internal constructor(
    internal val server: ServerDevice,
    internal val client: ClientDevice,
    internal val serverApi: ServerApi,
    internal val clientApi: ClientApi,
    internal val services: List<GattService>,
    internal val params: ConnectionParams,
    internal val enabledNotification: MutableMap<UUID, Boolean> = mutableMapOf(),
    internal val isReliableWriteOn: Boolean = false
)

package unnamed

import android.os.Build
import androidx.annotation.RequiresApi
import no.nordicsemi.android.kotlin.ble.core.mapper.BleType
import no.nordicsemi.android.kotlin.ble.core.scanner.AdvertisingDataTypeWithData as TypeWithData
import no.nordicsemi.android.kotlin.ble.core.scanner.FilteredServiceData
import no.nordicsemi.android.kotlin.ble.core.scanner.FilteredServiceSolicitationUuid
import no.nordicsemi.android.kotlin.ble.core.scanner.FilteredServiceUuid

/**
 * A set of criteria for identify a specific remote device.
 *
 * @property deviceName The device name.
 * @property deviceAddress The device address.
 * @property serviceSolicitationUuid Filter by the [FilteredServiceSolicitationUuid].
 * @property serviceData Filter by the [FilteredServiceData].
 * @property serviceUuid Filter by the [FilteredServiceUuid].
 * @property manufacturerData Filter by the [FilteredManufacturerData].
 * @property type Filter by the [BleType].
 * @property typeWithData Filter by the [TypeWithData].
 */
data class BleScanFilter(
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU) val type: BleType? = null,
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU) val typeWithData: TypeWithData? = null,
    val deviceAddress: String? = null,
    val deviceName: String? = null,
    val manufacturerData: FilteredManufacturerData? = null,
    val serviceData: FilteredServiceData? = null,
    @RequiresApi(api = Build.VERSION_CODES.Q) val serviceSolicitationUuid: FilteredServiceSolicitationUuid? = null,
    val serviceUuid: FilteredServiceUuid? = null,
)

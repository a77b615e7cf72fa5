/*
 * Converts the app's scanner settings and filter models into Android ScanSettings and ScanFilter
 * objects, setting each optional field only when the model holds a value and only on API levels
 * where the builder call exists.
 */
package unnamed

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.Build

fun BleScannerSettings.toScanSettings(): ScanSettings {
    val builder = ScanSettings.Builder()
        .setCallbackType(requireCallbackType().value)

    findMatchMode()?.let { builder.setMatchMode(it.value) }
    findNumOfMatches()?.let { builder.setNumOfMatches(it.value) }

    // setLegacy and setPhy exist from API 26; on older devices the legacy flag and PHY are
    // dropped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        builder.setLegacy(legacy)
        findPhy()?.let { builder.setPhy(it.value) }
    }
    // Report delay and scan mode are always applied, after the optional fields.
    return builder
        .setReportDelay(reportDelayMillis)
        .setScanMode(findScanMode().value)
        .build()
}

fun List<BleScanFilter>.toScanFilters(): List<ScanFilter> {
    // Each model filter becomes one ScanFilter in the same order; an empty list yields no filters.
    return map { filter ->
        val builder = ScanFilter.Builder()
        filter.deviceNameValue?.let { builder.setDeviceName(it) }
        filter.deviceAddressValue?.let { builder.setDeviceAddress(it) }
        // Advertising-data-type criteria need API 33, so below that they are left out and the
        // filter matches more broadly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            filter.typeValue?.let { builder.setAdvertisingDataType(it.value) }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            filter.typeWithDataValue?.let {
                builder.setAdvertisingDataTypeWithData(it.type.value, it.data.m(), it.mask.m())
            }
        }
        // Service solicitation criteria need API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            filter.serviceSolicitationUuidValue?.let {
                if (it.uuidMask != null) {
                    builder.setServiceSolicitationUuid(it.uuid, it.uuidMask)
                } else {
                    builder.setServiceSolicitationUuid(it.uuid)
                }
            }
        }
        filter.manufacturerDataValue?.let {
            // With a mask the masked overload is used, so only the bits the mask selects are
            // compared; without one the whole payload must match.
            if (it.getMaskValue() != null) {
                builder.setManufacturerData(
                    it.getManufacturerId(),
                    it.getPayload().m(),
                    it.getMaskValue()!!.m()
                )
            } else {
                builder.setManufacturerData(it.getManufacturerId(), it.getPayload().m())
            }
        }
        filter.serviceDataValue?.let {
            if (it.mask != null) {
                builder.setServiceData(it.uuid, it.data.m(), it.mask!!.m())
            } else {
                builder.setServiceData(it.uuid, it.data.m())
            }
        }
        filter.serviceUuidValue?.let {
            if (it.uuidMask != null) {
                builder.setServiceUuid(it.uuid, it.uuidMask)
            } else {
                builder.setServiceUuid(it.uuid)
            }
        }
        builder.build()
    }
}

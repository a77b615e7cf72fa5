package com.dornenex.bluetooth.library.model

/** The services a connected device offers, as discovered after connecting. */
class BleGattProfile(val services: List<BleGattService>) {

    fun getService(uuid: java.util.UUID): BleGattService? = services.firstOrNull { it.uuid == uuid }
}

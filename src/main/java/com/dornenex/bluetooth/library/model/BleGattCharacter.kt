package com.dornenex.bluetooth.library.model

import java.util.UUID

/** A characteristic of a connected device's GATT table; property holds the BluetoothGattCharacteristic.PROPERTY_* bits. */
class BleGattCharacter(val uuid: UUID, val property: Int)

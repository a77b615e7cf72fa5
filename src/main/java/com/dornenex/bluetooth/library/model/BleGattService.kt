package com.dornenex.bluetooth.library.model

import java.util.UUID

/** A service of a connected device's GATT table with its characteristics. */
class BleGattService(val uuid: UUID, val characters: List<BleGattCharacter>)

/*
 * Orders PPDeviceModel items by rssi, highest first. For rssi -40 and -70, compare returns a
 * negative value, so -40 sorts first.
 */
package com.dornenex.oem.ui.guestmode

import com.dornenex.ppbase.PPDeviceModel

class RssiComparator<T>: Comparator<T> {

    /**
     * @param first 前一个
     * @param second 后一个
     */
    override fun compare(first: T, second: T): Int {

        return compareValues((second as PPDeviceModel).rssi, (first as PPDeviceModel).rssi)
    }
}

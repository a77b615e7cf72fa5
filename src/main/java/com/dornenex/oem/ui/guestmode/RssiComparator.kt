package com.dornenex.oem.ui.guestmode

import com.dornenex.ppbase.PPDeviceModel

class RssiComparator<T>: Comparator<T> {

    /**
     * @param p0 前一个
     * @param p1 后一个
     */
    override fun compare(p0: T, p1: T): Int {

        // Arguments are swapped so a higher rssi sorts first, e.g. -40 before -70. Items that are
        // not PPDeviceModel fail the cast.
        return compareValues((p1 as PPDeviceModel).rssi, (p0 as PPDeviceModel).rssi)
    }
}

package unnamed

/** The callbacks one screen wants V4 (Ice) notifications delivered to (ProtocalV4DataHelper.applyProtocolFilter). */
interface ProtocolFilter {
    fun getHistoryCallback(): HistoryCallback?

    fun getDeviceCallback(): DeviceCallback?

    fun getWifiCallback(): WifiCallback?
}

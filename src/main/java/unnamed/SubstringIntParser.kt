package unnamed

/**
 * Converts the substring between [from] and [exclusiveTo] to an int.
 */
internal object SubstringIntParser {
    /**
     * from is inclusive and exclusiveTo exclusive. An out-of-range pair throws from substring. The
     * last argument is ignored.
     */
    @JvmStatic
    fun parseIntRange(hex: String, from: Int, exclusiveTo: Int, @Suppress("UNUSED_PARAMETER") ignore: String?): Int {
        val pair = hex.substring(from, exclusiveTo)
        return BleConstants.parseHex(pair)
    }
}

package unnamed

/**
 * Base of the per-family "business" classes of the scale SDK (Korre, Morre, Borre, Forre, food).
 */
open class BaseBusiness {

    companion object {
        /** An empty 64-byte user/member/name/token field of the kitchen-scale protocols. */
        @JvmField
        val emptyHex: String = "0".repeat(128)
    }
}

/*
 * Exposes one static check comparing text's [start, end) slice with expected. substring throws
 * when start or end falls outside text.
 */
package unnamed

abstract class SubstringMatcher {
    companion object {
        /** 判断 text 在 [start, end) 区间的子串是否等于 expected */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun substringEquals(
            start: Int,
            end: Int,
            text: String,
            message: String,
            expected: String
        ): Boolean = text.substring(start, end) == expected
    }
}

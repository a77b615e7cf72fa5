/*
 * Formats str with the first constant arguments, padding missing ones with null.
 */
package unnamed

abstract class StringFormatter {
    companion object {
        @JvmStatic
        fun format(args: Array<out Any>, constant: Int, str: String, isRequired: String): String {
            return String.format(str, *args.copyOf(constant))
        }
    }
}

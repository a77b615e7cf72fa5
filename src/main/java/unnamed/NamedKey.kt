/*
 * A key made only of its name; type parameters A and R don't affect equality or toString.
 */
package unnamed

data class NamedKey<
    A,
    R,
    >(
    val name: String,
) {
    override fun toString(): String {
        return name
    }
}

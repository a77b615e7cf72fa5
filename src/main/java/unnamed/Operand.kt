/*
 * Sealed wrapper around a NamedKey, with helpers that build ordered operand lists starting with
 * itself.
 */
package unnamed

sealed class Operand(val wrapped: NamedKey<*, *>) {
    fun pairWith(other: Operand): List<Operand> {
        return listOf(this, other)
    }

    fun pairWithAll(other: List<Operand>): List<Operand> {
        return listOf(this) + other
    }
}

package unnamed

/**
 * Only value is mutable, and as a data class field it feeds equals and hashCode.
 */
data class NutritionItem(
    val name: String,
    var value: String,
    val unit: String = "",
    val attrId: Int = 0
) {
    // Name followed by the unit in parentheses when a unit is set
    val displayName: String
        get() = if (unit.length > 0) "$name($unit)" else name
}

/*
 * A radio option's label and whether it is selected. It is unchecked by default.
 */
package unnamed

data class RadioButtonItem(
    val label: String,
    val isChecked: Boolean = false
)

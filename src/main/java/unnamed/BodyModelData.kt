/*
 * Immutable pair of a body name and an add flag, with a custom toString.
 */
package unnamed

data class BodyModelData(val bodyName: String, val isAddFlag: Boolean) {

    override fun toString(): String {
        return "BodyModelDataBean(name=$bodyName, isAdd=$isAddFlag)"
    }
}

package unnamed

data class BodyModelData(val name: String, val isAdd: Boolean) {

    /**
     * Overrides the data class default so that logs show the BodyModelDataBean label.
     */
    override fun toString(): String {
        return "BodyModelDataBean(name=$name, isAdd=$isAdd)"
    }
}

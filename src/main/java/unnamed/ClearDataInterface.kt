package unnamed

/** Result of clearing the users/data stored on a scale. */
interface ClearDataInterface {
    fun onClearSuccess()

    fun onClearFail()
}

package unnamed

/** Yes/no answer of a scale to a request. */
interface BooleanResultCallback {
    fun onResult(result: Boolean?)
}

package unnamed

/** A delegate's pending request result; "-1" when it timed out. */
fun interface ResultCallback {
    fun onResult(result: String)
}

package unnamed

/** What a firmware-update screen is told by the scale facades: start, percent, success, failure code. */
interface OtaCallback {
    fun onStart() {}

    fun onProgress(progress: Int) {}

    fun onSuccess() {}

    fun onFailed(code: Int) {}

    /** The update was cancelled. */
    fun onAbort() {}
}

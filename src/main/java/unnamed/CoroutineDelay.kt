package unnamed

/** Suspends the calling coroutine for the given time. */
object CoroutineDelay {
    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
}

package unnamed

import kotlinx.coroutines.Job

/**
 * Background work that belongs to the home session; HomeActivity clears it when it is destroyed,
 * so nothing started for that session keeps running after it.
 */
class AppTaskManager private constructor() {

    private val tasks = mutableListOf<Job>()

    /** Cancels every task still held and forgets them. */
    @Synchronized
    fun clear() {
        tasks.forEach { it.cancel() }
        tasks.clear()
    }

    companion object {
        private val instance = AppTaskManager()

        @JvmStatic
        fun getInstance(): AppTaskManager = instance
    }
}

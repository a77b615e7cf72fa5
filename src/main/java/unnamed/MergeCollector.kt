/*
 * Runs each emitted inner flow in its own coroutine and holds a semaphore permit until that flow
 * finishes.
 */
package unnamed

internal class MergeCollector<T>(
    private val job: Job?,
    private val semaphore: Semaphore,
    private val scope: CoroutineScope2<T>,
    private val collector: ChannelFlowCollector<T>
) : FlowCollector<Flow<T>> {
    override suspend fun emit(value: Flow<T>) {
        collectWithPermit(value)
    }

    private suspend fun collectWithPermit(value: Flow<T>) {
        job?.ensureActive()
        // Waits here while every permit is held, which also holds up the outer flow.
        semaphore.acquire()
        scope.launch {
            try {
                value.collect(collector)
            } finally {
                semaphore.release()
            }
        }
    }
}

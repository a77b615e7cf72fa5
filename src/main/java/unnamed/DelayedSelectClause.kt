/*
 * Provides a select clause that is chosen after timeoutMillis. asSelectClause wraps register,
 * which either selects at once or schedules a delayed trySelect through the select's coroutine
 * context.
 */
package unnamed

internal class DelayedSelectClause(timeoutMillis: Long) {

    @JvmField
    val timeoutMillis: Long

    @Suppress("UNCHECKED_CAST")
    fun asSelectClause(): SelectClause0 {
        // The cast holds only while the first argument given to the function is a
        // DelayedSelectClause, as the clause object handed over here is.
        return SelectClause0Impl(
            this,
            DelayedSelectClause::register as (clauseObject: Any, select: SelectInstance<*>, param: Any?) -> Unit
        )
    }


    fun register(select: SelectInstance<*>, unused: Any?) {
        // A zero or negative timeout selects during registration, without scheduling anything.
        if (!(timeoutMillis > 0L)) {
            select.selectInRegistrationPhase(Unit)
            return
        }
        val clause: DelayedSelectClause = this
        val r = Runnable { select.trySelect(clause, Unit) }
        val selectImpl =
            select as AbstractCoroutineJob<*>

        val context = selectImpl.context

        // Schedules the timeout on the context's delay and releases it once the select completes
        val handle = CoroutineDelay.delayOf(context)
            .invokeOnTimeout(timeoutMillis, r, context)

        selectImpl.disposeOnCompletion(handle)

    }

    init {
        this.timeoutMillis = timeoutMillis
    }

}

/*
 * Holds the clause object and the registration, result-processing and optional cancellation
 * functions that make up a two-parameter select clause.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class SelectClauseImpl<P, Q>(
    override val clauseObject: Any,
    override val regFunc: (Any, SelectInstance<*>, Any?) -> Unit,
    override val processResFunc: (Any, Any?, Any?) -> Any?,
    override val onCancellationConstructor: ((SelectInstance<*>, Any?, Any?) -> (Throwable, Any?, CoroutineContext) -> Unit)? = null
) : SelectClause2<P, Q>

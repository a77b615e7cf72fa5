/*
 * Bundles a subscriber object with request and close functions and exposes them, together with the
 * function from sp8.f(), through the xo8 overrides a(), b(), c() and d().
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class CoroutineCreatedProbe(
    val subscriber: Any,
    val request: Function3<Any, qp8<*>, Any, Unit>,
    val close: Function3<qp8<*>, Any, Any, Function3<Throwable, Any, CoroutineContext, Unit>>? = null
) : xo8 {
    val nullOnThrow: Function3<Any, Any, Any, Any> = sp8.f()

    override fun a(): Function3<Any, qp8<*>, Any, Unit> = request

    /**
     * Returns null when no close function was passed, since that parameter defaults to null.
     */
    override fun b() = close

    override fun c(): Function3<Any, Any, Any, Any> = nullOnThrow

    override fun d(): Any = subscriber
}

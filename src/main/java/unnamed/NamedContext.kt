/*
 * Coroutine context element that carries a name; its companion Key finds it in a context, and
 * toString shows it as CoroutineName(name).
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

data class NamedContext(val name: String) :
    AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<NamedContext>

    override fun toString(): String = "CoroutineName($name)"
}

/*
 * A coroutine context element holding a mutable boolean flag, looked up in a context through its
 * companion Key.
 */
package unnamed

import kotlin.PublishedApi
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

/**
 * Context element storing a boolean flag.
 */
@PublishedApi
internal class FlagContextElement : AbstractCoroutineContextElement(FlagContextElement) {

    @JvmField
    var flag: Boolean = false

    companion object Key : CoroutineContext.Key<FlagContextElement>
}

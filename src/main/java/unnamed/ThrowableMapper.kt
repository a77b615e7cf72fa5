/*
 * Supplies an exception-cloning function for each Throwable class, built once per class by
 * ThrowableCloner and then reused.
 */
package unnamed

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

/**
 * Throwable mapper, cached per exception class.
 */
@IgnoreJRERequirement
internal object ThrowableMapper : ExceptionCloneStrategy() {

    override fun mapperFor(type: Class<out Throwable>): (Throwable) -> Throwable? {
        return mapperCache.get(type)
    }

    private val mapperCache: ClassValue<(Throwable) -> Throwable?> = object : ClassValue<(Throwable) -> Throwable?>() {
        // Runs lazily, on the first lookup of each class.
        override fun computeValue(type: Class<*>) = ThrowableCloner.getCloner(type as Class<out Throwable>)
    }
}

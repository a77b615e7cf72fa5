package unnamed

/**
 * Marks a click handler that should ignore a second tap arriving within [value] milliseconds of the
 * first (a repeated tap would open a dialog or send a request twice). A marker only: handlers that
 * need the guard at run time check ClickThrottle.isAllowed themselves.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ClickGuard(val value: Long = 1000)

package unnamed

/**
 * How toasts behave: a new toast replaces the one on screen, and texts longer than
 * [longTextLength] characters stay up for the long duration.
 */
class ToastDefaults(
    val cancelPrevious: Boolean = true,
    val longTextLength: Int = 20
)

package unnamed

import android.view.Gravity

/**
 * Where toasts appear on screen.
 */
class ToastConfig(
    val gravity: Int = Gravity.CENTER,
    val xOffset: Int = 0,
    val yOffset: Int = 0
)

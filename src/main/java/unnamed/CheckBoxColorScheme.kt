package unnamed

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.CompoundButton
import com.dornenex.toolsutils.ColorSchemeE

/**
 * Tints a check box with the app's colour scheme: brand colour when checked, faded text colour
 * when not.
 */
object CheckBoxColorScheme {
    val instance: CheckBoxColorScheme get() = this

    fun applyTo(checkBox: CompoundButton?) {
        checkBox ?: return
        checkBox.buttonTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(
                Color.parseColor(ColorSchemeE.BRAND_100.color),
                Color.parseColor(ColorSchemeE.TEXT_100.percent(40))
            )
        )
    }
}

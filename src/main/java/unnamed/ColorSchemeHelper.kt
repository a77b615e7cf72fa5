package unnamed

import android.graphics.Color
import com.dornenex.layout.widget.view.SwitchButton
import com.dornenex.toolsutils.ColorSchemeE

/**
 * Colours a switch with the app's colour scheme: brand track when on, faded line colour when off.
 */
object ColorSchemeHelper {
    fun applyTo(switchButton: SwitchButton?) {
        switchButton ?: return
        switchButton.setCheckedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        switchButton.setUncheckedColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
        switchButton.setThumbColor(Color.parseColor(ColorSchemeE.WHITE.color))
    }
}

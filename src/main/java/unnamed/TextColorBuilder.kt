/*
 * Reads the starting colours from an optional TypedArray at the indices ShapeDefaults gives. The
 * normal colour falls back to the view's current text colour, and each state colour stays null
 * when its attribute has no value. The setters can then override any of them.
 * buildTextColorStateList puts every non-null state colour first and the normal colour last as a
 * catch-all.
 */
package unnamed

import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.widget.TextView

/**
 * Builds the text colours of a Shape* text view per state (pressed, disabled, selected, normal).
 * Setters only record values; intoTextColor() sets the colour list on the view.
 */
class TextColorBuilder(private val view: TextView, array: TypedArray?, defaults: ShapeDefaults) {

    /**
     * Taken from the view at construction, so leaving out the attribute keeps the colour the view
     * already had.
     */
    private var textColor: Int = view.currentTextColor
    private var textPressedColor: Int? = null
    private var textDisabledColor: Int? = null
    private var textSelectedColor: Int? = null

    init {
        if (array != null) {
            if (array.hasValue(defaults.textColorIndex)) textColor = array.getColor(defaults.textColorIndex, textColor)
            textPressedColor = colorOrNull(array, defaults.textPressedColorIndex)
            textDisabledColor = colorOrNull(array, defaults.textDisabledColorIndex)
            textSelectedColor = colorOrNull(array, defaults.textSelectedColorIndex)
        }
    }

    fun setTextColor(color: Int): TextColorBuilder = apply { textColor = color }

    fun setTextPressedColor(color: Int?): TextColorBuilder = apply { textPressedColor = color }

    fun setTextDisabledColor(color: Int?): TextColorBuilder = apply { textDisabledColor = color }

    fun setTextSelectedColor(color: Int?): TextColorBuilder = apply { textSelectedColor = color }

    fun getTextColor(): Int = textColor

    /**
     * A ColorStateList uses the first entry whose state set matches, so pressed beats disabled,
     * and disabled beats selected. With only a pressed colour set, this builds states [[pressed],
     * []] and colours [pressed, normal].
     */
    fun buildTextColorStateList(): ColorStateList {
        val states = ArrayList<IntArray>()
        val colors = ArrayList<Int>()
        textPressedColor?.let { states.add(intArrayOf(android.R.attr.state_pressed)); colors.add(it) }
        // A negated attribute means "not enabled", so this entry matches a disabled view.
        textDisabledColor?.let { states.add(intArrayOf(-android.R.attr.state_enabled)); colors.add(it) }
        textSelectedColor?.let { states.add(intArrayOf(android.R.attr.state_selected)); colors.add(it) }
        // The empty state set matches every state, so it must stay last or it would hide the
        // entries before it.
        states.add(intArrayOf())
        colors.add(textColor)
        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }

    /** Sets the colours on the view. */
    fun intoTextColor() {
        view.setTextColor(buildTextColorStateList())
    }

    /**
     * The 0 fallback is never returned, because hasValue is checked first.
     */
    private fun colorOrNull(array: TypedArray, index: Int): Int? =
        if (array.hasValue(index)) array.getColor(index, 0) else null
}

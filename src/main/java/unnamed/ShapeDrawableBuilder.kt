/*
 * Turns a view's shape attributes into a state-dependent background. The constructor copies the
 * TypedArray (when given) into mutable fields and keeps a snapshot of them, and chained setters
 * change those fields. buildBackgroundDrawable makes one GradientDrawable per state through
 * shape() and stacks them in a StateListDrawable, wrapped in a RippleDrawable when a ripple colour
 * is set. reset() only restores the snapshot fields.
 */
package unnamed

import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

/**
 * Builds the background of a Shape* view: a rounded/oval shape with a fill (or gradient) and a
 * stroke per state (pressed, disabled, selected, focused, normal), optionally under a ripple.
 * Setters only record values; intoBackground() builds the drawable and sets it on the view.
 */
class ShapeDrawableBuilder(private val view: View, array: TypedArray?, defaults: ShapeDefaults) {

    private var shapeType = GradientDrawable.RECTANGLE
    /**
     * Corners in the order top-left, top-right, bottom-right, bottom-left, which is the clockwise
     * order GradientDrawable.cornerRadii expects.
     */
    private var radii = FloatArray(4)
    /**
     * NO_COLOR (0) doubles as unset: a fill of 0 draws transparent, and a stroke of 0 is not drawn
     * at all.
     */
    private var solidColor: Int = NO_COLOR
    /**
     * A null per-state colour means the state takes the normal colour. A state gets its own shape
     * only when its fill or its stroke colour is non-null.
     */
    private var solidPressedColor: Int? = null
    private var solidDisabledColor: Int? = null
    private var solidSelectedColor: Int? = null
    private var solidFocusedColor: Int? = null
    /**
     * When non-null, it replaces the fill, but only in the normal-state shape.
     */
    private var gradientColors: IntArray? = null
    private var gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT
    private var strokeColor: Int = NO_COLOR
    private var strokePressedColor: Int? = null
    private var strokeDisabledColor: Int? = null
    private var strokeSelectedColor: Int? = null
    private var strokeWidth = 0
    private var dashWidth = 0f
    private var dashGap = 0f
    private var rippleColor: Int? = null
    private var shadowColor: Int? = null
    /**
     * The view's own outline shadow colours, kept while a shadow colour is applied so that they
     * can be put back.
     */
    private var viewShadowColors: IntArray? = null

    private val initial: Snapshot

    init {
        if (array != null) {
            shapeType = array.getInt(defaults.shapeTypeIndex, GradientDrawable.RECTANGLE)
            val radius = array.getDimension(defaults.radiusIndex, 0f)
            // Each corner falls back to shape_radius; for example, radius 8dp with topLeftRadius 0
            // gives [0, 8dp, 8dp, 8dp].
            radii = floatArrayOf(
                array.getDimension(defaults.topLeftRadiusIndex, radius),
                array.getDimension(defaults.topRightRadiusIndex, radius),
                array.getDimension(defaults.bottomRightRadiusIndex, radius),
                array.getDimension(defaults.bottomLeftRadiusIndex, radius)
            )
            // The normal fill uses getColor with a 0 default, whereas the state colours go through
            // colorOrNull, so an absent attribute stays null.
            solidColor = array.getColor(defaults.solidColorIndex, NO_COLOR)
            solidPressedColor = colorOrNull(array, defaults.solidPressedColorIndex)
            solidDisabledColor = colorOrNull(array, defaults.solidDisabledColorIndex)
            solidSelectedColor = colorOrNull(array, defaults.solidSelectedColorIndex)
            solidFocusedColor = colorOrNull(array, defaults.solidFocusedColorIndex)
            val start = colorOrNull(array, defaults.startColorIndex)
            val center = colorOrNull(array, defaults.centerColorIndex)
            val end = colorOrNull(array, defaults.endColorIndex)
            // Both ends are required. A center colour without start and end is dropped; with them
            // it yields a three-colour gradient.
            if (start != null && end != null) {
                gradientColors = if (center != null) intArrayOf(start, center, end) else intArrayOf(start, end)
            }
            if (array.getInt(defaults.gradientOrientationIndex, 0) == 1) {
                gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM
            }
            strokeColor = array.getColor(defaults.strokeColorIndex, NO_COLOR)
            strokePressedColor = colorOrNull(array, defaults.strokePressedColorIndex)
            strokeDisabledColor = colorOrNull(array, defaults.strokeDisabledColorIndex)
            strokeSelectedColor = colorOrNull(array, defaults.strokeSelectedColorIndex)
            strokeWidth = array.getDimensionPixelSize(defaults.strokeWidthIndex, 0)
            dashWidth = array.getDimension(defaults.dashWidthIndex, 0f)
            dashGap = array.getDimension(defaults.dashGapIndex, 0f)
            rippleColor = colorOrNull(array, defaults.rippleColorIndex)
        }
        // Taken before any setter can run. Its arrays are copies, so later setter calls cannot
        // alter it.
        initial = snapshot()
    }

    fun setShape(type: Int): ShapeDrawableBuilder = apply { shapeType = type }

    fun setRadius(radius: Float): ShapeDrawableBuilder = apply { radii = floatArrayOf(radius, radius, radius, radius) }

    /**
     * The parameters list bottom-left before bottom-right, but they are stored swapped to keep the
     * clockwise order of radii.
     */
    fun setRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float): ShapeDrawableBuilder =
        apply { radii = floatArrayOf(topLeft, topRight, bottomRight, bottomLeft) }

    fun setSolidColor(color: Int): ShapeDrawableBuilder = apply {
        solidColor = color
        gradientColors = null
    }

    fun setSolidPressedColor(color: Int?): ShapeDrawableBuilder = apply { solidPressedColor = color }

    fun setSolidDisabledColor(color: Int?): ShapeDrawableBuilder = apply { solidDisabledColor = color }

    fun setSolidSelectedColor(color: Int?): ShapeDrawableBuilder = apply { solidSelectedColor = color }

    fun setSolidFocusedColor(color: Int?): ShapeDrawableBuilder = apply { solidFocusedColor = color }

    /**
     * solidColor is untouched, so it still fills the pressed, disabled, selected and focused
     * shapes that have no fill of their own.
     */
    fun setSolidGradientColors(startColor: Int, endColor: Int): ShapeDrawableBuilder =
        apply { gradientColors = intArrayOf(startColor, endColor) }

    fun setSolidGradientColors(startColor: Int, centerColor: Int, endColor: Int): ShapeDrawableBuilder =
        apply { gradientColors = intArrayOf(startColor, centerColor, endColor) }

    fun clearSolidGradientColors(): ShapeDrawableBuilder = apply { gradientColors = null }

    fun setStrokeColor(color: Int): ShapeDrawableBuilder = apply {
        strokeColor = color
        // A stroke colour with no width would draw nothing, so a width of one dp in pixels (at
        // least 1) is filled in; for example, density 2.75 gives 3 px. A width set earlier is
        // kept, and one set later replaces it.
        if (strokeWidth == 0) strokeWidth = Math.max(1, Math.round(view.resources.displayMetrics.density))
    }

    fun setStrokePressedColor(color: Int?): ShapeDrawableBuilder = apply { strokePressedColor = color }

    fun setStrokeDisabledColor(color: Int?): ShapeDrawableBuilder = apply { strokeDisabledColor = color }

    fun setStrokeSelectedColor(color: Int?): ShapeDrawableBuilder = apply { strokeSelectedColor = color }

    fun setStrokeWidth(width: Int): ShapeDrawableBuilder = apply { strokeWidth = width }

    fun setRippleColor(color: Int): ShapeDrawableBuilder = apply { rippleColor = color }

    /** Colour of the view's elevation shadow (API 28+). */
    fun setShadowColor(color: Int): ShapeDrawableBuilder = apply { shadowColor = color }

    fun getSolidColor(): Int = solidColor

    fun getStrokeColor(): Int = strokeColor

    /** Back to the values the view was inflated with. */
    fun reset(): ShapeDrawableBuilder = apply { restore(initial) }

    /** The background drawable for the current values. */
    fun buildBackgroundDrawable(): Drawable {
        // StateListDrawable picks the first entry whose states match, so this order is the
        // priority. A view that is both pressed and selected shows the pressed shape, and the
        // empty state set must come last as the catch-all.
        val states = StateListDrawable()
        if (solidPressedColor != null || strokePressedColor != null) {
            states.addState(intArrayOf(android.R.attr.state_pressed),
                shape(solidPressedColor ?: solidColor, strokePressedColor ?: strokeColor, false))
        }
        if (solidDisabledColor != null || strokeDisabledColor != null) {
            states.addState(intArrayOf(-android.R.attr.state_enabled),
                shape(solidDisabledColor ?: solidColor, strokeDisabledColor ?: strokeColor, false))
        }
        if (solidSelectedColor != null || strokeSelectedColor != null) {
            states.addState(intArrayOf(android.R.attr.state_selected),
                shape(solidSelectedColor ?: solidColor, strokeSelectedColor ?: strokeColor, false))
        }
        // Focus has only a fill variant; its stroke is the normal one.
        if (solidFocusedColor != null) {
            states.addState(intArrayOf(android.R.attr.state_focused), shape(solidFocusedColor!!, strokeColor, false))
        }
        states.addState(intArrayOf(), shape(solidColor, strokeColor, true))
        // The ripple colour also paints the mask shape, so the ripple gets the same outline and
        // corners and no stroke.
        val ripple = rippleColor ?: return states
        return RippleDrawable(ColorStateList.valueOf(ripple), states, shape(ripple, NO_COLOR, false))
    }

    /** Builds the background and sets it on the view. */
    fun intoBackground() {
        view.background = buildBackgroundDrawable()
        val shadow = shadowColor
        // Outline shadow colours exist only from API 28. The view's own colours are saved on the
        // first application only. Once shadowColor is null again, for example after reset, they
        // are restored and the saved copy is dropped.
        if (shadow != null && android.os.Build.VERSION.SDK_INT >= 28) {
            if (viewShadowColors == null) viewShadowColors = intArrayOf(view.outlineSpotShadowColor, view.outlineAmbientShadowColor)
            view.outlineSpotShadowColor = shadow
            view.outlineAmbientShadowColor = shadow
        } else if (android.os.Build.VERSION.SDK_INT >= 28) {
            val saved = viewShadowColors ?: return
            view.outlineSpotShadowColor = saved[0]
            view.outlineAmbientShadowColor = saved[1]
            viewShadowColors = null
        }
    }

    private fun shape(fill: Int, stroke: Int, withGradient: Boolean): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = shapeType
        val colors = gradientColors
        if (withGradient && colors != null) {
            drawable.orientation = gradientOrientation
            drawable.colors = colors
        } else {
            drawable.setColor(fill)
        }
        // Corner radii are set only for rectangles. Each corner's value is used as both its x and
        // its y radius.
        if (shapeType == GradientDrawable.RECTANGLE) {
            drawable.cornerRadii = floatArrayOf(radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3])
        }
        // A stroke needs a positive width and a non-zero colour. A dash width and gap of 0 give a
        // solid line.
        if (strokeWidth > 0 && stroke != NO_COLOR) {
            drawable.setStroke(strokeWidth, stroke, dashWidth, dashGap)
        }
        return drawable
    }

    private class Snapshot(val values: Array<Any?>)

    /**
     * Positions here must match the indexes in restore(); a new field has to be added to both at
     * the same place.
     */
    private fun snapshot() = Snapshot(arrayOf(shapeType, radii.copyOf(), solidColor, solidPressedColor, solidDisabledColor,
        solidSelectedColor, solidFocusedColor, gradientColors?.copyOf(), gradientOrientation, strokeColor, strokePressedColor,
        strokeDisabledColor, strokeSelectedColor, strokeWidth, dashWidth, dashGap, rippleColor, shadowColor))

    /**
     * viewShadowColors is not part of the snapshot, so after a reset the saved view colours are
     * still there for intoBackground to restore.
     */
    @Suppress("UNCHECKED_CAST")
    private fun restore(s: Snapshot) {
        val v = s.values
        shapeType = v[0] as Int; radii = (v[1] as FloatArray).copyOf(); solidColor = v[2] as Int
        solidPressedColor = v[3] as Int?; solidDisabledColor = v[4] as Int?; solidSelectedColor = v[5] as Int?
        solidFocusedColor = v[6] as Int?; gradientColors = (v[7] as IntArray?)?.copyOf()
        gradientOrientation = v[8] as GradientDrawable.Orientation; strokeColor = v[9] as Int
        strokePressedColor = v[10] as Int?; strokeDisabledColor = v[11] as Int?; strokeSelectedColor = v[12] as Int?
        strokeWidth = v[13] as Int; dashWidth = v[14] as Float; dashGap = v[15] as Float; rippleColor = v[16] as Int?
        shadowColor = v[17] as Int?
    }

    companion object {
        const val NO_COLOR = 0

        /**
         * hasValue tells an absent attribute apart from one that is set, including one set to a
         * transparent 0.
         */
        private fun colorOrNull(array: TypedArray, index: Int): Int? =
            if (array.hasValue(index)) array.getColor(index, NO_COLOR) else null
    }
}

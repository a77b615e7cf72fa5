/*
 * Maps each shape setting of a Shape* view to its position in the styleable array, so that
 * ShapeDrawableBuilder can ask a TypedArray for it. An instance holds only these fixed indexes, so
 * one can serve any number of builders.
 */
package unnamed

import com.dornenex.layout.widget.R

/**
 * Where the Shape* views find their shape and colour attributes: the indexes into the
 * R.styleable.ShapeView array that every Shape* view reads its attributes with.
 */
class ShapeDefaults {
    /**
     * Read with getInt. RECTANGLE is the fallback and the only type that gets corner radii.
     */
    val shapeTypeIndex: Int = R.styleable.ShapeView_shape_type
    /**
     * The shared radius is the fallback for each of the four corner attributes below.
     */
    val radiusIndex: Int = R.styleable.ShapeView_shape_radius
    val topLeftRadiusIndex: Int = R.styleable.ShapeView_shape_topLeftRadius
    val topRightRadiusIndex: Int = R.styleable.ShapeView_shape_topRightRadius
    val bottomLeftRadiusIndex: Int = R.styleable.ShapeView_shape_bottomLeftRadius
    val bottomRightRadiusIndex: Int = R.styleable.ShapeView_shape_bottomRightRadius
    val solidColorIndex: Int = R.styleable.ShapeView_shape_solidColor
    /**
     * The pressed, disabled, selected and focused fills are read only when the attribute is
     * present, so a missing one means the normal fill is used for that state.
     */
    val solidPressedColorIndex: Int = R.styleable.ShapeView_shape_solidPressedColor
    val solidDisabledColorIndex: Int = R.styleable.ShapeView_shape_solidDisabledColor
    val solidSelectedColorIndex: Int = R.styleable.ShapeView_shape_solidSelectedColor
    val solidFocusedColorIndex: Int = R.styleable.ShapeView_shape_solidFocusedColor
    /**
     * A gradient needs both start and end; center is optional.
     */
    val startColorIndex: Int = R.styleable.ShapeView_shape_startColor
    val centerColorIndex: Int = R.styleable.ShapeView_shape_centerColor
    val endColorIndex: Int = R.styleable.ShapeView_shape_endColor
    /**
     * Only the value 1 switches to top-to-bottom; any other value leaves left-to-right.
     */
    val gradientOrientationIndex: Int = R.styleable.ShapeView_shape_gradientOrientation
    val strokeColorIndex: Int = R.styleable.ShapeView_shape_strokeColor
    val strokePressedColorIndex: Int = R.styleable.ShapeView_shape_strokePressedColor
    val strokeDisabledColorIndex: Int = R.styleable.ShapeView_shape_strokeDisabledColor
    val strokeSelectedColorIndex: Int = R.styleable.ShapeView_shape_strokeSelectedColor
    val strokeWidthIndex: Int = R.styleable.ShapeView_shape_strokeWidth
    val dashWidthIndex: Int = R.styleable.ShapeView_shape_dashWidth
    val dashGapIndex: Int = R.styleable.ShapeView_shape_dashGap
    val rippleColorIndex: Int = R.styleable.ShapeView_shape_rippleColor
    val textColorIndex: Int = R.styleable.ShapeView_shape_textColor
    val textPressedColorIndex: Int = R.styleable.ShapeView_shape_textPressedColor
    val textDisabledColorIndex: Int = R.styleable.ShapeView_shape_textDisabledColor
    val textSelectedColorIndex: Int = R.styleable.ShapeView_shape_textSelectedColor
}

/*
 * Builds a bottom-aligned guide dialog with a title, subtitle, body and confirm button, with texts
 * taken from AppPreferences.translate and the button restyled from ColorSchemeE. Views resolve
 * through by lazy delegates that init first reads after setContentView. setContentTitle can later
 * replace the subtitle. A tap on the confirm button reaches onClick and is passed with the current
 * dialog to the Listener held at that moment.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.toolsutils.ColorSchemeE

class MeasureWeightGuideDialog {
    interface Listener {
        fun onConfirm(dialog: BaseDialog?)

        fun onCancel(dialog: BaseDialog?) {}
    }

    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context) {
        private var listener: Listener? = null

        /**
         * Each delegate calls findViewById on first access and then caches the result. The
         * subtitle, content and button reuse the bind guide ids, so this layout must declare those
         * ids too.
         */
        private val titleView by lazy { findViewById<TextView>(R.id.mMeasureWeightGuideTitleTV) }
        private val subtitleView by lazy { findViewById<TextView>(R.id.mBindGuideTitleTV3) }
        private val contentView by lazy { findViewById<TextView>(R.id.mBindGuideContentTV) }
        private val confirmButton by lazy { findViewById<ShapeButton>(R.id.mISeeShapeButton) }

        init {
            setContentView(R.layout.dialog_measure_weight_guide_layout)
            setContentMargin(AppSettings.contentMarginSize)
            setGravity(Gravity.BOTTOM)
            // Passing confirmButton here forces its lookup and routes its taps to onClick.
            setOnClickListener(confirmButton)

            titleView?.text = AppPreferences.translate("SHANG_CHENG_CE_LIANG")
            subtitleView?.text = AppPreferences.translate("YIN_DAO_2")
            contentView?.text = AppPreferences.translate("YIN_DAO_3")
            confirmButton?.text = AppPreferences.translate("WO_ZHI_DAO_LE")
            // The solid colour is parsed from the brand colour string, and the pressed colour from
            // the string that percent(30) returns. intoBackground applies the built drawable, and
            // the label uses the inverted text colour.
            confirmButton?.let { button ->
                val brandColor = ColorSchemeE.BRAND_100
                button.shapeDrawableBuilder.setSolidColor(Color.parseColor(brandColor.color))
                button.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(brandColor.percent(30)))
                button.shapeDrawableBuilder.intoBackground()
                button.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            }
        }

        override fun create(): BaseDialog {
            return super.create()
        }

        /**
         * Replaces the translated subtitle that init set, so call it after construction. It has no
         * effect when the subtitle view is absent.
         */
        fun setContentTitle(contentTitle: String): Builder {
            subtitleView?.setText(contentTitle)
            return this
        }

        fun setListener(listener: Listener?): Builder {
            this.listener = listener
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            // Only the confirm button id is handled, and with no listener the tap is ignored.
            if (view.id == R.id.mISeeShapeButton) {
                listener?.onConfirm(getDialog())
            }
        }
    }
}

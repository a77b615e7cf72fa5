/*
 * Builds a bottom-anchored confirmation sheet for unbinding and reports which of its two buttons
 * was pressed. The nested dialog handle does all setup in its constructor: layout, animation,
 * gravity, full width, click wiring, then dark- or light-mode colors and translated texts. Callers
 * chain setAutoDismiss and setListener before showing it. A click optionally dismisses first, then
 * routes by view identity to onCancel or onConfirm with the underlying dialog.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mine.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.toolsutils.ColorSchemeE.BUTTON_BG_INVERT_6
import com.dornenex.toolsutils.ColorSchemeE.LOG_IN_BUTTON_1
import com.dornenex.toolsutils.ColorSchemeE.WHITE

/**
 * Holds no state of its own; it only groups the dialog handle and its listener interface.
 */
class UnbindDialogs {
    // 确认解绑对话框
    class UnbindConfirmDialog(context: Context) : BaseDialog.DialogHandle<UnbindConfirmDialog>(context) {

        /**
         * Starts true, so clicks dismiss the dialog unless a caller passes false to
         * setAutoDismiss.
         */
        private var autoDismiss: Boolean = true
        /**
         * When null, button clicks only dismiss (if autoDismiss is on) and report nothing.
         */
        private var listener: UnbindDialogListener? = null
        // 使用 lazy 延迟初始化 UI 组件
        val linearLayout: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.shapeLinearLayout) }
        val titleView: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.stvTitle) }
        val contentView: ShapeTextView? by lazy { findViewById<ShapeTextView>(R.id.stvContent) }
        val cancelButton: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.tvCancel) }
        val confirmButton: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.tv_confirm) }

        init {
            autoDismiss = true

            setContentView(R.layout.dialog_confirm_unbind)
            setAnimStyle(AnimAction.defaultAnim())
            setGravity(Gravity.BOTTOM)
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
            setCancelable(true)
            // Reading both buttons here triggers their lookups, which is why this line follows
            // setContentView.
            setOnClickListener(cancelButton, confirmButton)

            // 根据深色模式动态设置 UI
            if (DarkModeManager.isDarkModeEnabled(context)) {
                titleView?.setTextColor(Color.WHITE)
                // The body text gets the same gray in both modes; only title, cancel text and
                // panel fill change with the mode.
                contentView?.setTextColor(Color.parseColor("#FF666666"))
                cancelButton?.setTextColor(Color.parseColor("#FFFFFF"))
                confirmButton?.setTextColor(Color.parseColor("#FFFFFF"))

                linearLayout?.apply{
                    shapeDrawableBuilder.setRadius(20f)
                    shapeDrawableBuilder.setSolidColor(Color.parseColor(BUTTON_BG_INVERT_6.color))
                    shapeDrawableBuilder.setStrokeColor(Color.parseColor(BUTTON_BG_INVERT_6.color))
                    // The builder's radius, fill and stroke take effect only when intoBackground
                    // runs, so it stays last in each block.
                    shapeDrawableBuilder.intoBackground()
                }

                confirmButton?.apply {
                    shapeDrawableBuilder.setRadius(86f)
                    // Confirm and cancel shapes are identical in both modes; the confirm fill
                    // comes from LOG_IN_BUTTON_1.percent(80).
                    shapeDrawableBuilder.setSolidColor(Color.parseColor(LOG_IN_BUTTON_1.percent(80)))
                    shapeDrawableBuilder.setStrokeColor(Color.parseColor(BUTTON_BG_INVERT_6.color))
                    shapeDrawableBuilder.intoBackground()
                }

                cancelButton?.apply {
                    shapeDrawableBuilder.setRadius(86f)
                    shapeDrawableBuilder.setSolidColor(Color.parseColor(BUTTON_BG_INVERT_6.color))
                    shapeDrawableBuilder.setStrokeColor(Color.parseColor(BUTTON_BG_INVERT_6.color))
                    shapeDrawableBuilder.intoBackground()
                }

            } else {
                titleView?.setTextColor(Color.BLACK)
                contentView?.setTextColor(Color.parseColor("#FF666666"))
                cancelButton?.setTextColor(Color.parseColor("#000000"))
                confirmButton?.setTextColor(Color.parseColor("#ffffff"))
                linearLayout?.apply{
                    // The light panel is filled with WHITE, while the dark panel uses
                    // BUTTON_BG_INVERT_6 for both fill and stroke.
                    shapeDrawableBuilder.setSolidColor(Color.parseColor(WHITE.color))
                    shapeDrawableBuilder.setRadius(20f)
                    shapeDrawableBuilder.setStrokeColor(Color.parseColor(BUTTON_BG_INVERT_6.color))
                    shapeDrawableBuilder.intoBackground()
                }
                confirmButton?.apply {
                    shapeDrawableBuilder.setRadius(86f)
                    shapeDrawableBuilder.setSolidColor(Color.parseColor(LOG_IN_BUTTON_1.percent(80)))
                    shapeDrawableBuilder.setStrokeColor(Color.parseColor(BUTTON_BG_INVERT_6.color))
                    shapeDrawableBuilder.intoBackground()
                }

                cancelButton?.apply {
                    shapeDrawableBuilder.setRadius(86f)
                    shapeDrawableBuilder.setSolidColor(Color.parseColor(BUTTON_BG_INVERT_6.color))
                    shapeDrawableBuilder.setStrokeColor(Color.parseColor(BUTTON_BG_INVERT_6.color))
                    shapeDrawableBuilder.intoBackground()
                }


            }
            // 设置文本
            titleView?.text = AppPreferences.instance.translate("QUE_DING_JIE_BANG")
            // The translated hint has its "{0}" placeholder replaced with the app name.
            contentView?.text = AppPreferences.instance.translate("JIE_BANG_GOOGLE_TI_SHI").replace("{0}", "ExampleApp")
            cancelButton?.text = AppPreferences.instance.translate("QU_XIAO")
            confirmButton?.text = AppPreferences.instance.translate("confirm")
        }

        fun getTextOrDefault(key: String, defaultValue: String): String {
            val text = AppPreferences.instance.translate(key)
            // Falls back when the lookup is null, empty or echoes the key, e.g.
            // translate("QU_XIAO") returning "QU_XIAO" yields defaultValue.
            return if (text.isNullOrEmpty() || text == key) {
                defaultValue
            } else {
                text
            }
        }

        /**
         * Returns the same handle so setters can be chained.
         */
        fun setAutoDismiss(autoDismiss: Boolean): UnbindConfirmDialog {
            this.autoDismiss = autoDismiss
            return this
        }

        fun setListener(listener: UnbindDialogListener?): UnbindConfirmDialog {
            this.listener = listener
            return this
        }

        @ClickGuard
        override fun onClick(v: View) {
            // Dismissal happens before the listener runs, so with autoDismiss false the listener
            // must close the dialog itself.
            if (autoDismiss) {
                dismiss()
            }
            // Views other than the two buttons fall through with no callback.
            when (v) {
                cancelButton -> listener?.onCancel(getDialog())
                confirmButton -> listener?.onConfirm(getDialog())
            }
        }
    }
    // 监听器接口
    interface UnbindDialogListener {
        /**
         * The dialog argument is nullable, so implementations must handle a null dialog.
         */
        fun onCancel(dialog: BaseDialog?)
        fun onConfirm(dialog: BaseDialog?)
    }
}

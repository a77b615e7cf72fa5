/*
 * Builds a bottom-aligned guide dialog whose three titles, body text and confirm label come from
 * AppPreferences.translate. Builder extends BaseDialog.DialogHandle and sets the layout first in
 * init. It then reads Lazy views that the companion finders resolve with findViewById on the
 * builder itself, so the layout exists before any lookup. A tap on the confirm button reaches
 * onClick, which forwards the current dialog to whichever Listener setListener last stored, since
 * the field is read at click time.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.BaseDialog

class BindDeviceGuideDialog {

    /**
     * onCancel has an empty default body, so implementers only need to provide onConfirm.
     */
    interface Listener {
        fun onConfirm(dialog: BaseDialog?)
        fun onCancel(dialog: BaseDialog?) {}
    }

    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context) {
        private var listener: Listener? = null

        /**
         * Each Lazy resolves its view on the first read of value, and init reads it only after
         * setContentView; every later read reuses the cached view.
         */
        private val titleView: Lazy<TextView?> = lazy {
            findTitleView(this)
        }

        private val titleView2: Lazy<TextView?> = lazy {
            findTitleView2(this)
        }

        private val titleView3: Lazy<TextView?> = lazy {
            findTitleView3(this)
        }

        private val contentView: Lazy<TextView?> = lazy {
            findContentView(this)
        }

        private val confirmButton: Lazy<ShapeButton?> = lazy {
            findConfirmButton(this)
        }

        init {
            setContentView(R.layout.dialog_bind_device_guide_layout)
            setContentMargin(AppSettings.contentMarginSize)
            setGravity(Gravity.BOTTOM)
            // Reading confirmButton.value here triggers its lookup and registers the button so
            // that its taps reach onClick.
            setOnClickListener(confirmButton.value)

            // The safe calls skip any view the layout lacks, leaving that view's text unchanged.
            titleView.value?.text = AppPreferences.translate("SHE_BEI")
            titleView2.value?.text = AppPreferences.translate("QING_TIAN_JIA_SHE_BEI")
            titleView3.value?.text = AppPreferences.translate("HUAN_YING_SHI_YONG")

            contentView.value?.text = AppPreferences.translate("YIN_DAO_1")
            confirmButton.value?.text = AppPreferences.translate("WO_ZHI_DAO_LE")
        }

        override fun create(): BaseDialog {
            return super.create()
        }

        @ClickGuard
        override fun onClick(view: View) {
            // Only the confirm button id is acted on, and nothing happens when no listener has
            // been set.
            if (view.id == R.id.mISeeShapeButton) {
                listener?.onConfirm(getDialog())
            }
        }

        /**
         * Returns the builder so it can be chained with the other DialogHandle setters.
         */
        fun setListener(listener: Listener?): Builder {
            this.listener = listener
            return this
        }

        companion object {
            /**
             * Each finder returns null when the inflated layout has no view with that id.
             */
            private fun findTitleView(b: Builder) =
                b.findViewById<TextView?>(R.id.mBindGuideTitleTV)

            private fun findTitleView2(b: Builder) =
                b.findViewById<TextView?>(R.id.mBindGuideTitleTV2)

            private fun findTitleView3(b: Builder) =
                b.findViewById<TextView?>(R.id.mBindGuideTitleTV3)

            private fun findContentView(b: Builder) =
                b.findViewById<TextView?>(R.id.mBindGuideContentTV)

            private fun findConfirmButton(b: Builder) =
                b.findViewById<ShapeButton?>(R.id.mISeeShapeButton)
        }
    }
}

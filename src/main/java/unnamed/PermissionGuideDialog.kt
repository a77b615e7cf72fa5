/*
 * Builds a permission guide dialog whose texts come from AppPreferences translations and whose
 * tips and image depend on the API level. The Builder sets the layout and fills the views in init,
 * and sends clicks on the settings button to onClick. onClick then hands the dialog to the
 * OnPermissionListener set through setOnPermissionListener.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.RatioFrameLayout
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.BaseDialog

object PermissionGuideDialog {
    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context) {
        private val titleView by lazy {
            findViewById<TextView>(R.id.mTitleTV)
        }

        private val messageTipsOneView by lazy {
            findViewById<TextView>(R.id.mMessageTipsOneTV)
        }

        private val messageTipsTwoView by lazy {
            findViewById<TextView>(R.id.mMessageTipsTwoTV)
        }

        private val imageGuideLayout by lazy {
            findViewById<RatioFrameLayout>(R.id.mImageGuideRFL)
        }

        private val goSettingsButton by lazy {
            findViewById<ShapeButton>(R.id.mGoSysPermissionShapeButton)
        }

        /**
         * Stays null until setOnPermissionListener is called, so a click before then does nothing.
         */
        private var listener: OnPermissionListener? = null

        init {
            setContentView(R.layout.dialog_permission_guide_layout)
            setAnimStyle(AnimAction.defaultAnim())
            setGravity(80)

            setOnClickListener(goSettingsButton)

            messageTipsOneView?.text =
                "• ${AppPreferences.instance.translate("QUAN_XIAN_TI_SHI_1")}"
            messageTipsTwoView?.text =
                "• ${AppPreferences.instance.translate("QUAN_XIAN_TI_SHI_2")}"
            goSettingsButton?.text = AppPreferences.instance.translate("to_set")
            titleView?.text = AppPreferences.instance.translate("QI_YONG_FANG_WEN")

            // On API level 31 or higher both tip lines are shown with the _12 guide image. Below
            // that, only the first tip and the normal image appear.
            if (Build.VERSION.SDK_INT >= 31) {
                messageTipsOneView?.visibility = View.VISIBLE
                messageTipsTwoView?.visibility = View.VISIBLE
                imageGuideLayout?.setBackgroundResource(R.drawable.bg_permission_tips_12)
            } else {
                messageTipsOneView?.visibility = View.VISIBLE
                messageTipsTwoView?.visibility = View.GONE
                imageGuideLayout?.setBackgroundResource(R.drawable.bg_permission_tips_normal)
            }
        }

        override fun create(): BaseDialog {
            return super.create()
        }

        @ClickGuard
        override fun onClick(view: View) {
            when (view.id) {
                R.id.mGoSysPermissionShapeButton -> {
                    // The dialog is passed so that the listener can act on it; nothing here
                    // dismisses it.
                    listener?.onConfirm(getDialog())
                }
            }
        }

        /**
         * Replaces the translated title set in init, because init always runs before any builder
         * call.
         */
        fun setTitle(contentTitle: String): Builder {
            titleView?.text = contentTitle
            return this
        }

        fun setOnPermissionListener(onPermissionListener: OnPermissionListener?): Builder {
            listener = onPermissionListener
            return this
        }
    }

    /**
     * onConfirm must be implemented; onCancel has an empty default, so implementers may leave it
     * out.
     */
    interface OnPermissionListener {
        /**
         * 前往本App系统权限设置界面
         */
        fun onConfirm(dialog: BaseDialog?)

        /**
         * 被取消
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}

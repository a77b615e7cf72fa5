/*
 * Builds a bottom sheet that offers two ways to change a password and reports the pick.
 * Construction loads the layout, sets the slide-up style, bottom gravity and full width, makes the
 * three labels click targets and fills their text from translations. The caller attaches a
 * PasswordTypeListener and shows the dialog. A click dismisses the dialog first, then calls the
 * listener method that matches the view.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.mine.R
import com.dornenex.mvpbase.basedialog.BaseDialog

/**
 * Groups the bottom dialog that asks how the password is changed (verification code or old
 * password) with its listener interface.
 */
class PasswordTypeDialogs {
    class PasswordTypeDialog(context: Context) : BaseDialog.DialogHandle<PasswordTypeDialog>(context) {

        private var listener: PasswordTypeListener? = null
        /**
         * Resolved on first use, which is the setOnClickListener call in init, after
         * setContentView has loaded the layout holding these ids.
         */
        val verifyCodeView: TextView? by lazy { findViewById<TextView>(R.id.tvByVerifyCode) }
        val oldPasswordView: TextView? by lazy { findViewById<TextView>(R.id.tvByOldPassword) }
        val cancelView: TextView? by lazy { findViewById<TextView>(R.id.tvCancel) }

        init {
            setContentView(R.layout.dialog_update_password_type)
            setAnimStyle(R.style.BottomAnimStyle)
            setGravity(Gravity.BOTTOM)
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
            setCancelable(true)
            setOnClickListener(verifyCodeView, oldPasswordView, cancelView)

            verifyCodeView?.text = AppPreferences.translate("SHU_RU_YAN_ZHENG_MA")
            oldPasswordView?.text = AppPreferences.translate("JIU_MI_MA")
            cancelView?.text = AppPreferences.translate("QU_XIAO")
        }

        /**
         * Returns the dialog itself so it chains with the other builder calls before show.
         */
        fun setListener(listener: PasswordTypeListener?): PasswordTypeDialog {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            // The dialog exists here: it is created when it is shown, before any click.
            val dialog = getDialog()!!
            dismiss()
            // Cancel matches no branch, so it only dismisses; a null listener also gives a plain
            // dismiss.
            when (view) {
                verifyCodeView -> listener?.onVerifyCodeSelected(dialog)
                oldPasswordView -> listener?.onOldPasswordSelected(dialog)
            }
        }
    }

    interface PasswordTypeListener {
        fun onVerifyCodeSelected(dialog: BaseDialog)

        fun onOldPasswordSelected(dialog: BaseDialog)
    }
}

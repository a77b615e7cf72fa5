/*
 * Builds an input dialog around a RegexEditText. By default the field limits text to 20 characters
 * and shows a translated hint. The builder registers itself as the show listener and the
 * editor-action listener. On show it posts a 500 ms delayed call to bring up the keyboard. The
 * confirm and cancel buttons both dismiss the dialog first, then notify the OnInputListener.
 * Pressing Done on the keyboard is handled as a confirm click.
 */
package unnamed

import android.content.Context
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.StringRes
import com.dornenex.layout.widget.view.RegexEditText
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.builder.DialogBuilder

/**
 *    desc   : 输入对话框
 */
class InputDialog {

    /**
     * Every setter returns this, so calls can be chained before showing.
     */
    class Builder(context: Context) : DialogBuilder<InputDialog.Builder>(context),
        BaseDialog.OnDialogShowListener, TextView.OnEditorActionListener {

        /**
         * The lookup is lazy, so it must not run before setContentView. If the layout has no such
         * view this stays null, and every setter quietly does nothing.
         */
        val inputView: RegexEditText? by lazy { findViewById(R.id.tv_input_message) }

        @JvmField
        var listener: OnInputListener? = null

        init {
            // This must come first, because the next line is the first access to the lazy
            // inputView, which searches this content view.
            setContentView(R.layout.dialog_input_ui_layout2)
            inputView?.setOnEditorActionListener(this)
            inputView?.setHint(AppPreferences.translate("QING_SHU_RU_NI_CHENG"))
            inputView?.addFilters(InputFilter.LengthFilter(20))

            addOnShowListener(this)
        }

        private fun showKeyboardDelayed() {
            showKeyboard(inputView)
        }

        fun setTextRes(@StringRes id: Int): Builder {
            setText(getString(id))
            return this
        }

        fun setText(text : CharSequence?): Builder {
            inputView?.setText(text)
            // Focus and the caret move only for non-empty text. For "abc" the selection is set to
            // 3, at the end.
            if (inputView?.text != null && inputView!!.text!!.isNotEmpty()) {
                inputView?.requestFocus()
                inputView?.setSelection(inputView!!.text!!.length)
            }
            return this
        }

        fun setHintRes(@StringRes id: Int): Builder {
            setHint(getString(id))
            return this
        }

        fun setHint(hint: CharSequence?): Builder {
            inputView?.setHint(hint)
            return this
        }

        fun setInputRegex(regex: String?): Builder {
            inputView?.setInputRegex(regex)
            return this
        }
        fun setInputType(type: Int): Builder {
            inputView?.setInputType(type)
            return this
        }

        fun setListener(listener: OnInputListener?): Builder {
            this.listener = listener
            return this
        }

        /**
         * Every existing LengthFilter is removed before the new one is added, so the limits don't
         * stack. Passing null, or no argument, restores 20.
         */
        fun setMaxLength(maxLength: Int? = 20): Builder {
            inputView?.let { view ->
                view.filters = view.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray()
            }
            inputView?.addFilters(InputFilter.LengthFilter(maxLength ?: 20))
            return this
        }

        override fun onDialogShow(dialog: BaseDialog?) {
            // The keyboard request waits 500 ms after the dialog reports it is shown.
            postDelayed({ showKeyboardDelayed() },500)
        }
        @ClickGuard
        override fun onClick(v: View) {
            // The dialog is dismissed before the listener runs. A null text reaches onConfirm as
            // an empty string.
            if (v.id == R.id.mCommonDialogConfirmACB) {
                dismiss()
                listener?.onConfirm(getDialog(), inputView?.text?.toString() ?: "")
            } else if (v.id == R.id.mCommonDialogCancelACB) {
                dismiss()
                listener?.onCancel(getDialog())
            }
        }

        /**
         * Done returns true even when the confirm button is not found, so the key is consumed
         * either way. Other actions return false and go to the default handling.
         */
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val view: View? = findViewById(R.id.mCommonDialogConfirmACB)
                if (view != null) {
                    onClick(view)
                }
                return true
            }
            return false
        }


    }

    interface OnInputListener {
        fun onConfirm(dialog: BaseDialog?,content: String)
        /**
         * onCancel has an empty default body, so implementers only have to provide onConfirm.
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}

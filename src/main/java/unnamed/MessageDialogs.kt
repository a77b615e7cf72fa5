/*
 * Builds a dialog that shows one message with confirm and cancel buttons. The builder sets its
 * layout in init and writes text into the message view. build refuses an empty message. Each
 * button click dismisses the dialog and then reports to the listener, if one is set.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.builder.DialogBuilder

/**
 * 只有消息内容的对话框
 */
class MessageDialogs{

    /**
     * onCancel has an empty default body, so implementers only need to supply onConfirm.
     */
    interface DialogListener {

        /**
         * 点击确定时回调
         */
        fun onConfirm(baseDialog:BaseDialog?)

        /**
         * 点击取消时回调
         */
        fun onCancel(baseDialog:BaseDialog?){}
    }


    class MessageDialogBuilder(context:Context): DialogBuilder<MessageDialogBuilder>(context) {


        private var listener:DialogListener? = null
        /**
         * Looked up lazily, on first use, which always comes after init has set the content view.
         */
        private val messageView:TextView? by lazy { findViewById(R.id.tv_message_message) }

        init {
            setContentView(R.layout.dialog_message_layout)
        }

        fun setListener(listener:DialogListener?):MessageDialogBuilder{
            this.listener = listener
            return this
        }

        fun setMessageRes(@StringRes id: Int):MessageDialogBuilder{
            setMessage(getString(id))
            return this
        }

        fun setMessage(text:CharSequence?):MessageDialogBuilder{
            messageView?.text = text
            return this
        }

        override fun build(): BaseDialog {
            // A message must be set before build. Text that is still empty throws instead of
            // showing a blank dialog.
            if(messageView?.text.toString() == ""){
                // 消息不能为空
                throw IllegalArgumentException("Dialog message not null")
            }
            return super.build()
        }

        @ClickGuard
        override fun onClick(view: View) {
            // Dismisses before notifying, so the listener gets the dialog already closing. Clicks
            // on other views are ignored.
            if(view.id == R.id.mCommonDialogConfirmACB){
                dismiss()
                listener?.onConfirm(getDialog())
            }else if(view.id == R.id.mCommonDialogCancelACB){
                dismiss()
                listener?.onCancel(getDialog())
            }
        }

    }

}

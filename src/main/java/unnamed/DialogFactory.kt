package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.BaseDialog

/**
 * Wait (loading) dialog: a spinner with an optional message.
 */
class DialogFactory {

    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context) {

        private val messageView: TextView? by lazy { findViewById(R.id.tv_wait_message) }

        init {
            setContentView(R.layout.wait_dialog)
            setCancelable(false)
        }

        /**
         * An empty message hides the text under the spinner.
         */
        fun setMessage(text: CharSequence?): Builder {
            messageView?.text = text
            messageView?.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            return this
        }
    }
}

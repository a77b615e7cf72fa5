/*
 * Sends the user to this app's store listing and shows three two-button dialogs whose labels come
 * from AppPreferences.translate. openMarket tries the store app first and falls back to the web
 * listing when no activity can take the market intent. Each dialog function builds a DialogBuilder
 * and hands it a listener. The listener dismisses the dialog, then passes false for the cancel
 * button or true for the confirm button to the optional callback. All three listener classes
 * behave the same way.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog.DialogBuilder
import com.dornenex.mvpbase.basedialog.builder.DialogCallback

object AppRater {

    fun openMarket(activity: Activity) {
        // Both URIs are keyed by the running app's package name, so the listing is always this
        // app's own.
        val marketUriString = "market://details?id=${activity.packageName}"
        try {
            // Create the intent with FLAG_ACTIVITY_NO_HISTORY
            val playStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUriString))
            // Pinning the intent to this package means that, when the store app is absent,
            // startActivity throws ActivityNotFoundException instead of offering another handler,
            // which sends control to the catch block.
            playStoreIntent.setPackage("com.android.vending")
            // NO_HISTORY keeps the store screen off the back stack once the user leaves it, and
            // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
            playStoreIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            activity.startActivity(playStoreIntent)
        } catch (e: ActivityNotFoundException) {
            // If Play Store is not found, open in a browser
            val webUriString = "https://play.google.com/store/apps/details?id=${activity.packageName}"
            // This second start is outside the try, so an ActivityNotFoundException thrown here
            // reaches the caller.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUriString)))
        }
    }

    /**
     * Dismisses the dialog before invoking the callback; with a null callback the dialog only
     * closes.
     */
    internal class CancelDialogListener(private val callback: ((Boolean) -> Unit)?) : DialogCallback {
        override fun onCancel(dialog: BaseDialog?) {
            dialog?.dismiss()
            callback?.invoke(false) // User canceled
        }

        override fun onConfirm(dialog: BaseDialog?) {
            dialog?.dismiss()
            callback?.invoke(true) // User confirmed
        }
    }

    /**
     * Same behaviour as CancelDialogListener: dismiss, then report false or true.
     */
    internal class ReviewDialogListener(private val callback: ((Boolean) -> Unit)?) : DialogCallback {
        override fun onCancel(dialog: BaseDialog?) {
            dialog?.dismiss()
            callback?.invoke(false) // User canceled
        }

        override fun onConfirm(dialog: BaseDialog?) {
            dialog?.dismiss()
            callback?.invoke(true) // User confirmed
        }
    }

    /**
     * Same behaviour as CancelDialogListener: dismiss, then report false or true.
     */
    internal class SwitchDialogListener(private val callback: ((Boolean) -> Unit)?) : DialogCallback {
        override fun onCancel(dialog: BaseDialog?) {
            dialog?.dismiss()
            callback?.invoke(false) // User canceled
        }

        override fun onConfirm(dialog: BaseDialog?) {
            dialog?.dismiss()
            callback?.invoke(true) // User confirmed
        }
    }

    /* Show confirm dialog */
    fun showConfirmDialog(context: Context, callback: ((Boolean) -> Unit)? = null) {
        // Each key is resolved at call time, so the labels follow whatever language AppPreferences
        // holds when the dialog opens.
        val title = AppPreferences.translate("GEI_BAO_GUI_YI_JIAN")
        val message = AppPreferences.translate("BU_LE_XIE_XIE")
        val confirmButton = AppPreferences.translate("HAO_DE")

        // The "message" text is passed to setCancel, so it labels the cancel button, and no
        // separate body text is set.
        DialogBuilder(context)
            .setTitle(title)
            .setCancel(message)
            .setConfirm(confirmButton)
            .setListener(CancelDialogListener(callback))
            .show()
    }

    /* Show review dialog */
    fun showReviewDialog(context: Context, callback: ((Boolean) -> Unit)? = null) {
        val title = AppPreferences.translate("GEI_GE_HAO_PING")
        val message = AppPreferences.translate("BU_LE_XIE_XIE")
        val confirmButton = AppPreferences.translate("HAO_DE")

        DialogBuilder(context)
            .setTitle(title)
            .setCancel(message)
            .setConfirm(confirmButton)
            .setListener(ReviewDialogListener(callback))
            .show()
    }

    /**
     * Same layout as the other two dialogs but with its own keys, reporting through
     * SwitchDialogListener.
     */
    fun showSwitchAppDialog(context: Context, callback: ((Boolean) -> Unit)? = null) {
        val title = AppPreferences.translate("XI_HUAN_YING_YONG_MA")
        val message = AppPreferences.translate("YI_BAN_BAN")
        val confirmButton = AppPreferences.translate("XI_HUAN")

        DialogBuilder(context)
            .setTitle(title)
            .setCancel(message)
            .setConfirm(confirmButton)
            .setListener(SwitchDialogListener(callback))
            .show()
    }
}

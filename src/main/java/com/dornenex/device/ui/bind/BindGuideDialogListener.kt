/*
 * Reacts to the buttons of the dialog DeviceBindGuideActivity shows when its countdown ends:
 * confirm runs the activity's back handling, then asks ActivityTracker to finish the first
 * DeviceBindActivity; dismiss closes the dialog.
 */
package com.dornenex.device.ui.bind

import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import unnamed.ActivityTracker

class BindGuideDialogListener(private val activity: DeviceBindGuideActivity) :
    MessageDialog.DialogCallback {
    override fun onConfirm(dialog: BaseDialog) {
        activity.onBackPressed()
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceBindActivity::class.java)
    }

    override fun onCancel(dialog: BaseDialog) {
        super.onCancel(dialog)
    }


    override fun onDismiss(dialog: BaseDialog?) {
        dialog?.dismiss()
    }
}

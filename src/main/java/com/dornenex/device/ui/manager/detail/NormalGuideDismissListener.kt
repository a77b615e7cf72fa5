/*
 * Confirming the V2/V3 guide stores 1 as the show-device flag and dismisses the dialog, so
 * initData no longer shows the guide.
 */
package com.dornenex.device.ui.manager.detail

import com.dornenex.mvpbase.basedialog.BaseDialog
import unnamed.AppPreferences
import unnamed.MeasureWeightGuideDialog

class NormalGuideDismissListener: MeasureWeightGuideDialog.Listener {
    override fun onCancel(dialog: BaseDialog?) {
        super.onCancel(dialog)
    }
    override fun onConfirm(dialog: BaseDialog?) {
        AppPreferences.instance.setShowDeviceFlag(1)
        dialog?.dismiss()
    }
}

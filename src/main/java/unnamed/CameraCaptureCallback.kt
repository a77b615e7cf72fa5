/*
 * Receives CameraActivity results for UserInfoActivity: an error hides the loading dialog and
 * shows a toast, while a captured file is passed on to cropAndUploadImage.
 */
package unnamed

import androidx.lifecycle.lifecycleScope

import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mvpbase.ui.camer.CameraActivity

import java.io.File

import kotlinx.coroutines.launch

class CameraCaptureCallback(
    val activity: UserInfoActivity
) : CameraActivity.CameraCallback {

    override fun onError(details: String) {
        activity.hideDialog()
        activity.toast(details)
    }

    override fun onCaptured(file: File) {
        activity.showDialog("")
        // The crop starts 1000 ms after the loading dialog appears, and it runs on the activity's
        // lifecycleScope.
        activity.postDelayed({
            cropCapturedFile(activity, file)
        }, 1000L)
    }

    private fun cropCapturedFile(activity: UserInfoActivity, file: File) {
        activity.lifecycleScope.launch {
            activity.cropAndUploadImage(file)
        }
    }
}

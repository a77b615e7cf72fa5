package unnamed

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger

/**
 * Picks images from the system gallery for a screen and hands back their content URIs.
 * The launcher is registered on the screen's result registry for one pick and released after it.
 */
object ImagePicker {

    private val nextKey = AtomicInteger()

    interface ImagePickerCallback {
        /** The picked images, at most the requested number, in the order the gallery returned them. */
        fun onSelected(uris: List<Uri>)

        fun onCancel()
    }

    @JvmOverloads
    fun pick(activity: ComponentActivity, max: Int = 1, callback: ImagePickerCallback) {
        val key = "image_picker_" + nextKey.incrementAndGet()
        if (max <= 1) {
            var launcher: androidx.activity.result.ActivityResultLauncher<String>? = null
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.GetContent()) { uri ->
                launcher?.unregister()
                if (uri == null) callback.onCancel() else callback.onSelected(listOf(uri))
            }
            launcher.launch("image/*")
        } else {
            var launcher: androidx.activity.result.ActivityResultLauncher<String>? = null
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.GetMultipleContents()) { uris ->
                launcher?.unregister()
                if (uris.isEmpty()) callback.onCancel() else callback.onSelected(uris.take(max))
            }
            launcher.launch("image/*")
        }
    }
}

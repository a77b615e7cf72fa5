/*
 * Runs the crop screen on a real bitmap with native graphics, so JPEG encoding and decoding
 * actually happen. The test writes an 800×600 red JPEG to the cache and starts cropping through
 * startFromFile with a 1:1 ratio and a listener. It builds the crop activity from the intent the
 * caller started for a result. waitFor pumps the main looper until the confirm button is enabled,
 * and again until the listener has a URI. The output must replace the same file as a 400×400
 * image, and the screen must finish.
 */
package com.dornenex.mvpbase.ui.camer

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dornenex.mvpbase.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A picked photo is cropped 1:1 and written back as a 400×400 JPEG; the listener gets the file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCropActivityTest {

    @Test
    fun cropsPhotoToSquare() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.cacheDir, "avatar.jpg")
        // eraseColor fills the whole bitmap, and the non-square 800×600 size means a 1:1 crop has
        // to cut something away.
        val source = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        photo.outputStream().use { source.compress(Bitmap.CompressFormat.JPEG, 90, it) }

        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        var result: Uri? = null
        ImageCropActivity.startFromFile(caller, photo, 1, 1, object : ImageCropActivity.CropListener {
            override fun onSuccess(croppedImageUri: Uri, croppedImageName: String) { result = croppedImageUri }
            override fun onCancel() {}
            override fun onError(error: String) {}
        })
        // Building from this intent gives the crop screen exactly the extras startFromFile put on
        // it.
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(ImageCropActivity::class.java, intent)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().visible().get()

        val confirm = crop.findViewById<View>(R.id.btn_confirm)
        // Confirm is tapped only once it has become enabled.
        waitFor { confirm.isEnabled }
        confirm.performClick()
        waitFor { result != null }

        // The URI equals the source file's, so the cropped image overwrites the original.
        assertEquals(Uri.fromFile(photo), result)
        val bytes = photo.readBytes()
        val written = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertNotNull(written)
        assertEquals(400, written.width)
        assertEquals(400, written.height)
        assertTrue(crop.isFinishing)
    }

    /**
     * Polls for up to 5 seconds, fully idling the main looper and sleeping so background work can
     * finish; the final idle runs anything posted after the condition turned true, and on timeout
     * the later asserts fail.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import java.io.File

/** Bitmaps for the device shortcut icons: from the downloaded file, from drawables, adaptive-icon padding. */
object BitmapUtils {

    fun fileExists(file: File?): Boolean = file != null && file.isFile && file.length() > 0

    /** The decoded image, or null when the file is no image. */
    fun fileToBitmap(file: File): Bitmap? = BitmapFactory.decodeFile(file.absolutePath)

    fun drawableToBitmap(drawable: Drawable?): Bitmap? = drawable?.let { asBitmap(it) }

    /** The drawable drawn at its own size (1 x 1 px for drawables without one). */
    fun asBitmap(drawable: Drawable?): Bitmap {
        if (drawable == null) return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val w = drawable.intrinsicWidth.coerceAtLeast(1)
        val h = drawable.intrinsicHeight.coerceAtLeast(1)
        return drawable.toBitmap(w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * The icon centred on the 108 dp canvas of an adaptive icon, inside its 72 dp safe zone, so the
     * launcher's mask does not cut it.
     */
    fun asAdaptiveIcon(bitmap: Bitmap, context: Context): Bitmap {
        val density = context.resources.displayMetrics.density
        val canvasSize = (108 * density).toInt().coerceAtLeast(1)
        val safe = (72 * density).toInt().coerceAtLeast(1)
        val out = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888)
        val scaled = Bitmap.createScaledBitmap(bitmap, safe, safe, true)
        val offset = (canvasSize - safe) / 2f
        Canvas(out).drawBitmap(scaled, offset, offset, null)
        return out
    }
}

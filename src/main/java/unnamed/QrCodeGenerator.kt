/*
 * Turns text into a QR code bitmap away from the main thread. It encodes the text as UTF-8 with
 * error correction level H, paints each dark module black and each light module light grey, and
 * returns null if encoding throws WriterException.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QrCodeGenerator {

    suspend fun generateQrBitmap(
        content: String,
        width: Int,
        height: Int
    ):Bitmap? = withContext(Dispatchers.Default){
        try {
            val hs: MutableMap<EncodeHintType, Any?> = EnumMap<EncodeHintType, Any?>(
                EncodeHintType::class.java
            )
            // 设置字符编码
            hs[EncodeHintType.CHARACTER_SET] = "UTF-8"
            // 设置纠错等级
            hs[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H

            val bitMatrix: BitMatrix = QRCodeWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                width,
                height,
                hs
            )
            // Width and height come from the matrix rather than the arguments, so the pixel array
            // always matches what was encoded.
            val w: Int = bitMatrix.getWidth()
            val h: Int = bitMatrix.getHeight()
            // Pixels are stored row by row at index y * w + x; with w = 200, the pixel at x = 5, y
            // = 2 is at index 405.
            val pixels = IntArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * w + x] = Color.BLACK
                    } else {
                        pixels[y * w + x] = Color.parseColor("#F7F7F7")
                    }
                }
            }
            // RGB_565 has no alpha channel and uses two bytes per pixel, which is enough for two
            // opaque colours.
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
            bmp.setPixels(pixels, 0, w, 0, 0, w, h)
            return@withContext  withContext(Dispatchers.IO){
                   bmp
            }

        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return@withContext null
    }

}

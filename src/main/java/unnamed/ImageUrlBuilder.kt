package unnamed

import android.content.Context
import androidx.annotation.DimenRes

/**
 * Image URLs sized for the view that shows them: the app's images live on Alibaba OSS, whose
 * image service scales a picture given `x-oss-process=image/resize,...`; the size is the view's
 * width and height in pixels. Anything that is not an http(s) URL is returned unchanged.
 */
object ImageUrlBuilder {

    fun buildUrl(context: Context, url: String, @DimenRes widthRes: Int, @DimenRes heightRes: Int): String {
        if (!url.startsWith("http://") && !url.startsWith("https://")) return url
        val width = context.resources.getDimensionPixelSize(widthRes)
        val height = context.resources.getDimensionPixelSize(heightRes)
        val separator = if (url.contains('?')) '&' else '?'
        return "$url${separator}x-oss-process=image/resize,m_lfit,w_$width,h_$height"
    }
}

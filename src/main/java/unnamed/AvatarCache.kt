package unnamed

import android.graphics.Bitmap
import android.util.LruCache

/** The generated letter avatars, kept in memory by key (text, colours and size). */
class AvatarCache private constructor() {

    // Sized in kilobytes: an eighth of the memory the process may use.
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }

    fun get(key: String): Bitmap? = cache.get(key)

    fun put(key: String, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }

    companion object {
        private val sInstance = AvatarCache()

        @JvmStatic
        fun getInstance(): AvatarCache = sInstance
    }
}

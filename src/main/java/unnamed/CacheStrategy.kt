package unnamed

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Disk caching of image loads: NONE for images that change under the same URL (avatars),
 * DEFAULT (as options) lets Glide decide.
 */
object CacheStrategy {
    val NONE: DiskCacheStrategy = DiskCacheStrategy.NONE
    val DEFAULT: RequestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
}

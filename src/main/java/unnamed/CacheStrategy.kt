package unnamed

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Disk caching of image loads: DEFAULT (as options) lets Glide decide.
 */
object CacheStrategy {
    val DEFAULT: RequestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
}

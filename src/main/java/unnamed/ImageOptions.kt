package unnamed

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Request options shared by image loads: DEFAULT caches both the source and the decoded image.
 */
object ImageOptions {
    val DEFAULT: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
}

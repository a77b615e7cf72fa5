package unnamed

/** Options of an image load (Glide's RequestOptions). */
typealias RequestOptions = com.bumptech.glide.request.RequestOptions

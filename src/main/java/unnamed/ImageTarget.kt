package unnamed

/** A target that receives a loaded image (Glide's CustomTarget). */
typealias ImageTarget<T> = com.bumptech.glide.request.target.CustomTarget<T>

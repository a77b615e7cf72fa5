package unnamed

/** Rounds the corners of a loaded image by the given radius in pixels (Glide's RoundedCorners). */
typealias RoundedCornersTransform = com.bumptech.glide.load.resource.bitmap.RoundedCorners

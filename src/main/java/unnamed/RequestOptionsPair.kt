package unnamed

import android.graphics.Bitmap

/** Several transformations of a loaded image applied in order (Glide's MultiTransformation). */
typealias RequestOptionsPair = com.bumptech.glide.load.MultiTransformation<Bitmap>

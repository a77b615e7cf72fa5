package unnamed

/** Scales a loaded image to fill its view and crops the rest (Glide's CenterCrop). */
typealias CenterCropTransform2 = com.bumptech.glide.load.resource.bitmap.CenterCrop

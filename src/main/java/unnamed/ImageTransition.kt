package unnamed

/** The animation with which a loaded image is shown (Glide's Transition). */
typealias ImageTransition<R> = com.bumptech.glide.request.transition.Transition<R>

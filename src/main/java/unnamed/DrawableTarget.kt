package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Image-load target that shows the loaded image as the background of any view, and the given
 * drawable resource when loading fails.
 */
class DrawableTarget(view: View, @DrawableRes private val errorRes: Int) : CustomViewTarget<View, Drawable>(view) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        view.setBackgroundResource(errorRes)
    }

    override fun onResourceCleared(placeholder: Drawable?) {
        view.background = placeholder
    }
}

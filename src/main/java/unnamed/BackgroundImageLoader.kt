package unnamed

import com.bumptech.glide.Glide
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads stored background images, using the dark-mode variant of a key
 * when dark mode is enabled.
 */
object BackgroundImageLoader {

    val instance: BackgroundImageLoader get() = this

    /**
     * Only these three keys have dark variants. Every other key resolves to itself in either mode.
     */
    val darkKeyMap = mapOf(
        "loginBg2x" to "loginBgDk2x",
        "homeBg2x" to "homeBgDk2x",
        "mineBg2x" to "mineBgDk2x",
    )

    /**
     * Load a stored image into the given ImageView, using [drawableRes] when loading fails.
     * Does nothing if no stored file exists for the key.
     *
     * @param view ImageView to load into
     * @param key Image key (e.g., "loginBg2x", "homeBg2x")
     * @param drawableRes Local drawable resource to use as fallback
     */
    fun loadImage(
        view: ImageView,
        key: String,
        @DrawableRes drawableRes: Int
    ) {
        // The lookup uses the resolved key, so in dark mode the dark file must be stored. If it is
        // missing the method returns and drawableRes is never applied.
        val file = OemPreviewStore.getImageFile(view.context, resolveDarkKey(view.context, key)) ?: return
        Glide.with(view)
            .load(file)
            .error(drawableRes)
            .into(view)
    }

    /**
     * Load a stored image as background, using [drawableRes] when loading fails.
     * Does nothing if no stored file exists for the key.
     *
     * Uses a custom target to set the background drawable.
     *
     * @param view View to set background on
     * @param key Image key
     * @param drawableRes Local drawable resource to use as fallback
     */
    fun loadBackground(
        view: View,
        key: String,
        @DrawableRes drawableRes: Int
    ) {
        // Same rule as loadImage: with no stored file for the resolved key, the background is left
        // unchanged.
        val file = OemPreviewStore.getImageFile(view.context, resolveDarkKey(view.context, key)) ?: return
        Glide.with(view)
            .load(file)
            .into(DrawableTarget(view, drawableRes))
    }

    /**
     * Check if a stored image is available for the given key.
     */
    fun isCached(context: Context, key: String): Boolean {
        // Checks the same resolved key that loadImage and loadBackground would load.
        return OemPreviewStore.hasImage(context, resolveDarkKey(context, key))
    }

    // Maps a key to its dark-mode variant when dark mode is on; unknown keys stay unchanged.
    fun resolveDarkKey(context: Context, key: String): String {
        // For example, "homeBg2x" becomes "homeBgDk2x" when dark mode is on.
        if (!DarkModeManager.isDarkModeEnabled(context)) return key
        return darkKeyMap[key] ?: key
    }

    /**
     * Target that sets the loaded drawable as view background.
     */
    private class DrawableTarget(
        private val view: View,
        @DrawableRes private val drawableRes: Int
    ) : CustomTarget<Drawable>() {

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            view.background = resource
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            view.background = placeholder
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // The fallback only applies when loading fails, never when no file was stored.
            view.setBackgroundResource(drawableRes)
        }
    }
}

/*
 * Sets up the login screen's title and background. If a background is already cached under the
 * key, it loads that background and stops, so the configured title is not applied. Otherwise it
 * sets the title from the app config when it is non-empty. It then chooses the dark or light image
 * URL according to dark mode and loads it with Glide.
 */
package unnamed

import com.bumptech.glide.Glide
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dornenex.oem.R
import com.dornenex.oem.ui.LoginMethodActivity

fun LoginMethodActivity.applyLoginBranding() {
    mLoginBackgroundV?.let { targetView ->
        val cacheKey = "loginBg2x"
        if (BackgroundImageLoader.isCached(targetView.context, cacheKey)) {
            BackgroundImageLoader.loadBackground(
                targetView,
                cacheKey,
                R.drawable.img_login_page_bg
            )
            // let is inline, so this return exits applyLoginBranding itself, not just the lambda.
            return
        }
    }

    DeviceHelper.getAppConfig2()?.let { brand ->
        if (!brand.loginTitle.isNullOrEmpty()) {
            mAppNameTV?.text = brand.loginTitle
        }

        val url = if (DarkModeManager.isDarkModeEnabled(this))
            brand.loginBgImageDark
        else
            brand.loginBgImage

        // If the URL is not valid, the view keeps whatever background it already had.
        if (NetworkChecker.isValidHttpUrl(url)) {
            Glide.with(this).load(url).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The view is read again when the image arrives, because it may have become
                    // null after the request started.
                    this@applyLoginBranding.mLoginBackgroundV?.background = resource
                }
                // The drawable was set directly as the background, so nothing is released here.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }
}

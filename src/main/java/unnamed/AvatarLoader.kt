/*
 * Turns a name into a generated avatar bitmap and uses that bitmap as the Glide placeholder while
 * a remote avatar loads into an ImageView. The flow is loadAvatar or loadAvatarWithPlaceholder,
 * then createAvatarBitmap, which goes through TextHelper and AvatarGenerator, then a Glide request
 * that center-crops and circle-crops the loaded image.
 */
package unnamed

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import com.dornenex.toolsutils.ColorSchemeE

object AvatarLoader {
    /**
     * Uses the text that TextHelper.toAvatarText derives from the name, not the raw name, so what
     * the bitmap shows depends on that helper.
     */
    fun createAvatarBitmap(context: Context, name: String?,
                           backgroundColor: Int, textColor: Int, size: Int): Bitmap {
        val txt = TextHelper.toAvatarText(name)
        return AvatarGenerator.createAvatar(context, txt, backgroundColor, textColor, size)
    }

    /**
     * The result is truncated, not rounded: 40dp at density 2.75 gives 110, but 1dp at density
     * 2.625 gives 2.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()
    }

    fun loadAvatar(context: Context, imageView: android.widget.ImageView, name: String?) {
        // Passes a null URL and the name as the placeholder text, with the default colours and the
        // 40dp size.
        loadAvatarWithPlaceholder(context,imageView, null,name)
    }

    /**
     * Loads [avatarUrl] into [imageView], showing a bitmap generated from [txt] as placeholder.
     */
    fun loadAvatarWithPlaceholder(context: Context,
                                  imageView: android.widget.ImageView,
                                  avatarUrl: String?, txt: String?,
                                  bgColor: Int = Color.parseColor(ColorSchemeE.AVA_BG_COLOR.color),
                                  txtColor: Int = Color.parseColor(ColorSchemeE.AVA_TEXT_COLOR.color),
                                  size: Int = dpToPx(context, 40f)
    ) {
        // The placeholder bitmap is built on the calling thread on every call, before Glide
        // starts.
        val tmp = createAvatarBitmap(context,txt, bgColor, txtColor, size)

        Glide.with(context).load(avatarUrl)
            .placeholder(BitmapDrawable(context.resources, tmp))
            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
            .into(imageView)
    }
}

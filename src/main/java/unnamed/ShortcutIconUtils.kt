/*
 * Extensions on ShortcutInfoCompat.Builder that return the builder, so calls can be chained. The
 * resource and drawable setters convert to a bitmap with BitmapUtils.asBitmap and pass it to
 * setIconFromBitmap. That setter picks an adaptive icon or a plain bitmap. setIntentWithAction
 * gives the intent a default action when it has none.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.annotation.DrawableRes
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.IconCompat

/**
 * This annotation lets lint treat a true result as proof that API 26 calls are allowed.
 */
@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O)
fun isAtLeastApi26(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}


fun ShortcutInfoCompat.Builder.setIconFromResource(
    @DrawableRes id: Int, context: Context, useNewDecoration: Boolean = true
) = apply {
    val drawable = ResourcesCompat.getDrawable(
        context.resources, id, context.applicationContext.theme
    )
    setIconFromBitmap(BitmapUtils.asBitmap(drawable), context, useNewDecoration)
}

fun ShortcutInfoCompat.Builder.setIconFromBitmap(
    bitmap: Bitmap, context: Context, useNewDecoration: Boolean = true
) = apply {
    // Both conditions must hold. For example, useNewDecoration=false on API 30, or true on API 25,
    // each gives the plain bitmap.
    if (useNewDecoration && isAtLeastApi26()) {
        setIcon(
            IconCompat.createWithBitmap(
                BitmapUtils.asAdaptiveIcon(
                    bitmap,
                    context
                )
            )
        )
    } else {
        setIcon(IconCompat.createWithBitmap(bitmap))
    }
}

fun ShortcutInfoCompat.Builder.setIconFromDrawable(
    drawable: Drawable, context: Context, useNewDecoration: Boolean = true
) = apply {
    setIconFromBitmap(BitmapUtils.asBitmap(drawable), context, useNewDecoration)
}

fun ShortcutInfoCompat.Builder.setIntentWithAction(
    intent: Intent, action: String = Intent.ACTION_VIEW
) = apply {
    // This changes the caller's Intent object, and it keeps any action already set. A null or
    // empty action becomes the default, ACTION_VIEW.
    if (TextUtils.isEmpty(intent.action)) {
        intent.action = action
    }
    setIntent(intent)
}

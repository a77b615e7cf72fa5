package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Entry point of the app's image loading (Glide): `ImageLoader.with(context).load(url)...into(view)`,
 * and `ImageLoader.get(context)` for the shared instance (memory trimming).
 */
object ImageLoader {

    fun with(context: Context): RequestManager = Glide.with(context)

    fun with(activity: Activity): RequestManager = Glide.with(activity)

    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    fun with(view: View): RequestManager = Glide.with(view)

    fun get(context: Context): Glide = Glide.get(context)
}

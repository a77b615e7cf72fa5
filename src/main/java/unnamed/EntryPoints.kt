/*
 * Thin wrappers over Hilt's EntryPoints.get. Each @JvmStatic from method resolves an entry point
 * interface from an Activity, Fragment or View, or from the Application reached through the
 * application context. Each reified inline helper supplies T::class.java to its matching method.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import dagger.hilt.EntryPoints as EntryPointResolver
import dagger.hilt.android.internal.Contexts as ApplicationContexts
import kotlin.jvm.JvmStatic

/**
 * Looks up entry point interfaces from Android components.
 */
object EntryPoints {

    inline fun <reified T : Any> getActivityEntryPoint(activity: Activity): T =
        fromActivity(activity, T::class.java)

    @JvmStatic
    fun <T> fromActivity(activity: Activity, entryPoint: Class<T>): T =
        EntryPointResolver.get(activity, entryPoint)

    inline fun <reified T : Any> getApplicationEntryPoint(context: Context): T =
        fromApplication(context, T::class.java)

    /**
     * Resolves the entry point from the application that owns the given context.
     */
    @JvmStatic
    fun <T> fromApplication(context: Context, entryPoint: Class<T>): T =
        EntryPointResolver.get(ApplicationContexts.getApplication(context.applicationContext), entryPoint)

    inline fun <reified T : Any> getFragmentEntryPoint(fragment: Fragment): T =
        fromFragment(fragment, T::class.java)

    @JvmStatic
    fun <T> fromFragment(fragment: Fragment, entryPoint: Class<T>): T =
        EntryPointResolver.get(fragment, entryPoint)

    inline fun <reified T : Any> getViewEntryPoint(view: View): T =
        fromView(view, T::class.java)

    @JvmStatic
    fun <T> fromView(view: View, entryPoint: Class<T>): T =
        EntryPointResolver.get(view, entryPoint)
}

// Stand-in for the Flutter embedding's FlutterActivity, which no registry here serves.
package io.flutter.embedding.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

/**
 * Host activity for a Flutter screen. The stand-in renders nothing (no Flutter runtime); it looks
 * up the cached engine named in its intent.
 */
open class FlutterActivity : Activity() {

    class CachedEngineIntentBuilder(private val activityClass: Class<out FlutterActivity>, private val engineId: String) {
        private var destroyEngineWithActivity = false

        fun destroyEngineWithActivity(destroy: Boolean): CachedEngineIntentBuilder {
            destroyEngineWithActivity = destroy
            return this
        }

        fun build(context: Context): Intent = Intent(context, activityClass)
            .putExtra(EXTRA_CACHED_ENGINE_ID, engineId)
            .putExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, destroyEngineWithActivity)
    }

    open val cachedEngineId: String? get() = intent?.getStringExtra(EXTRA_CACHED_ENGINE_ID)

    open val flutterEngine: FlutterEngine?
        get() = cachedEngineId?.let { FlutterEngineCache.getInstance().get(it) }

    companion object {
        const val EXTRA_CACHED_ENGINE_ID = "cached_engine_id"
        const val EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity"

        @JvmStatic
        fun withCachedEngine(cachedEngineId: String): CachedEngineIntentBuilder =
            CachedEngineIntentBuilder(FlutterActivity::class.java, cachedEngineId)
    }
}

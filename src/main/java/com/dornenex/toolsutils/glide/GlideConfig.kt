/*
 * Sets up Glide for the whole app. applyOptions makes sure a cache directory exists under the app
 * cache dir and installs a disk cache limited to DISK_CACHE_SIZE. It raises Glide's computed
 * bitmap pool and memory cache sizes by 20% and sets default placeholder and error drawables for
 * every request. No extra components are registered, and manifest parsing is turned off, so Glide
 * skips AndroidManifest module entries.
 */
package com.dornenex.toolsutils.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.dornenex.toolsutils.R
import java.io.File
import com.bumptech.glide.annotation.GlideModule as ModuleAnnotation
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper as DiskCaches
import com.bumptech.glide.load.engine.cache.LruResourceCache as LruMemoryCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule as AppModuleBase
import com.bumptech.glide.request.RequestOptions

@ModuleAnnotation
class GlideConfig : AppModuleBase() {

    companion object {
        private const val SETTINGS_CACHE_NAME = "glide"
        /**
         * 500 * 1024 * 1024 is 524,288,000 bytes (500 MiB), which still fits in an Int before
         * createDiskCache widens it to Long.
         */
        const val DISK_CACHE_SIZE = 500 * 1024 * 1024


        fun createDiskCache(cacheFile: File): DiskCache {
            return DiskCaches.create(cacheFile, DISK_CACHE_SIZE.toLong())
        }
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {

        // A plain file at the cache path is replaced by a directory
        val cacheFile = File(context.cacheDir, SETTINGS_CACHE_NAME)
        if (cacheFile.exists() && cacheFile.isFile) {
            cacheFile.delete()
        }
        if (!cacheFile.exists()) {
            cacheFile.mkdirs()
        }
        // The lambda is a DiskCache factory, so Glide builds the disk cache when it first needs
        // one, not during applyOptions.
        builder.setDiskCache {
            createDiskCache(cacheFile)
        }

        // Default sizes enlarged by 20%
        val calculator = MemorySizeCalculator.Builder(context).build()
        val customBitmapPoolSize = calculator.bitmapPoolSize.toDouble()
        val customMemoryCacheSize = calculator.memoryCacheSize.toDouble()

        // Example: a computed pool of 10,000,000 bytes becomes 12,000,000; toLong drops any
        // fractional byte.
        builder.setBitmapPool(LruBitmapPool((customBitmapPoolSize * 1.2).toLong()))
        builder.setMemoryCache(LruMemoryCache((customMemoryCacheSize * 1.2).toLong()))

        val glideOptions = RequestOptions()
            .placeholder(R.drawable.image_loading_ic)
            .error(R.drawable.image_error_ic)

        builder.setDefaultRequestOptions(glideOptions)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {

    }

    override fun isManifestParsingEnabled(): Boolean {

        // Returning false skips the scan of AndroidManifest for older GlideModule entries, so only
        // annotated modules like this one configure Glide.
        return false

    }
}

/*
 * Implementers supply getBundle. Each getter returns its default, or null, when there is no bundle
 * or no such key.
 */
package unnamed

import android.os.Bundle
import java.io.Serializable

/**
 * Reads the arguments of a screen (Activity extras or Fragment arguments).
 */
interface BundleReader {

    fun getBundle(): Bundle?

    fun getInt(name: String, defaultValue: Int = 0): Int {
        return getBundle()?.getInt(name, defaultValue) ?: defaultValue
    }

    fun getBoolean(name: String, defaultValue: Boolean = false): Boolean {
        return getBundle()?.getBoolean(name, defaultValue) ?: defaultValue
    }

    fun getString(name: String): String? {
        return getBundle()?.getString(name)
    }

    /**
     * Uses the deprecated untyped getSerializable(String).
     */
    @Suppress("DEPRECATION")
    fun getSerializable(name: String): Serializable? {
        return getBundle()?.getSerializable(name)
    }
}

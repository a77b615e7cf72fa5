/*
 * Kotlin extension functions on AppPreferences that read, write and delete values in MMKV's
 * default instance, which each call looks up anew, so no store handle is held between calls.
 * Readers with a default check containsKey first and fall back only when the key is absent.
 * Writers reject empty keys, and putValue picks the typed encode overload from the value's runtime
 * type.
 */
package unnamed

import android.os.Parcelable
import android.text.TextUtils
import com.tencent.mmkv.MMKV

/**
 * Wipes every key in the default instance, not only keys written through these helpers.
 */
fun AppPreferences.clear() {
  val mmkv = MMKV.defaultMMKV()
  mmkv.clearAll()
}

fun AppPreferences.getBoolean(key: String): Boolean {
  val mmkv = MMKV.defaultMMKV()
  return mmkv.decodeBool(key)
}

fun AppPreferences.getBoolean(key: String, defaultValue: Boolean): Boolean {
  val mmkv = MMKV.defaultMMKV()
  // A stored false is returned as false; the default is used only when the key does not exist.
  return if (!mmkv.containsKey(key)) defaultValue else mmkv.decodeBool(key)
}

fun AppPreferences.getBytes(key: String): ByteArray? {
  val mmkv = MMKV.defaultMMKV()
  return mmkv.decodeBytes(key)
}

fun AppPreferences.getBytesWithIndex(key: String, index: Int): ByteArray? {
  val mmkv = MMKV.defaultMMKV()
  return mmkv.decodeBytes(key)
}

fun AppPreferences.getDouble(key: String): Double {
  val mmkv = MMKV.defaultMMKV()
  return mmkv.decodeDouble(key)
}

fun AppPreferences.getDouble(key: String, defaultValue: Double): Double {
  val mmkv = MMKV.defaultMMKV()
  return if (!mmkv.containsKey(key)) defaultValue else mmkv.decodeDouble(key)
}

fun AppPreferences.getFloat(key: String): Float {
  val mmkv = MMKV.defaultMMKV()
  return mmkv.decodeFloat(key)
}

fun AppPreferences.getFloat(key: String, defaultValue: Float): Float {
  val mmkv = MMKV.defaultMMKV()
  return if (!mmkv.containsKey(key)) defaultValue else mmkv.decodeFloat(key)
}

fun AppPreferences.getInt(key: String): Int {
  val mmkv = MMKV.defaultMMKV()
  return mmkv.decodeInt(key)
}

fun AppPreferences.getInt(key: String, defaultValue: Int): Int {
  val mmkv = MMKV.defaultMMKV()
  return if (!mmkv.containsKey(key)) defaultValue else mmkv.decodeInt(key)
}

fun AppPreferences.getLong(key: String): Long {
  val mmkv = MMKV.defaultMMKV()
  return mmkv.decodeLong(key)
}

fun AppPreferences.getLong(key: String, defaultValue: Long): Long {
  val mmkv = MMKV.defaultMMKV()
  // Unlike the other defaulted readers, this one lets MMKV fall back to the default itself rather
  // than checking containsKey first.
  return mmkv.decodeLong(key, defaultValue)
}

fun AppPreferences.getParcelable(key: String, clazz: Class<Parcelable>): Parcelable? {
  val mmkv = MMKV.defaultMMKV()
  return mmkv.decodeParcelable(key, clazz)
}

fun AppPreferences.getStringSet(key: String): MutableSet<String>? {
  val mmkv = MMKV.defaultMMKV()
  return mmkv.decodeStringSet(key)
}

fun AppPreferences.getString(key: String): String {
  val mmkv = MMKV.defaultMMKV()
  // A missing key yields an empty string rather than null.
  return mmkv.decodeString(key).orEmpty()
}

fun AppPreferences.getString(key: String, defult: String): String {
  val mmkv = MMKV.defaultMMKV()
  // The default covers only an absent key; a present key that decodes to null still gives an empty
  // string.
  return if (!mmkv.containsKey(key)) defult else mmkv.decodeString(key).orEmpty()
}

/**
 * Stores a value of a supported type; returns false for an empty key, a null or
 * unsupported value, or when encoding fails.
 */
fun AppPreferences.putValue(key: String, value: Any?): Boolean {
  if (TextUtils.isEmpty(key) || value == null) return false
  val mmkv = MMKV.defaultMMKV()
  try {
    // Only these exact types match, so a Short or Char falls to the else branch; for example
    // putValue("k", 3) stores an Int, while putValue("k", 3.toShort()) returns false.
    when (value) {
      is String -> {
        mmkv.encode(key, value)
      }
      is Double -> {
        mmkv.encode(key, value)
      }
      is Float -> {
        mmkv.encode(key, value)
      }
      is Int -> {
        mmkv.encode(key, value)
      }
      is Parcelable -> {
        mmkv.encode(key, value)
      }
      is ByteArray -> {
        mmkv.encode(key, value)
      }
      is Long -> {
        mmkv.encode(key, value)
      }
      is Boolean -> {
        mmkv.encode(key, value)
      }
      else -> {
        return false
      }
    }
    return true
  } catch (e: Exception) {
  }
  return false
}

fun AppPreferences.putStringSet(key: String, content: Set<String>): Boolean {
  if (TextUtils.isEmpty(key)) return false
  val mmkv = MMKV.defaultMMKV()
  mmkv.encode(key, content)
  return true
}

fun AppPreferences.remove(key: String) {
  val mmkv = MMKV.defaultMMKV()
  mmkv.removeValueForKey(key)
}

fun AppPreferences.removeKeys(vararg key: String) {
  val mmkv = MMKV.defaultMMKV()
  // The vararg array goes straight through as the key array for one bulk removal.
  mmkv.removeValuesForKeys(key)
}

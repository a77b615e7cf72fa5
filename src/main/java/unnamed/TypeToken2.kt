package unnamed

/** Captures a generic type for JSON parsing (Gson's TypeToken). */
typealias TypeToken2<T> = com.google.gson.reflect.TypeToken<T>

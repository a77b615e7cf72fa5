/*
 * Builds one process-wide Gson whose registered factory wraps the adapter of every type except
 * JsonElement, so a value of the wrong JSON type becomes null instead of aborting the parse.
 * getSingletonGson creates it lazily with double-checked locking on a volatile field. Each failed
 * conversion reads the callback at that moment, so setJsonCallback can be called before or after
 * the Gson exists.
 */
package com.dornenex.network.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * The app's shared Gson. A value whose JSON type does not fit the declared type is reported
 * to the JsonCallback and read as absent instead of failing the whole response.
 */
object GsonFactory {

    fun interface JsonCallback {
        fun onTypeException(typeToken: TypeToken<*>, fieldName: String?, jsonToken: JsonToken)
    }

    @Volatile
    private var jsonCallback: JsonCallback? = null

    @Volatile
    private var singletonGson: Gson? = null

    @JvmStatic
    fun setJsonCallback(callback: JsonCallback?) {
        jsonCallback = callback
    }

    @JvmStatic
    fun getSingletonGson(): Gson {
        // The second null check inside the lock stops two racing first callers from each building
        // a Gson.
        return singletonGson ?: synchronized(this) {
            singletonGson ?: GsonBuilder()
                .registerTypeAdapterFactory(TolerantTypeAdapterFactory)
                .create()
                .also { singletonGson = it }
        }
    }

    private object TolerantTypeAdapterFactory : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            if (JsonElement::class.java.isAssignableFrom(type.rawType)) return null
            // getDelegateAdapter skips this factory, so the wrapper never wraps itself.
            val delegate = gson.getDelegateAdapter(this, type)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T?) = delegate.write(out, value)

                override fun read(reader: JsonReader): T? {
                    val token = reader.peek()
                    // Reading the whole value as a tree first leaves the reader past it even when
                    // conversion fails, so the enclosing object keeps parsing; e.g. {"age":"abc"}
                    // for a nullable Int field makes age null. Malformed JSON thrown by this parse
                    // is outside the try and still fails the read.
                    val element = JsonParser.parseReader(reader)
                    return try {
                        delegate.fromJsonTree(element)
                    } catch (e: JsonParseException) {
                        jsonCallback?.onTypeException(type, reader.path, token)
                        null
                    } catch (e: IllegalStateException) {
                        jsonCallback?.onTypeException(type, reader.path, token)
                        null
                    } catch (e: NumberFormatException) {
                        jsonCallback?.onTypeException(type, reader.path, token)
                        null
                    }
                }
            }
        }
    }
}

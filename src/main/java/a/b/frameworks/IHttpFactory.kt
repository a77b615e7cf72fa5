// Part of the small wrapper around Retrofit (retrofit2) that the app names a.b.frameworks: what HttpBuilder takes
// its OkHttp call factory and its response converter from.
package a.b.frameworks

import okhttp3.Call
import retrofit2.Converter

interface IHttpFactory {
    fun getClient(): Call.Factory

    fun getConverterFactory(): Converter.Factory
}

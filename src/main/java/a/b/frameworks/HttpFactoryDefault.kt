// Part of the small wrapper around Retrofit (retrofit2) that the app names a.b.frameworks: the default factory,
// a plain OkHttpClient and a Gson converter; the app overrides both.
package a.b.frameworks

import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

open class HttpFactoryDefault : IHttpFactory {
    override fun getClient(): Call.Factory = OkHttpClient()

    override fun getConverterFactory(): Converter.Factory = GsonConverterFactory.create()
}

// A small wrapper around Retrofit (retrofit2.Retrofit.Builder): builds the proxy of an API interface for one base
// URL with the client and converter of an IHttpFactory. The interfaces return RxJava 3 Observables that callers
// only subscribe to, so the calls run on the io scheduler and deliver to the Android main thread.
package a.b.frameworks

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.HttpUrl
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import java.lang.reflect.Type

class HttpBuilder<T>(private val httpUrl: HttpUrl, private val service: Class<T>, private val factory: IHttpFactory) {

    fun build(): T {
        return Retrofit.Builder()
            .baseUrl(httpUrl)
            .callFactory(factory.getClient())
            .addConverterFactory(factory.getConverterFactory())
            .addCallAdapterFactory(MainThreadCallAdapterFactory)
            .build()
            .create(service)
    }

    /** Runs each call on the io scheduler and hands its result to the main thread. */
    private object MainThreadCallAdapterFactory : CallAdapter.Factory() {
        private val rx = RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io())
        private val main = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            @Suppress("UNCHECKED_CAST")
            val delegate = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            if (getRawType(returnType) != Observable::class.java) return delegate
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = delegate.responseType()
                override fun adapt(call: retrofit2.Call<Any>): Any =
                    (delegate.adapt(call) as Observable<*>).observeOn(main)
            }
        }
    }
}

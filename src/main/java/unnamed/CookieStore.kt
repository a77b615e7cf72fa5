/*
 * Defines how cookies are saved from responses and supplied to requests for a URL, with a shared
 * instance that ignores every offered cookie and returns none.
 */
package unnamed

import okhttp3.Cookie as StoredCookie
import okhttp3.HttpUrl

/**
 * A cookie store.
 */
interface CookieStore {
    fun saveFromResponse(url: HttpUrl, cookies: List<StoredCookie>)
    fun loadForRequest(url: HttpUrl): List<StoredCookie>

    companion object {
        // @JvmField lets Java callers read this as a plain static field.
        @JvmField
        val NO_COOKIES: CookieStore = NoOpCookieStore()

        class NoOpCookieStore : CookieStore {
            override fun saveFromResponse(url: HttpUrl, cookies: List<StoredCookie>) {
                // Ignore the cookie offer.
            }
            override fun loadForRequest(url: HttpUrl): List<StoredCookie> {
                return emptyList()
            }
        }
    }
}

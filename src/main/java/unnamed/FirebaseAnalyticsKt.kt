/*
 * Lazily creates one FirebaseAnalytics shared through a FirebaseRoot extension property, using
 * double-checked locking, and offers two helpers that fill a parameter builder through a lambda
 * and hand its built result on.
 */
package unnamed

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Volatile, so a write made under the lock is seen by the unlocked first check.
 */
@Volatile public var analyticsInstance: FirebaseAnalytics? = null
public val lock: Any = Any()

/** Thread-safe singleton getter — synchronized block prevents double-init under concurrent access. */
public val FirebaseRoot.firebaseAnalytics: FirebaseAnalytics
  get() {
    if (analyticsInstance == null) {
      synchronized(lock) {
        // Rechecked under the lock since another thread may have set the instance while this one
        // waited.
        if (analyticsInstance == null) {
          analyticsInstance = FirebaseAnalytics.getInstance(FirebaseRoot.defaultApp.context)
        }
      }
    }
    return analyticsInstance!!
  }

@Deprecated(
    message = "Migrate to use the KTX API from the main module: https://firebase.google.com/docs/android/kotlin-migration."
)
public inline fun FirebaseAnalytics.sendEvent(name: String, crossinline block: EventParamsBuilder.() -> Unit) {
  val rs: EventParamsBuilder = EventParamsBuilder()
  block.invoke(rs)
  this.c(name, rs.build())
}

@Deprecated(
  message = "Migrate to use the KTX API from the main module: https://firebase.google.com/docs/android/kotlin-migration."
)
public inline fun FirebaseAnalytics.setDefaultParams(crossinline block: DefaultEventParamsBuilder.() -> Unit) {
  val ca: DefaultEventParamsBuilder = DefaultEventParamsBuilder()
  block.invoke(ca)
  this.f(ca.build())
}

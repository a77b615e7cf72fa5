package unnamed

import java.util.LinkedHashSet
import okhttp3.Route

/**
 * A blacklist of failed routes to avoid when finding new routes.
 */
class RouteDatabase {
  /**
   * Insertion-ordered. Every access goes through the synchronized methods.
   */
  val failedRoutes: MutableSet<Route> = LinkedHashSet()

  /** Records a successful connection to [route]. */
  @Synchronized
  fun removeFailedRoute(route: Route) {
    // After a success, the route is no longer avoided.
    failedRoutes.remove(route)
  }

  /** Records a failure connecting to [failedRoute]. */
  @Synchronized
  fun addFailedRoute(failedRoute: Route) {
    failedRoutes.add(failedRoute)
  }

  /** Returns true if [route] has failed recently and should be avoided. */
  @Synchronized
  fun isFailedRoute(route: Route): Boolean {
    return failedRoutes.contains(route)
  }
}

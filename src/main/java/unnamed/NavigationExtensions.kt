/*
 * Adds NavController helpers that navigate by route string while still passing a Bundle of
 * arguments; navigateWithBuilder builds NavOptions from a DSL block and hands them to
 * navigateToRoute.
 */
package unnamed

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigator
import androidx.navigation.navOptions

const val NAV_START_DESTINATION = "_startDestination"

@SuppressLint("RestrictedApi")
fun NavController.navigateToRoute(
    route: String,
    bundle: Bundle?,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // The route is turned into a deep-link URI and matched against the graph. A match gives the
    // destination id, so the id-based navigate can carry the bundle; otherwise route navigation
    // runs and the bundle is not passed.
    val deepLinkMatch = graph.matchDeepLink(
            NavDeepLinkRequest.Builder
                .fromUri(Uri.parse(NavDestination.createRoute(route)))
                .build()
    )

    if (deepLinkMatch != null) {
        val destination = deepLinkMatch.destination
        val id = destination.id
        navigate(id, bundle, navOptions, navigatorExtras)
    } else {
        navigate(route, navOptions, navigatorExtras)
    }
}

fun NavController.navigateWithBuilder(
    route: String,
    bundle: Bundle?,
    builder: NavOptionsBuilder.() -> Unit
) {
    this.navigateToRoute(route, bundle, navOptions(builder))
}

package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties

/**
 * Wraps the content as a plain screen destination registered under the given key.
 */
fun composable(id:NamedKey<*, *>, content:@Composable () -> Unit): NavigationDestination = ComposableDestination(
    name = id, content = content
)

/**
 * Factory method for creating [DialogDestination] instances.
 *
 * @param id Unique identifier for this navigation target
 * @param dialogProperties Optional [DialogProperties] for configuring dialog behavior and style
 * @param content Composable content to be displayed in the dialog
 * @return A [NavigationDestination] configured as a dialog with the specified properties
 */
fun dialog(
    id: NamedKey<*,*>,
    dialogProperties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit
): NavigationDestination = DialogDestination(
    name = id,
    dialogProperties = dialogProperties,
    content = content
)

/**
 * Groups child destinations under one key so they can be registered and navigated as a unit.
 */
fun navigationGroup(id:NamedKey<*, *>, destinations:List<NavigationDestination>): NavigationDestination = NavigationGroup(
    name = id,
    destinations = destinations
)

/**
 * Shorthand that lets a key declare its own group, the same as navigationGroup(this,
 * destinations).
 */
fun NamedKey<*,*>.navigation(destinations:List<NavigationDestination>): NavigationDestination = navigationGroup(this,destinations)

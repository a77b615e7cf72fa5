/*
 * Holds reusable composable lambdas: a PermissionRationale preview whose two actions do nothing,
 * and two button labels that read the grant-permission and settings strings from the library's
 * resources.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import no.nordicsemi.android.common.permissions.ble.R

object LocationPermissionComposables {

    // Preview content with both actions doing nothing.
    val previewLambda: @Composable () -> Unit =
        { PermissionRationale(false, {}, {}) }

    /**
     * Typed as a RowScope extension so it can serve as the content of a row-based button.
     */
    val grantPermissionLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.action_grant_permission))
    }

    val settingsLambda: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(id = R.string.action_settings)) }
}

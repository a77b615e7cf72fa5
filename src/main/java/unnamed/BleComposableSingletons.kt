package unnamed

import androidx.compose.runtime.Composable
import no.nordicsemi.android.common.permissions.ble.util.BlePermissionNotAvailableReason

/**
 * A holder for Composable lambdas.
 * 可组合 Lambda 的持有者。
 */
internal object BleComposableSingletons {

    /**
     * Lambda 1: Composable.
     * 1号 Lambda：可组合函数。
     */
    var reasonContent: @Composable (BlePermissionNotAvailableReason) -> Unit =
        reasonContentLambda
}

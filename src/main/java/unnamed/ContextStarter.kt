/*
 * Starts work by running an AnchorExecutor built with the held context.
 */
package unnamed

import android.content.Context

internal class ContextStarter(private val context: Context) : Startable {
    override fun start() {
        AnchorExecutor(context).execute()
    }
}

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Process-wide coroutine scope for work that must outlive the screen that starts it (the login
 * guide finishes at once while its install-parameter work goes on).
 */
object AppScopes {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun getScope(): CoroutineScope = scope
}

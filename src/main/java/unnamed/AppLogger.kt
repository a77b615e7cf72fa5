package unnamed

import android.util.Log

/**
 * App log facade: lines go to every planted [Tree] (e.g. DebugLogTree in debug builds).
 * `AppLogger.tag("x").d("...")` logs one line under a tag; messages may carry String.format args.
 */
object AppLogger {

    /** Receives the log lines. */
    abstract class Tree {
        internal var explicitTag: String? = null

        protected abstract fun log(priority: Int, tag: String?, message: String)

        internal fun prepare(priority: Int, message: String?, args: Array<out Any?>) {
            val text = if (message == null) "null" else if (args.isEmpty()) message else String.format(message, *args)
            log(priority, explicitTag, text)
        }
    }

    private val trees = mutableListOf<Tree>()

    /** A tagged view on all planted trees. */
    class Tagged internal constructor(private val tag: String) {
        fun d(message: String?, vararg args: Any?) = emit(Log.DEBUG, tag, message, args)
        fun i(message: String?, vararg args: Any?) = emit(Log.INFO, tag, message, args)
        fun w(message: String?, vararg args: Any?) = emit(Log.WARN, tag, message, args)
        fun e(message: String?, vararg args: Any?) = emit(Log.ERROR, tag, message, args)

        /** A line of the app log. */
        fun appLog(message: String?) = emit(Log.INFO, tag, message, emptyArray())

        /** A line of the system log. */
        fun systemLog(message: String?) = emit(Log.INFO, tag, message, emptyArray())
    }

    fun plant(tree: Tree) {
        synchronized(trees) { trees.add(tree) }
    }

    fun tag(tag: String): Tagged = Tagged(tag)

    fun d(message: String?, vararg args: Any?) = emit(Log.DEBUG, null, message, args)

    fun i(message: String?, vararg args: Any?) = emit(Log.INFO, null, message, args)

    fun w(message: String?, vararg args: Any?) = emit(Log.WARN, null, message, args)

    fun e(message: String?, vararg args: Any?) = emit(Log.ERROR, null, message, args)

    fun e(t: Throwable?, message: String?, vararg args: Any?) {
        val text = if (message == null || args.isEmpty()) message else String.format(message, *args)
        emit(Log.ERROR, null, "$text\n" + Log.getStackTraceString(t), emptyArray())
    }

    private fun emit(priority: Int, tag: String?, message: String?, args: Array<out Any?>) {
        val planted = synchronized(trees) { ArrayList(trees) }
        for (tree in planted) {
            synchronized(tree) {
                tree.explicitTag = tag
                tree.prepare(priority, message, args)
                tree.explicitTag = null
            }
        }
    }
}

// Stand-in for the Flutter embedding's DartExecutor, which no registry here serves.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer

/**
 * Runs no Dart code (no Flutter engine on this host). It keeps the entrypoint it was asked to run
 * and a host-side messenger: handlers registered here receive messages sent to their channel.
 */
class DartExecutor : BinaryMessenger {

    class DartEntrypoint(val dartEntrypointLibrary: String?, val dartEntrypointFunctionName: String) {
        companion object {
            @JvmStatic
            fun createDefault(): DartEntrypoint = DartEntrypoint(null, "main")
        }
    }

    private val handlers = HashMap<String, BinaryMessenger.BinaryMessageHandler>()

    var entrypoint: DartEntrypoint? = null
        private set

    val isExecutingDart: Boolean get() = entrypoint != null

    val binaryMessenger: BinaryMessenger get() = this

    fun executeDartEntrypoint(entrypoint: DartEntrypoint) {
        this.entrypoint = entrypoint
    }

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        val handler = handlers[channel]
        if (handler == null) {
            callback?.reply(null)
            return
        }
        handler.onMessage(message) { reply -> callback?.reply(reply) }
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}

// Stand-in for the Flutter embedding's MethodChannel, which no registry here serves.
package io.flutter.plugin.common

import java.nio.ByteBuffer

/**
 * Method calls over a [BinaryMessenger]. The stand-in keeps call objects in memory (no codec): a
 * call is handed to the messenger as an envelope id; the handler on the other side answers through
 * [Result]. With no Dart side, an invoked method is answered with notImplemented().
 */
class MethodChannel(private val messenger: BinaryMessenger, val name: String) {

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) {
            messenger.setMessageHandler(name, null)
            return
        }
        messenger.setMessageHandler(name) { message, reply ->
            val call = Envelopes.take<MethodCall>(message)
            if (call == null) {
                reply.reply(null)
                return@setMessageHandler
            }
            handler.onMethodCall(call, object : Result {
                override fun success(result: Any?) = reply.reply(Envelopes.put(Outcome(true, result, null, null)))
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                    reply.reply(Envelopes.put(Outcome(false, errorDetails, errorCode, errorMessage)))
                override fun notImplemented() = reply.reply(null)
            })
        }
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(name, Envelopes.put(MethodCall(method, arguments))) { reply ->
            if (callback == null) return@send
            val outcome = Envelopes.take<Outcome>(reply)
            when {
                outcome == null -> callback.notImplemented()
                outcome.ok -> callback.success(outcome.value)
                else -> callback.error(outcome.code ?: "error", outcome.message, outcome.value)
            }
        }
    }

    private class Outcome(val ok: Boolean, val value: Any?, val code: String?, val message: String?)

    /** Objects travel in-process: the buffer carries only the id of the object held here. */
    private object Envelopes {
        private val held = HashMap<Long, Any>()
        private var next = 0L

        @Synchronized
        fun put(value: Any): ByteBuffer {
            val id = next++
            held[id] = value
            return ByteBuffer.allocate(8).putLong(0, id)
        }

        @Suppress("UNCHECKED_CAST")
        @Synchronized
        fun <T> take(buffer: ByteBuffer?): T? = buffer?.let { held.remove(it.getLong(0)) as T? }
    }
}

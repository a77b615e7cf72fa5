// Stand-in for the Flutter embedding's BinaryMessenger, which no registry here serves.
package io.flutter.plugin.common

import java.nio.ByteBuffer

/**
 * Channel transport between the host and Dart. Without a Dart engine, messages are delivered to the
 * handlers registered on this side only; a message nobody handles gets a null reply.
 */
interface BinaryMessenger {
    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }

    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)
}
